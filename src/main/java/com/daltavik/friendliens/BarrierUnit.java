package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A wall stationed in the grid: it stops attackers and wears down under their attacks.
 * {@link Defender} describes the general behaviour of objects like this.
 */

public class BarrierUnit extends Defender
{

	
	public BarrierUnit()
	{
		mHitPoints = kMaxHitPoints;
	}

	
	@Override public strictfp boolean isBlocking() {return true;}
	@Override public strictfp boolean isMovable() {return true;}
	
	
	private static final int kMaxHitPoints = 300;
	
	
	@Override public strictfp void update()
	{
	}

	
	@Override public strictfp long checksum() {return 2;}
	
	
	@Override public strictfp void draw(SpriteBatch batch, int scrXBase, int scrYBase, int scrScale)
	{
		assert mGrid != null;	
		
		TextureRegion image = Env.spriteStore().sprite(SpriteStore.BARRIER);
		
		int x = scrXBase + mXSquare*scrScale;
		int y = scrYBase + mYSquare*scrScale;

		batch.draw(image, x, y, 0.5f*scrScale, 0.5f*scrScale, scrScale, scrScale, 1, 1, -90.0f*mAngle);
	}

}
