/*
 * Drives spawning for every player once per tick: it retunes the timers for elapsed game time,
 * then drops supplies into depots and sends attackers into each player's lanes. Supply ids come
 * from one counter shared across all depots.
 */
package com.daltavik.friendliens;

public class Director {

	// minimum and maximum times (in seconds) between supply drops 
	private static final float kSupplyDelayMin = 5.7f;
	private static final float kSupplyDelayMax = 8.1f;
	// minimum and maximum times (in seconds) between supply drops at faster speed
	private static final float kSupplyDelayMinFast = 3.7f;
	private static final float kSupplyDelayMaxFast = 6.1f;
	// minimum and maximum times (in seconds) to wait for first supply drop
	private static final float kSupplyDelayMinStart = 4.0f;
	private static final float kSupplyDelayMaxStart = 6.0f;
	
	// attacker type weights for each stage of the game
	private static final float[][] kWeights = { 
		{ 1.0f, 0.0f, 0.0f, 0.0f },
		{ 1.0f, 1.0f, 0.0f, 0.0f },
		{ 1.0f, 1.0f, 1.0f, 0.0f },
		{ 1.0f, 1.0f, 1.0f, 0.05f }
	};
	
	private int mNumPlayers;
	private final Grid mGrid;
	private final Depot[] mDepots;
	private final Rand mRand;
	
	private int mNextSupplyId;
	private AttackTimer[] mAttackTimers;
	private SupplyTimer[] mSupplyTimers;
	private float mGameTimer;
	
	public Director(Grid grid, Depot[] depots) {
		assert grid != null;
		mGrid = grid;
		assert depots != null && depots.length > 0;
		mDepots = depots;
		mNumPlayers = mDepots.length;
		// Has its own generator, built from a value of the global one, so spawning draws do not
		// mix with other users of Env.rand().
		mRand = new Rand(Env.rand().l());
		
		mNextSupplyId = 0;
		mSupplyTimers = new SupplyTimer[mNumPlayers];
		for (int k = 0; k < mSupplyTimers.length; k++) {
			// The first drop waits 4–6 s. The first adjustTimers call, which runs before any timer
			// update, already replaces this window.
			mSupplyTimers[k] = new SupplyTimer(kSupplyDelayMinStart, kSupplyDelayMaxStart, mRand);
		}
		mAttackTimers = new AttackTimer[mNumPlayers];
		for (int k = 0; k < mAttackTimers.length; k++) {
			mAttackTimers[k] = new AttackTimer(0.1f, 1.0f, kWeights[0], mRand);
		}
		mGameTimer = 0.0F;
	}
	
	public strictfp void update() {
		adjustTimers();
		sendSupplies();
		sendAttackers();
	}
	
	private strictfp void adjustTimers() {
		mGameTimer += Env.TICK_TIME;
		// game parameters, etc...
		final float tMax0 = 12.0f, tMin0 = 4.0f;
		final float tMax1 = 1.8f, tMin1 = 0.8f;
		final float t1 = 180.0f;
		// h ramps linearly from 0 to 1 over the first 180 s and then stays at 1.
		final float h = Math.min(1.0f, mGameTimer / t1);
		// attack delays shrink as the game goes on
		final float tMax = h * tMax1 + (1.0f-h) * tMax0;
		// At 90 s, h is 0.5, so attack delays span 2.4–6.9 s and supply delays span 4.7–7.1 s.
		final float tMin = h * tMin1 + (1.0f-h) * tMin0;
		final float t2 = 90.0f;
		// Stage index rises every 90 s and is capped at the last row: 0–90 s uses row 0, and from
		// 270 s on row 3 is used.
		final int d = (int)Math.min(Math.floor(mGameTimer / t2), kWeights.length-1);
		for (int k = 0; k < mAttackTimers.length; k++) {
			mAttackTimers[k].setDelay(tMin, tMax);
			mAttackTimers[k].setTypeWeights(kWeights[d]);
		}
		// supply drops also speed up
		final float sMax = h * kSupplyDelayMaxFast + (1.0f-h) * kSupplyDelayMax;
		final float sMin = h * kSupplyDelayMinFast + (1.0f-h) * kSupplyDelayMin;
		for (int k = 0; k < mSupplyTimers.length; k++) {
			mSupplyTimers[k].setDelay(sMin, sMax);
		}
	}
	
	private strictfp void sendSupplies() {
		for (int k = 0; k < mSupplyTimers.length; k++) {
			// The timer is updated before the fullness check, so it keeps counting while the depot
			// is full, and a drop due then is skipped.
			if (mSupplyTimers[k].update(Env.TICK_TIME) && !mDepots[k].isFull()) {
				final int supplyId = mNextSupplyId++;
				final int type = mSupplyTimers[k].nextSupply();
				mDepots[k].add(supplyId, type);
			}
		}
	}
	
	private strictfp void sendAttackers() {
		for (int k = 0; k < mAttackTimers.length; k++) {
			// Player k's lanes start k·NUM_X1 squares along the shared grid; nextLane is relative
			// to that start.
			int xGrid = k * Grid.NUM_X1;
			if (mAttackTimers[k].update(Env.TICK_TIME)) {
				int type = mAttackTimers[k].nextType();
				int xSquare = mAttackTimers[k].nextLane();
				mGrid.addAttacker(buildAttacker(type), xSquare + xGrid);
			}
		}
	}
	
	private strictfp Attacker buildAttacker(final int type) {
		switch (type) {
			case Attacker.WEAK_ENEMY:
				return new WeakEnemy();
			case Attacker.FAST_ENEMY:
				return new FastEnemy();
			case Attacker.TOUGH_ENEMY:
				return new ToughEnemy();
			case Attacker.UFO_ENEMY:
				return new UfoEnemy();
			default:
				// An unknown type returns null when assertions are off.
				assert false;
				return null;
		}
	}
}
