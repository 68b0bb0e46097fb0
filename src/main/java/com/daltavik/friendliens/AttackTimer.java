package com.daltavik.friendliens;

import java.util.Arrays;

// --------------------------------------------------------------
// Keep track of the timing and nature of attacks on the player.
// --------------------------------------------------------------
public class AttackTimer
{
  // possible gaps between enemies (in 1/10 increments)
  private static final int kDelays[] = { 0, 4, 10 }; 
  
  private final Rand mRand; 
  private ShuffledList mRandomDelays; // from a shuffled list
  private float mTimer; // in seconds
  private float mMinDelaySeconds, mMaxDelaySeconds; 
  private int mRecentLanes[]; // spawn squares lately used
  private float mTypeWeights[]; // spawn weights for different attackers   

  public AttackTimer(float minDelaySeconds, 
    float maxDelaySeconds, float typeWeights[], Rand rand) 
  { 
    mRand = rand; 
    mRandomDelays = new ShuffledList(kDelays, mRand); 
    setDelay(minDelaySeconds, maxDelaySeconds); 
    mTimer = nextDelay();   
    // The last two lanes are remembered; -1 matches no lane, so the first picks are never
    // re-rolled.
    mRecentLanes = new int[2];   
    Arrays.fill(mRecentLanes, -1); 
    setTypeWeights(typeWeights); 
  }

  private strictfp float nextDelay()
  {
    // kDelays are in tenths, so f is 0, 0.4 or 1.0 and the gap runs from the minimum to the
    // maximum; e.g. min 2 s and max 5 s with f = 0.4 give 0.4*5 + 0.6*2 = 3.2 s.
    float f = mRandomDelays.next()/10.0f;
    return f*mMaxDelaySeconds + (1.0f - f)*mMinDelaySeconds;
  }

  // maximum and minimum number of seconds between spawning
  public strictfp void setDelay(float minDelaySeconds, float maxDelaySeconds)
  {
    assert(minDelaySeconds > 0.0f); 
    mMinDelaySeconds = minDelaySeconds; 
    assert(maxDelaySeconds > minDelaySeconds); 
    mMaxDelaySeconds = maxDelaySeconds; 
  }

  public strictfp void setTypeWeights(float typeWeights[])
  {
    assert(typeWeights != null && typeWeights.length == Attacker.NUM_TYPES); 
    // The array itself is kept, so later changes the caller makes to it alter future choices.
    mTypeWeights = typeWeights; 
  }

  // called each time-step - returns true if time to spawn another attacker 
  public strictfp boolean update(float delta)
  {
    mTimer -= delta; 
    if( mTimer <= 0.0f ) {
      // Adding to the timer rather than resetting it carries any overshoot into the next gap, so
      // the spawn rate does not depend on the step size.
      mTimer += nextDelay(); 
      return true; 
    }
    return false; 
  }

  // choose where to spawn next (a square in the range 0..3)
  public strictfp int nextLane()
  {
    // choose a lane randomly
    int lane = mRand.i(Grid.NUM_X1); 
    // avoid repeating the most recent choices  
    boolean avoid = false; 
    for( int k = 0; k < mRecentLanes.length; ++k )  
        if( lane == mRecentLanes[k] ) avoid = true; 
    // There is only one re-roll and it is not checked again, so a recent lane can still come up.
    if( avoid ) lane = mRand.i(Grid.NUM_X1); 
    // add to the recent list
    for( int k = 0; k < mRecentLanes.length-1; ++k ) 
        mRecentLanes[k] = mRecentLanes[k+1]; 
    mRecentLanes[mRecentLanes.length-1] = lane; 
    return lane; 
  }

  // choose what kind of attacker to spawn  
  public strictfp int nextType()
  {
    float total = 0.0f; 
    for( int k = 0; k < mTypeWeights.length; ++k ) 
        total += mTypeWeights[k]; 
    assert(total > 0.0f);   
    float r = total*mRand.f(); 
    for( int k = 0; k < mTypeWeights.length; ++k )
        if( 1E-6f >= (r -= mTypeWeights[k]) ) return k;     
    assert(false); 
    return Attacker.WEAK_ENEMY;  
  }
  
}
