/*
 * Highlights one grid square for a short time. Each update removes one tick's duration from the
 * timer, and the marker marks itself dead once the timer goes below zero.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DeployMarker extends GridEntity {

	private static final float kDelay = 0.3f;
	
	private int mXSquare, mYSquare;
	private float mTimer;
	
	public DeployMarker(final int xSquare, final int ySquare) {
		mXSquare = xSquare;
		mYSquare = ySquare;
		// 0.3 s at 60 ticks per second lasts about 18 updates.
		mTimer = kDelay;
	}
	
	public strictfp void update() {
		mTimer -= Env.TICK_TIME;
		if (mTimer < 0.0f) setDead();
	}
	
	public strictfp void draw(SpriteBatch batch, int scrXBase, int scrYBase, int scrScale) {
		assert mGrid != null;
		TextureRegion image = Env.spriteStore().sprite(SpriteStore.HIGHLIGHT);
		float x = scrXBase + mXSquare * scrScale;
		float y = scrYBase + mYSquare * scrScale;
		// The sprite covers exactly one square, at the grid's screen origin plus the square
		// offset.
		batch.draw(image, x, y, scrScale, scrScale);
	}
	
}
