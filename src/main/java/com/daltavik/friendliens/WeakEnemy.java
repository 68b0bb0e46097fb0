/*
 * Passes fixed stats to BasicEnemy: 100 hit points, speed 0.2, damage 10, damage delay 0.6 and the
 * weak sprite. checksum returns the per-type constant 4.
 */
package com.daltavik.friendliens;

public strictfp class WeakEnemy extends BasicEnemy  {

    public WeakEnemy() {
        super(kMaxHitPoints, kSpeed, kDamage, kDamageDelay, spriteImage);
    }
    
    @Override
    public long checksum() {
        return 4L;
    }
    
    private static final int kMaxHitPoints = 100;
    private static final float kSpeed = 0.2f;
    private static final int kDamage = 10;
    private static final float kDamageDelay = 0.6f;
    private static final int spriteImage = SpriteStore.ENEMY_WEAK;

}
