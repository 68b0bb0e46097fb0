/*
 * Basic enemy with fixed hit points, speed, damage and damage delay, all passed to BasicEnemy. Its
 * checksum contribution is the constant 5.
 */
package com.daltavik.friendliens;

public strictfp class FastEnemy extends BasicEnemy {

	private static final int kMaxHitPoints = 70;
	private static final float kSpeed = 0.32f;
	private static final int kDamage = 10;
	private static final float kDamageDelay = 0.4f;
	private static final int spriteImage = SpriteStore.ENEMY_FAST;

	public FastEnemy() {
		super(kMaxHitPoints, kSpeed, kDamage, kDamageDelay, spriteImage);
	}

	@Override
	public long checksum() {
		return 5L;
	}

}
