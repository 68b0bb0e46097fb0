package com.daltavik.friendliens;

abstract public class Defender extends GridEntity {

	// current grid position of the defender 
	// (mXSquare -1 means no assigned position)
	protected int mXSquare;
	protected int mYSquare;
	
	// amount defender has been damaged (-1 means indestructible)
	protected int mHitPoints;

	// current angle for defender
	protected float mAngle;
	
	public Defender() {
		mYSquare = -1;
		mXSquare = -1;
		mHitPoints = -1;
		mAngle = 0.0F;
	}
	
	public strictfp void assignToGrid(Grid grid, int xSquare, int ySquare) {
		super.assignToGrid(grid);
		assert (xSquare >= 0 && xSquare < grid.numX());
		assert (ySquare >= 0 && ySquare < Grid.NUM_Y);
		mXSquare = xSquare;
		mYSquare = ySquare;
	}
	
	// set the angle to face in a particular direction
	public strictfp void setAngle(final float newAngle) {
		assert newAngle >= -1 && newAngle <= +1;
		mAngle = newAngle;
	}
	
	// returns true if the defender occupies a slot in the grid
	public abstract boolean isBlocking();
	
	public abstract boolean isMovable();
	
	public strictfp void damage(int hitPoints) {
		// Indestructible (-1) and already-dead (0) defenders ignore damage. Clamping at 0 means
		// death and its blast happen only once.
		if (mHitPoints > 0) {
			mHitPoints = Math.max(0, mHitPoints - hitPoints);
			if (mHitPoints == 0) {
				setDead();
				// The blast is centred on the square, hence the +0.5 offsets.
				mGrid.addThing(new Blast(mXSquare + 0.5F, mYSquare + 0.5F, 0.75F, 0.0F));
			}
		}
	}

}
