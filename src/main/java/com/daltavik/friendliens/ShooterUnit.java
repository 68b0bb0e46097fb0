package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * This class represents a simple soldier stationed in the grid.
 * {@link Defender} describes the general behaviour of objects like this.
 */

public class ShooterUnit extends Defender
{

	
	public ShooterUnit()
	{
		mHitPoints = kMaxHitPoints;
		mShootTimer = kShootStartDelay;
	}

	
	@Override public strictfp boolean isBlocking() {return true;}
	@Override public strictfp boolean isMovable() {return true;}
	
	
	/**
	 * Firing frequency
	 */

	private static final int kMaxHitPoints = 100;

	private static final float kShootDelay = 1.50f;
	private static final float kShootStartDelay = 0.10f;

	private float mShootTimer;	
	
	
	@Override public strictfp void update()
	{
		// Fires only when mAngle is exactly 0, 1 or -1. draw() rotates by -90*mAngle degrees, so
		// these are up, right and left. Any other value leaves the timer untouched.
		if ((mAngle == 0.0f) || (mAngle == 1.0f) || (mAngle == -1.0f))
		{  
			// bullet start position and direction
			int ang0 = (int)mAngle;
			// The bullet starts at the edge the unit faces: ang0 of -1, 0, 1 gives x offsets 0,
			// 0.5, 1. y is the top edge facing up and mid-height facing sideways.
			float x0 = mXSquare + 0.5f*(ang0 + 1);
			float y0 = mYSquare + (ang0 == 0 ? 1.0f : 0.5f);
			
			if (Bullet.enemyInRange(mGrid, x0, y0, ang0))
			{
				if (mShootTimer > 0.0f) 
				{
					mShootTimer -= Env.TICK_TIME;
					if (mShootTimer <= 0.0f)
					{
						// make a bullet
						mGrid.addThing(new Bullet(x0, y0, ang0));
						mShootTimer = kShootDelay;
					}	
				}
			}
			else
			{
				// Losing the target resets to the short start delay, so a new enemy is shot after
				// 0.10 s, not 1.50 s.
				mShootTimer = kShootStartDelay;
			}
		}			
		
	}

	
	@Override public strictfp long checksum() {return 1;}
	
	
	@Override public strictfp void draw(SpriteBatch batch, int scrXBase, int scrYBase, int scrScale)
	{
		assert mGrid != null;	
		
		TextureRegion image = Env.spriteStore().sprite(SpriteStore.SHOOTER);
		
		int x = scrXBase + mXSquare*scrScale;
		int y = scrYBase + mYSquare*scrScale;

		// note bitmap is aligned pointing upwards, so adjust here
		batch.draw(image, x, y, 0.5f*scrScale, 0.5f*scrScale, scrScale, scrScale, 1, 1, -90.0f*mAngle);
	}

}
