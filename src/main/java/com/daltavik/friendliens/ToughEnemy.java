/*
 * Passes fixed stats to BasicEnemy: 300 hit points, speed 0.12, damage 20, damage delay 0.7 and
 * the tough sprite. checksum returns the per-type constant 6.
 */
package com.daltavik.friendliens;

public strictfp class ToughEnemy extends BasicEnemy  {

    public ToughEnemy() {
        super(kMaxHitPoints, kSpeed, kDamage, kDamageDelay, spriteImage);
    }
    
    @Override
    public long checksum() {
        return 6L;
    }
    
    private static final int kMaxHitPoints = 300;
    private static final float kSpeed = 0.12f;
    private static final int kDamage = 20;
    private static final float kDamageDelay = 0.7f;
    private static final int spriteImage = SpriteStore.ENEMY_TOUGH;

}
