package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Iterator;

public class Bullet extends GridEntity 
{
   private static final float kSpeed = 4.0f; // squares per second 
   private static final float kMaxRange = 8.2f; // squares 
   private static final float kShrinkRange = 0.5f; // squares
     
   private static final int kDamage = 10; // hit points from bullet 
   private static final int kDamageSide = 20; // hit points from lateral bullet 
  
   private float mXPos, mYPos;  
   private int mAngle; 
   private float mRange; // distance left to travel, in squares   
   
   public Bullet(float x, float y, int angle)   
   { 
     mXPos = x; mYPos = y; 
     // Angle -1 fires left, 0 straight up and +1 right. Lateral bullets move only horizontally.
     assert(angle >= -1 && angle <= 1); 
     mAngle = angle; 
     mRange = kMaxRange; 
   } 
   
   // is an enemy-craft within bullet range
   public static strictfp boolean enemyInRange(Grid grid, float xPos, float yPos, int angle)
   {
     if( angle == 0 ) 
     {
       // check for vertical (straight-ahead) firing 
       int x = (int)Math.floor(xPos); 
       Iterator<Attacker> iter = grid.attackers(x).iterator(); 
       while( iter.hasNext() ) {
         Attacker att = iter.next();    
         // Straight-ahead firing counts any attacker in the column whose position is above yPos -
         // 0.5.
         if( att.yPos() > yPos - 0.5f ) return true;   
       }
       return false; 
     }
     else 
     {
       float range = 7.0f; 
       
       // determine range of squares 
       int xStart, xEnd; 
       if( angle > 0 ) {
         // check to the right 
         xStart = (int)Math.floor(xPos + 0.5f); 
         xEnd = (int)Math.floor(xPos + range - 0.5f); 
       }
       else {
         // check to the left  
         xStart = (int)Math.floor(xPos - range + 0.5f); 
         xEnd = (int)Math.floor(xPos - 0.5f); 
       }
       
       for( int x = xStart; x <= xEnd; ++x )
       {
         // any enemies in this square  
         ArrayOfAttacker atts = grid.attackers(x);         
         if( atts == null ) continue; 
         float dx = Math.abs(x + 0.5f - xPos); 
         // This is the time for the bullet to reach the column centre, passed to hits so the
         // enemy's position is predicted for arrival; e.g. dx 3 gives 0.75 s.
         float dt = dx/kSpeed; // timing delay, in seconds 
         // check each monster...
         for( Attacker att : atts ) {
           if( att.hits(x + 0.5f, yPos, dt) ) return true; 
         }
       }
       
       return false; 
     }
   }
   
   public strictfp void update()
   {
     // move
     mXPos += mAngle*kSpeed*Env.TICK_TIME; 
     mYPos += (mAngle == 0 ? kSpeed*Env.TICK_TIME : 0.0f); 
     // off the edges?   
     if( mGrid.wrapX() ) mXPos = Env.fold(mXPos, mGrid.numX()); 
     // start shrinking as the projectile leaves the grid area 
     mRange -= kSpeed*Env.TICK_TIME; 
     if( mXPos < 0.0f || mXPos > mGrid.numX() || mYPos < 0.0f || mYPos > Grid.NUM_Y ) { 
       // Once outside the grid the remaining range is capped at 0.5 squares, so the bullet shrinks
       // and dies within about 8 updates.
       mRange = Math.min(mRange, kShrinkRange); 
     }
     // out of range?  
     if( mRange <= 0.0f ) { 
       setDead(); 
     }
     
     // what do we hit?
     int x = (int)Math.floor(mXPos);  
     Attacker hit = null;  
     // In the last quarter square of its range a shrinking bullet hits nothing.
     if( mRange > 0.25f ) {
       // an enemy in the current square? 
       ArrayOfAttacker atts = mGrid.attackers(x);  
       if( atts != null ) {
         // look for the nearest enemy         
         for( Attacker att : atts ) {
           // Of several overlapping attackers, the lowest one, nearest the bottom row, takes the
           // hit.
           if( att.hits(mXPos, mYPos) && (hit == null || att.yPos() < hit.yPos()) ) hit = att; 
         }
       }
     }
     
     if( hit != null ) {
       // draw a blast graphic  
       float th = 360.0f*Env.rand().f(); 
       float dx = Env.rand().f(-0.03f, 0.03f); 
       float dy = Env.rand().f(-0.03f, 0.03f); 
       mGrid.addThing(new Blast(mXPos + dx, mYPos + dy, 0.33f, th));     
       // damage the enemy 
       hit.damage(mAngle != 0 ? kDamageSide : kDamage); 
       // lose ourselves 
       setDead(); 
     }
   }
   
   public strictfp void draw(SpriteBatch batch, int xOrg, int yOrg, int scr)
   {
     assert(mGrid != null); 
     TextureRegion img = Env.spriteStore().sprite(SpriteStore.BULLET);
     // scaling  
     int ref = Env.spriteStore().sprite(SpriteStore.SHOOTER).getRegionWidth();
     // Scale stays 1 until the remaining range drops below 0.5, then falls in proportion, reaching
     // 0 as the bullet dies.
     float sc = mRange/kShrinkRange; 
     sc = Math.min(1.0f, sc); 
     // Size is relative to the shooter sprite's width so the bullet scales with the square size
     // scr.
     float wd = sc*img.getRegionWidth()*scr/ref;  
     float ht = sc*img.getRegionHeight()*scr/ref;  
     // where to draw
     float x = xOrg + mXPos*scr;         
     float y = yOrg + mYPos*scr; 
     // Rotation is -90 degrees per unit of angle, so a right-firing bullet is turned clockwise.
     batch.draw(img, x - wd/2, y - ht/2, wd/2, ht/2, wd, ht, 1.0f, 1.0f, -90.0f*mAngle); 
   }

}
