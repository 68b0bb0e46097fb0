/*
 * Stands in on the grid for a movable defender while that defender slides one square. The wrapped
 * defender is kept aside as mDefender. Each tick counts the timer down; once it reaches zero, the
 * wrapped defender is placed on the target square and this mover's square is cleared. During the
 * move it neither blocks nor can be moved, and it is drawn grey at a position interpolated along
 * the step.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Mover extends Defender {

	/**
	 * Length of the slide in the units of Env.TICK_TIME.
	 */
	private static final float kMoveDelay = 4.0f;
	
	private static final Color kTint = new Color(0.5f, 0.5f, 0.5f, 1.0f);
	
	private final Defender mDefender;
	private final int mXMove;
	private final int mYMove;
	private float mTimer;
	
	public Mover(Defender def, int xMove, int yMove) {
		assert (def != null && def.isMovable());
		mDefender = def;
		// The step must be exactly one square in a single axis.
		assert (Math.abs(xMove) + Math.abs(yMove) == 1);
		mXMove = xMove;
		mYMove = yMove;
		mTimer = kMoveDelay;
	}
	
	@Override
	public strictfp boolean isBlocking() { return false; }

	@Override
	public strictfp boolean isMovable() { return false; }
	
	@Override
	public strictfp void setAngle(float angle) {
		super.setAngle(angle);
		// The angle is passed on so that the wrapped defender keeps the current rotation after it
		// is placed.
		mDefender.setAngle(angle);
	}
	
	@Override
	public strictfp void update() {
		// fixed time step of one frame at 60 fps
		mTimer -= Env.TICK_TIME;
		if (mTimer <= 0.0f) {
			int xNew = mXSquare + mXMove;
			int yNew = mYSquare + mYMove;
			// On a wrapping grid the target column is folded back into the grid's range by
			// Env.fold.
			if (mGrid.wrapX()) xNew = Env.fold(xNew, mGrid.numX());
			// The target is filled before this mover's own square is cleared.
			mGrid.addDefender(mDefender, xNew, yNew);
			mGrid.removeDefender(mXSquare, mYSquare);
		}
	}

	@Override
	public strictfp boolean visible(float winLeft, float winRight) {
		// Always drawn, whatever the window bounds.
		return true;
	}
	
	@Override
	public strictfp void draw(SpriteBatch batch, int scrXBase, int scrYBase, int scrScale) {
		assert (mGrid != null);
		TextureRegion image = null;
		if (mDefender instanceof ShooterUnit) {
			image = Env.spriteStore().sprite(SpriteStore.SHOOTER);
		}
		else if (mDefender instanceof BarrierUnit) {
			image = Env.spriteStore().sprite(SpriteStore.BARRIER);
		}
		else assert (false);
		// Share of the step done so far, clamped to 1 once the timer goes negative: a timer of 1.0
		// gives 1 - 0.25 = 0.75.
		float frac = 1.0f - Math.max(0.0f, mTimer / kMoveDelay);
		float x0 = scrXBase + mXSquare * scrScale;
		float y0 = scrYBase + mYSquare * scrScale;
		float x = x0 + frac * scrScale * mXMove;
		float y = y0 + frac * scrScale * mYMove;
		Color oldColour = batch.getColor();
		batch.setColor(kTint);
		// mAngle is in quarter turns; -90 per unit turns clockwise about the tile centre.
		batch.draw(image, x, y, 0.5f * scrScale, 0.5f * scrScale, scrScale, scrScale, 1.0f, 1.0f, -90.0f * mAngle);
		batch.setColor(oldColour);
	}

}
