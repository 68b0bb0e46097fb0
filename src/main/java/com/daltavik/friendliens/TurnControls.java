/*
 * Handles a single column of square touch tiles stacked from the bottom: an optional turn-left
 * tile, an optional turn-right tile and a third tile that is always present. setScreenPosition
 * must supply a positive tile size before draw. click maps up to two touch pointers onto tile
 * rows, and update turns that into change events. draw renders the column with a highlight over
 * the tile whose state is current.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TurnControls {

    // state = level, where 0 is no button pressed
    // level == 1 is turn left
    // level == 2 is turn right
    // level == 3 is the third, always present, button
    private int mState;
    
    private final boolean mTurnLeft;
    private final boolean mTurnRight;

    private int mScreenXBase, mScreenYBase; // in screen pixels
    private int mScreenScale; // in screen pixels (size of tiles)

    public TurnControls(boolean turnLeft, boolean turnRight) {
        // At least one turn direction must be enabled.
        assert (turnLeft || turnRight);
        mState = 0;
        mTurnLeft = turnLeft;
        mTurnRight = turnRight;
        mScreenXBase = mScreenYBase = mScreenScale = 0;
    }

    public strictfp void setScreenPosition(int x, int y, int s) {
        assert (s > 0);
        mScreenXBase = x;
        mScreenYBase = y;
        mScreenScale = s;
    }

    public strictfp int screenXBase() {
        return mScreenXBase;
    }

    public strictfp int screenYBase() {
        return mScreenYBase;
    }

    public strictfp int screenScale() {
        return mScreenScale;
    }

    private strictfp int click() {
        int numPtrs = 2; // How many fingers can be used?
        for (int ptr = 0; ptr < numPtrs; ++ptr) {
            if (Gdx.input.isTouched(ptr)) {
                int xPixel = Gdx.input.getX(ptr);
                // Input y counts from the top, so it is flipped to match the bottom-up drawing
                // coordinates.
                int yPixel = Gdx.graphics.getHeight() - 1 - Gdx.input.getY(ptr);
                int x = (int)Math.floor(((float)(xPixel - mScreenXBase))/mScreenScale);
                int y = (int)Math.floor(((float)(yPixel - mScreenYBase))/mScreenScale);
                // Only column 0 counts. The row is consumed by each present tile in turn, so with
                // only turn-right enabled, row 1 skips that tile and returns 3. Pointer 0 is
                // checked first and wins if both pointers touch a tile.
                if (x == 0 && y >= 0) {
                    if (mTurnLeft) {
                        if (y == 0) return 1;
                        else y -= 1;                        
                    }
                    if (mTurnRight) {
                        if (y == 0) return 2;
                        else y -= 1;
                    }
                    if (y == 0) return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the new state only when it changes, with 0 meaning release, and -1 otherwise, so
     * callers see presses and releases as one-off events.
     */
    public strictfp int update() {
        int state = click();
        if (state != mState) {
            mState = state;
            return mState;
        } else {
            return -1; 
        }
    }

    public strictfp void draw(SpriteBatch batch) {
        assert (mScreenScale > 0);
        
        // The background patch extends one eighth of a tile beyond the column on every side.
        int margin = mScreenScale/8;
        int tiles = 1 + (mTurnLeft ? 1 : 0) + (mTurnRight ? 1 : 0);
        StretchPatch backPatch = Env.spriteStore().stretchPatch(2);

        // background
        backPatch.draw(batch, 
                mScreenXBase - margin, mScreenXBase + mScreenScale + margin, 
                mScreenYBase - margin, mScreenYBase + tiles*mScreenScale + margin);
        
        // tiles, starting at bottom
        int yPos = mScreenYBase;
        // Row to overlay with the highlight for the pressed state; -1 means no state is pressed.
        int yState = -1;
        if (mTurnLeft) {
            batch.draw(Env.spriteStore().sprite(SpriteStore.TURN_LEFT),
                       mScreenXBase, yPos, mScreenScale, mScreenScale);
            if (mState == 1) yState = yPos;
            yPos += mScreenScale;
        }
        if (mTurnRight) {
            batch.draw(Env.spriteStore().sprite(SpriteStore.TURN_RIGHT),
                       mScreenXBase, yPos, mScreenScale, mScreenScale);
            if (mState == 2) yState = yPos;
            yPos += mScreenScale;
        }
        batch.draw(Env.spriteStore().sprite(SpriteStore.PANIC),
                mScreenXBase, yPos, mScreenScale, mScreenScale);
        if (mState == 3) yState = yPos;
        if (yState >= 0) {
           batch.draw(Env.spriteStore().sprite(SpriteStore.HIGHLIGHT),
                   mScreenXBase, yState, mScreenScale, mScreenScale);         
        }
    }
    
}
