/*
 * Draws a short explosion sprite for 0.15 s, counting down each tick and then marking itself dead.
 * It is drawn centred on its position, rotated by its angle, and shrinks linearly to nothing over
 * the last 0.10 s.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

// --------------------------------------------------------------------
// A temporary graphic effect for an explosion or impact.
// --------------------------------------------------------------------
public class Blast extends GridEntity 
{
   private static final float kLifeDelay = 0.15f; // seconds  
   private static final float kShrinkDelay = 0.10f; // seconds 
    
   private float mXPos, mYPos; // show position, in squares 
   private float mRadius;  // show radius, in square widths   
   private float mAngle; // effect rotation angle, in degrees 
   private float mTimer; 

   public Blast(float x, float y, float size, float angle) 
   { 
     mXPos = x; 
     mYPos = y; 
     mRadius = size; 
     mAngle = angle; 
     mTimer = kLifeDelay; 
   } 
 
   public strictfp void update()
   {
     mTimer -= Env.TICK_TIME; 
     if( mTimer < 0.0f ) setDead();   
   }
 
   public strictfp void draw(SpriteBatch batch, int xOrg, int yOrg, int scr)
   {
     assert(mGrid != null); 
     TextureRegion img = Env.spriteStore().sprite(SpriteStore.BLAST);  
     // Full size until the last 0.10 s; e.g. at 0.05 s left the scale is half the radius.
     float scale = mRadius*Math.min(1.0f, mTimer/kShrinkDelay); 
     // Diameter in pixels is twice the radius in square widths times the square size.
     float r = 2*scr*scale; 
     float x = xOrg + mXPos*scr - r/2, y = yOrg + mYPos*scr - r/2; 
     // Rotation origin is the sprite centre, so the blast spins in place.
     batch.draw(img, x, y, r/2, r/2, r, r, 1.0f, 1.0f, mAngle); 
   }

}
