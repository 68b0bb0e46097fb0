package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

// ------------------------------------------------------------------------
// An abstract "button" that can be drawn and touched, and pressed at any 
// given location within a rectangular region.
// ------------------------------------------------------------------------
public abstract class Button 
{
  // static variables  
  protected static final float kIntroTime = 0.5f; // seconds 
  protected static final float kHighlightTime = 0.1f; // seconds 
  /**
   * Scheme index 0 is normal, 1 is highlighted after a press and 2 is disabled.
   */
  protected static final Color kLineColours[] = { 
    new Color(0.5f, 1.0f, 0.0f, 1.0f), 
    new Color(0.5f, 1.0f, 0.0f, 1.0f), 
    new Color(0.23f, 0.37f, 0.09f, 1.0f), 
  }; 
  protected static final Color kFillColours[] = { 
    new Color(0.0f, 0.7f, 0.0f, 1.0f), 
    new Color(0.7f, 0.2f, 0.6f, 1.0f), 
    new Color(0.05f, 0.24f, 0.05f, 1.0f), 
  }; 

  // instance variables   
  protected int mXPos = 0, mYPos = 0; // bottom-left corner of the button on the display
  protected int mXSize, mYSize; // dimensions 
  protected boolean mOn; // true if the button is pressed
  protected boolean mFrozen; // if disabled, e.g., due to selection of another option
  protected boolean mBackButton; // can also be pushed by the "back" key 
  /**
   * This timer counts down only while nothing is touched, so a touch held over from an earlier
   * screen cannot press the button.
   */
  protected float mIntroTimer; // delay before touches are recognized, in seconds
  protected float mHighlightTimer; // seconds 
  
  private int mColourScheme; // which colour combination to use for drawing  

  public Button()
  {
    mXPos = 0; mYSize = 0; mXSize = 0; 
    mOn = false; mFrozen = false; mBackButton = false; 
    mIntroTimer = kIntroTime;  
    mHighlightTimer = 0.0f; 
    mColourScheme = 0; 
  }

  public int xPos() { return mXPos; }  
  public int yPos() { return mYPos; }  
  public int xSize() { return mXSize; }  
  public int ySize() { return mYSize; }
  
  // move this button  
  public void shift(int dx, int dy) 
  { 
    mXPos += dx; mYPos += dy; 
  }
  
  // switch between different colour schemes, 0...kLineColours.length-1
  protected void setColourScheme(int scheme)
  {
    assert(scheme >= 0 && scheme < kLineColours.length); 
    mColourScheme = scheme; 
  }
  protected int colourScheme() { return mColourScheme; } 

  // is the button pressed? 
  public boolean on() { return mOn; } 
  // freeze current status (i.e., don't recognize touches) 
  public void freeze(boolean on) { mOn = on; mFrozen = true; } 
  // return to normal (testable) state 
  public void unfreeze(boolean on) { mOn = on; mFrozen = false; } 
  // disabled button (if true, use disabled colours)
  public void disable(boolean on) { 
    // Disabling clears both the press and the highlight, so the highlight timeout cannot later
    // overwrite scheme 2.
    mOn = false; 
    mHighlightTimer = 0.0f; 
    if( on ) { mFrozen = true; setColourScheme(2); }
    else { mFrozen = false; setColourScheme(0); } 
  }
  
  // act as a back button  
  public void useAsBackButton(boolean on) { mBackButton = on; }  

  public void update(float delta)
  {
    assert(mXSize > 0 && mYSize > 0); // button should be nice size 
    
    // test for highlight timeout 
    if( mHighlightTimer > 0.0f ) {
      mHighlightTimer -= delta; 
      // When the highlight expires the button returns to scheme 0 while mOn stays set.
      if( mHighlightTimer <= 0.0f ) {
        mHighlightTimer = 0.0f;  
        setColourScheme(0); 
      }
    }    
    
    // respond to touches? 
    if( !mFrozen && mIntroTimer == 0.0f )
    {
      // Only the first two touch pointers are examined.
      final int kNumPointers = 2; 
      for( int ptrInd = 0; ptrInd < kNumPointers; ++ptrInd ) {
        if( Gdx.input.isTouched(ptrInd) ) {
          float x = Gdx.input.getX(ptrInd); 
          // libGDX touch y counts from the top, so it is flipped to the bottom-up coordinates of
          // mXPos and mYPos.
          float y = Gdx.graphics.getHeight() - Gdx.input.getY(ptrInd); 
          // The test is half-open: the right and top edges lie outside the button.
          if( x >= mXPos && x < mXPos + mXSize && 
            y >= mYPos && y < mYPos + mYSize ) {
            // mOn is never cleared in update. It stays set until freeze, unfreeze or disable
            // changes it.
            mOn = true; 
            mHighlightTimer = kHighlightTime; 
            setColourScheme(1); 
          }
        }
      }
      // The back key presses the button exactly as a touch would.
      if( mBackButton && Env.backButton() ) {
        mOn = true; 
        mHighlightTimer = kHighlightTime; 
        setColourScheme(1); 
      }  
    }
    
    // update intro timer?
    if( mIntroTimer > 0.0f && !Gdx.input.isTouched() ) {
      mIntroTimer = Math.max(0.0f, mIntroTimer - delta); 
    }
  }

  public abstract void draw(SpriteBatch batch); 

}
