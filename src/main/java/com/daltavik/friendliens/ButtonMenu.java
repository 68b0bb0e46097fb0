package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

// ----------------------------------------------------------
// A collection of equally sized buttons displayed in a row 
// or a column.
// ----------------------------------------------------------
public class ButtonMenu 
{
  private static final float kGap = 0.03f; // fraction of screen height

  private TextButton mButtons[]; 
 
  /**
   * Every button is resized to the widest and tallest label. Offsets are symmetric about zero, so
   * the group is centred on where the buttons start.
   */
  public ButtonMenu(String strings[], boolean vertical)
  {
    assert(strings != null); 
    
    // determine sizes  
    int xSize = 0, ySize = 0; 
    mButtons = new TextButton[strings.length]; 
    for( int i = 0; i < strings.length; ++i ) {
      assert(strings[i] != null); 
      mButtons[i] = new TextButton(strings[i]); 
      xSize = Math.max(xSize, mButtons[i].xSize()); 
      ySize = Math.max(ySize, mButtons[i].ySize()); 
    }
    
    // set button sizes  
    for( int i = 0; i < mButtons.length; ++i ) {
      mButtons[i].changeSize(xSize, ySize);       
    }    
    
    // set position of each button  
    int gap = Math.round(kGap*Gdx.graphics.getHeight());  
    if( vertical ) {
      for( int i = 0; i < mButtons.length; ++i ) {
        // e.g. 3 buttons with ySize 40 and gap 20 give offsets -60, 0 and 60; shift(0,-y) puts
        // button 0 at the top. Java division truncates toward zero, so odd products stay
        // symmetric.
        int y = (2*i - (mButtons.length-1))*(ySize + gap)/2;
        mButtons[i].shift(0, -y);           
      }      
    }
    else {
      for( int i = 0; i < mButtons.length; ++i ) {
        int x = (2*i - (mButtons.length-1))*(xSize + gap)/2;
        mButtons[i].shift(x, 0);           
      }
    }
  }
  
  /**
   * These bounds need at least one button. The first button is leftmost and topmost, and the last
   * is rightmost and lowest.
   */
  public int xPos() { return mButtons[0].xPos(); }
  public int yPos() { int i = mButtons.length - 1; return mButtons[i].yPos(); } 
  public int xSize() { 
    int i = mButtons.length - 1; return mButtons[i].xPos() + mButtons[i].xSize() - xPos(); 
  }
  public int ySize() { return mButtons[0].yPos() + mButtons[0].ySize() - yPos(); }
  
  // move all the buttons
  public void shift(int dx, int dy)
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      mButtons[i].shift(dx, dy); 
    }    
  }
  
  // has a button been pressed? 
  public int pressed()
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      if( mButtons[i].on() ) return i; 
    }
    return -1; 
  }
  
  // set a button to act as "back" 
  public void setBackButton(int buttonIndex)
  {
    assert(buttonIndex >= 0 && buttonIndex < mButtons.length); 
    mButtons[buttonIndex].useAsBackButton(true); 
  }
  
  // disable a button
  public void disableButton(int buttonIndex, boolean on)
  {
    assert(buttonIndex >= 0 && buttonIndex < mButtons.length); 
    mButtons[buttonIndex].disable(on); 
  }
  
  // return to normal (testable) mode 
  public void reset()
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      // Unfreezing also clears every button's press.
      mButtons[i].unfreeze(false); 
    }
  }

  // freeze all buttons in current state 
  public void freeze()
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      mButtons[i].freeze(false); 
    }
  }

  // called each time-step  
  public void update(float delta)
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      // When any button changes state, every button is frozen as it stands. Buttons later in this
      // loop are frozen before their own update, so only one selection registers per step.
      boolean old = mButtons[i].on(); 
      mButtons[i].update(delta);        
      if( old != mButtons[i].on() ) {
        // select this button - so disable the others 
        for( int j = 0; j < mButtons.length; ++j ) {
          mButtons[j].freeze(mButtons[j].on()); 
        }        
      }
    }
  }
  
  // draw the buttons  
  public void draw(SpriteBatch batch)
  {
    for( int i = 0; i < mButtons.length; ++i ) {
      mButtons[i].draw(batch); 
    }
  } 

}
