package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Anything which can appear on a {@link Grid}.
 * 
 */
public abstract class GridEntity {
    
    /**
     * This is null whenever the entity is not on a grid. Assigning and unassigning assert that the
     * state actually changes.
     */
    protected Grid mGrid = null;
    
    private boolean mIsDead = false;
    
    public strictfp void assignToGrid(Grid grid) {
        assert(grid != null);
        mGrid = grid;
    }
    
    public strictfp void unassignFromGrid() {
        assert(mGrid != null);
        mGrid = null;
    }
    
    public abstract void update();
    
    public strictfp boolean isDead() {
        return mIsDead;
    }
    
    public strictfp void setDead() {
        mIsDead = true;
    }
    
    public strictfp boolean visible(float winLeft, float winRight) {
        return true;
    }
    
    // Return a 64-bit value that describes the object's current internal state.
    public strictfp long checksum() { return 0; }
    
    public abstract void draw(SpriteBatch batch, int xBase, int yBase, int scale);

}
