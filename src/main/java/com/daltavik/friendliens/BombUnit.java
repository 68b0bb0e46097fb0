/*
 * Places a non-blocking, immovable bomb that counts down 3 s, then dies and adds a Blast. It
 * damages every attacker found in its own column and the two beside it. Damage falls off with
 * distance. While drawn, it flashes magenta in its final moments.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BombUnit extends Defender
{
  private static final float kExplodeDelay = 3.0f; // seconds 
  private static final float kFlashDelay = 0.13f; // seconds   
  private static final float kFlashTimes = 3.0f; // number of flashes  
  private static final float kMaxRange = 1.3f, kMinRange = 0.5f; // blast range, in squares
  private static final int kMaxDamage = 500; // blast damage 

  private float mExplodeTimer; // seconds

  public BombUnit() 
  {
    mExplodeTimer = kExplodeDelay; 
  }

  public strictfp boolean isBlocking()
  {
    return false; 
  }

  public strictfp boolean isMovable()
  {
    return false; 
  }

  public strictfp void update()
  {
    mExplodeTimer -= Env.TICK_TIME; 
    if( mExplodeTimer <= 0.0f ) {
      setDead(); 
      // explosion graphic 
      mGrid.addThing(new Blast(mXSquare + 0.5f, mYSquare + 0.5f, 1.0f, 0.0f)); 
      // damage to enemy-craft 
      for( int ix = -1; ix <= 1; ++ix ) {
        ArrayOfAttacker atts = mGrid.attackers(mXSquare + ix); 
        // Columns with no attacker list are skipped.
        if( atts == null ) continue; 
        for( Attacker att : atts ) blastDamage(att); 
      }
    }
  }

  private strictfp void blastDamage(Attacker att)
  {
    float dx = att.xPos() - mXSquare; 
    float dy = att.yPos() - mYSquare; 
    // On a wrapping grid dx is folded near zero, so attackers across the seam count as close.
    if( mGrid.wrapX() ) dx = Env.foldNearTo(dx, 0.0f, mGrid.numX());     
    float d2 = dx*dx + dy*dy; 
    if( d2 < kMaxRange*kMaxRange ) {
      float d = (float)Math.sqrt(d2);  
      // Full damage within 0.5 squares, falling linearly to none at 1.3; e.g. d = 0.9 gives f =
      // 0.5 and 250 points.
      float f = 1.0f - Math.max(0.0f, Math.min(1.0f, (d - kMinRange)/(kMaxRange - kMinRange)));
      att.damage((int)Math.ceil(f*kMaxDamage)); 
    }
  }

  public strictfp long checksum()
  {
    return 3; 
  }

  public strictfp void draw(SpriteBatch batch, int xOrg, int yOrg, int scr)
  {
    assert(mGrid != null); 
    TextureRegion img = Env.spriteStore().sprite(SpriteStore.MINE);  
    // Counts 0.13 s intervals left; e.g. 0.5 s gives n = 3, odd and below 6, so magenta.
    int n = (int)Math.floor(mExplodeTimer/kFlashDelay); 
    boolean flash = n < 2*kFlashTimes && n%2 == 1; 
    Color col = batch.getColor(); 
    if( flash ) batch.setColor(Color.MAGENTA); 
    int x = xOrg + mXSquare*scr, y = yOrg + mYSquare*scr; 
    batch.draw(img, x, y, scr, scr); 
    // Restores the batch colour so later sprites are not tinted.
    if( col != null ) batch.setColor(col); 
  }


}
