package com.daltavik.friendliens;

/**
 * This class manages the task of delivering supplies to the player.
 * 
 * {@link #update} determines when a supply should be given, when it
 * is time for the player to start the deployment process,
 * and {@link #nextSupply} decides what should be given.
 */

public class SupplyTimer
{

	public SupplyTimer(float minDelaySeconds, float maxDelaySeconds, Rand rand)
	{
		mRand = rand;
		// Both lists draw from the same Rand, so construction order and every next() call decide
		// what a given seed produces.
		mRandomDelays = new ShuffledList(kDelays, mRand);
		mRandomSupplies = new ShuffledList(kSupplies, mRand);
		// Must come before nextDelay(), which reads the limits set here.
		setDelay(minDelaySeconds, maxDelaySeconds);
		mTimer = nextDelay();
	}
	
	
	private final Rand mRand;
	private ShuffledList mRandomDelays, mRandomSupplies;

	private float mMaxDelaySeconds, mMinDelaySeconds;
	
	private float mTimer;
	

	// delay positions within the range, in tenths
	
	private static final int[] kDelays = {0, 4, 7, 10};
	

	private strictfp float nextDelay()
	{
		// get a random value [0 to 1]
		float v = mRandomDelays.next()/10.0f;
		
		// kDelays give v = 0, 0.4, 0.7 or 1; with limits of 2 s and 12 s that is 2, 6, 9 or 12 s.
		return mMaxDelaySeconds*v + mMinDelaySeconds*(1.0f - v);
	}


	/**
	 * Return the next supply item to give to the player.
	 * The return value should be one of the types described in {@link Supply}.
	 * 
	 * @return supply item type
	 */
	
	public strictfp int nextSupply()
	{
		return mRandomSupplies.next();
	}
	

	/**
	 * Two of each type, so each shuffled pass gives every type twice, apart from wild picks.
	 */
	private static final int[] kSupplies = {
		Supply.BARRIER_UNIT, Supply.BARRIER_UNIT, Supply.BOMB_UNIT, Supply.BOMB_UNIT,
		Supply.SHOOTER_UNIT, Supply.SHOOTER_UNIT
	};
	

	/**
	 * Set the range of delay periods during which this object will be active. 
	 * Supplies will be delivered at times picked from a few fixed points
	 * within this range.
	 * 
	 * @param minDelaySeconds shortest delay between supplies, specified in seconds
	 * @param maxDelaySeconds longest delay between supplies, specified in seconds
	 */
	
	public strictfp void setDelay(float minDelaySeconds, float maxDelaySeconds)
	{
		// Only checked when assertions are enabled.
		assert minDelaySeconds > 0;
		mMinDelaySeconds = minDelaySeconds;
		
		assert maxDelaySeconds > minDelaySeconds;
		mMaxDelaySeconds = maxDelaySeconds;
	}
	
	
	/**
	 * Step forward the progress of this object.
	 * The return value is true if it is time for the player to generate some
	 * new supplies on the screen.
	 * Subsequent delay intervals will then be selected randomly.
	 * 
	 * @param dt length of the time slice to step forward, measured in seconds
	 * @return <code>true</code> if new supplies should be given
	 */
	
	public strictfp boolean update(float dt)
	{
		mTimer -= dt;
		
		if (mTimer <= 0.0f)
		{
			// Adding keeps the overshoot: -0.05 plus a 6 s delay becomes 5.95, so the schedule
			// does not drift. This gives at most one delivery per call, even if dt spans several
			// delays.
			mTimer += nextDelay();
			return true;
		}
		
		return false;
	}
	
	
}
