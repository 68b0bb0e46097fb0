package com.daltavik.friendliens;

// ------------------------------------------------------------------
// Abstract class describing the common interface of the various 
// attacking enemy-craft. 
// ------------------------------------------------------------------
public abstract class Attacker extends GridEntity 
{
  public static final int WEAK_ENEMY = 0; 
  public static final int FAST_ENEMY = 1; 
  public static final int TOUGH_ENEMY = 2; 
  public static final int UFO_ENEMY = 3; 
  public static final int NUM_TYPES = 4;  
  
  protected int mXSquare = -1; 
  protected int mHitPoints = -1; // invariant: if this is +ve then entity is not dead  

  public Attacker() {} // does nothing  

  public strictfp void assignToGrid(Grid grid, int x)
  {
    super.assignToGrid(grid); 
    assert(x >= 0 && x < grid.numX());
    mXSquare = x;       
  }

  // current position of this monster - x is an integer   
  public strictfp float xPos() { return mXSquare; }
  public abstract float yPos();

  // test if a projectile from the player at the position (x,y) hits
  // here, where delay allows for the projectile to arrive slightly 
  // later 
  public abstract boolean hits(float x, float y, float delay); 
  public strictfp boolean hits(float x, float y) { return hits(x, y, 0.0f); }
  
  // damage this monster 
  public strictfp void damage(int points) 
  { 
    // Zero or negative points mean the attacker is already dead or was never given strength, so
    // setDead and the blast happen only once.
    if( mHitPoints <= 0 ) return; // invincible
    // Clamping at zero makes overkill damage still meet the == 0 test.
    mHitPoints = Math.max(0, mHitPoints - points); 
    if( mHitPoints == 0 ) { 
      setDead(); 
      // Positions are the lower-left corner of a square, so adding 0.5 centres the blast.
      mGrid.addThing(new Blast(xPos() + 0.5f, yPos() + 0.5f, 0.75f, 0.0f)); 
    }   
  }

  // test if this attacker has won the game  
  public strictfp boolean hasWon()
  {
    // This threshold sits above the -1.0 at which BasicEnemy removes itself, so a win is seen
    // before removal.
    if( yPos() < -0.9f ) return true; // yep 
    else return false; // nope
  }

}
