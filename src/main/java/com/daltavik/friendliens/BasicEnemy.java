/*
 * Moves an enemy down its column by a fixed speed each tick until it is off the bottom of the
 * grid, stopping to attack when a blocking defender is in the way. While blocked it damages the
 * defender on a cooldown, shows a small Blast, and sets a flag that makes predictive hit tests
 * treat it as stationary. The fixed values are supplied through the constructor.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class BasicEnemy extends Attacker
{
  // geometry of the collision region 
  private static final float kHitXStart = 0.1f, kHitXEnd = 0.9f; 
  private static final float kHitYStart = 0.1f, kHitYEnd = 0.9f; 
  
  private final float mSpeed;  // squares per second 
  private final int mDamage; 
  private final float mDamageDelay; 
  private final int mSpriteImage;  
  private float mDamageTimer; // seconds until next attack 
  private boolean mBlocked; // is movement blocked by player 
  private float mYPos; // position, in squares   
  
  public BasicEnemy(int strength, float speed, int damage, float delay, int image) 
  { 
    mHitPoints = strength; 
    mSpeed = speed; 
    mDamage = damage; 
    mDamageDelay = delay;  
    mSpriteImage = image; 
    // Starts at the top edge of the grid, just above the highest row.
    mYPos = Grid.NUM_Y; 
    mDamageTimer = 0.0f; 
    mBlocked = false; 
  } 
  
  // where is this monster
  public strictfp float yPos() { return mYPos; }   

  public strictfp void update()
  {
    // test if completely blocked by player...
    float newYPos = mYPos - mSpeed*Env.TICK_TIME; 
    int ySquare = (int)Math.floor(newYPos); 
    Defender def = mGrid.defender(mXSquare, ySquare); 
    // Blocks only while the move would keep the enemy in the upper half of the defender's square;
    // e.g. at 4.0 with a defender in square 3, a step to 3.98 gives 0.98 > 0.5, so the enemy stays
    // at 4.0, resting on that square's top, and it walks on once the defender stops blocking.
    if( def != null && def.isBlocking() && newYPos - ySquare > 0.5f ) {
      // The timer starts at 0, so the first contact attacks at once, then every mDamageDelay
      // seconds.
      if( mDamageTimer <= 0.0f ) {  
        // do damage  
        mDamageTimer = mDamageDelay; 
        float angle = 360.0f*Env.rand().f(); 
        float dx = Env.rand().f(-0.1f, 0.1f); 
        float dy = Env.rand().f(0.0f, 0.1f); 
        mGrid.addThing(new Blast(mXSquare + 0.5f + dx, mYPos - dy, 0.33f, angle));         
        def.damage(mDamage); 
      }
      mBlocked = true; 
    }
    else { 
      mYPos = newYPos; 
      mBlocked = false; 
    }
    // Removal waits until the sprite is fully below the grid, while hasWon already fires below
    // -0.9.
    if( mYPos < -1.0f ) setDead(); 
    // update attack delay   
    if( mDamageTimer > 0.0f ) { 
      mDamageTimer = Math.max(0.0f, mDamageTimer - Env.TICK_TIME); 
    }   
  }

  public strictfp boolean hits(float xPos, float yPos, float delay)
  {
    // On a wrapping grid the shot's x is folded into the copy nearest this column, so shots across
    // the seam still match.
    if( mGrid.wrapX() ) xPos = Env.foldNearTo(xPos, mXSquare, mGrid.numX()); 
    // A projectile arriving delay seconds later meets the enemy further down, unless it is
    // blocked.
    float move = delay*(mBlocked ? 0.0f : mSpeed); 
    if( xPos > mXSquare + kHitXStart && xPos < mXSquare + kHitXEnd && 
      yPos > mYPos - move + kHitYStart && yPos < mYPos - move + kHitYEnd ) return true; 
    else return false;   
  } 

  public strictfp boolean visible(float left, float right)
  {
    // Tests overlap between [left, right] and the column's span [mXSquare, mXSquare+1].
    if( left > mXSquare + 1 || right < mXSquare ) return false; 
    else return true; 
  }  

  public strictfp void draw(SpriteBatch batch, int xOrg, int yOrg, int scr)
  {
    assert(mGrid != null); 
    TextureRegion img = Env.spriteStore().sprite(mSpriteImage); 
    float x = xOrg + mXSquare*scr; 
    float y = yOrg + mYPos*scr; 
    batch.draw(img, x, y, scr, scr); 
  }

}
