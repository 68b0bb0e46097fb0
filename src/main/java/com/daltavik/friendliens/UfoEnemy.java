/*
 * Passes fixed stats to BasicEnemy: 1000 hit points, speed 0.14, damage 50, damage delay 1.0 and
 * the UFO sprite. checksum returns the per-type constant 7.
 */
package com.daltavik.friendliens;

public strictfp class UfoEnemy extends BasicEnemy  {

    public UfoEnemy() {
        super(kMaxHitPoints, kSpeed, kDamage, kDamageDelay, spriteImage);
    }
    
    @Override
    public long checksum() {
        return 7L;
    }
    
    private static final int kMaxHitPoints = 1000;
    private static final float kSpeed = 0.14f;
    private static final int kDamage = 50;
    private static final float kDamageDelay = 1.0f;
    private static final int spriteImage = SpriteStore.ENEMY_UFO;

}
