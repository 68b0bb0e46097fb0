/*
 * Holds up to SIZE supplies for one player. Director adds supplies, and deploy places one on the
 * grid by its id. Each update assigns the available supplies to consecutive stack slots and drops
 * dead ones. setScreenPosition must be called before draw.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class Depot {

	// size of the depot area
	public static final int SIZE = 4;

	protected Grid mGrid;
	protected Array<Supply> mSupplies;
	
	protected int mScreenXBase;
	protected int mScreenYBase;
	protected int mScreenScale;
	
	public Depot(Grid grid) {
		assert grid != null;
		mGrid = grid;
		mSupplies = new Array<Supply>();
		// these values need to be set explicitly
		mScreenScale = 0;
		mScreenYBase = 0;
		mScreenXBase = 0;
	}
	
	protected strictfp int numAvailable() {
		int num = 0;
		for (int k = 0; k < mSupplies.size; k++) {
			Supply supply = mSupplies.get(k);
			if (supply.isAvailable()) num++;
		}
		return num;
	}
	
	public strictfp boolean isFull() {
		// Counts every supply still held, including ones no longer available, so a depot can be
		// full with fewer than SIZE available.
		return (mSupplies.size == Depot.SIZE);
	}
	
	public strictfp void setScreenPosition(int xBase, int yBase, int scale) {
		assert (scale > 0);
		mScreenXBase = xBase;
		mScreenYBase = yBase;
		mScreenScale = scale;
	}
	public strictfp int screenXBase() { return mScreenXBase; }
	public strictfp int screenYBase() { return mScreenYBase; }
	public strictfp int screenScale() { return mScreenScale; }
	
	public strictfp void add(int supplyId, int type) {
		assert supplyId >= 0;
		assert type >= 0 && type < Supply.NUM_TYPES;
		assert numAvailable() < SIZE;
		mSupplies.add(new Supply(supplyId, type, this));
	}
	
	// attempt to deploy a supply at a particular position
	public strictfp void deploy(int supplyId, int xSquare, int ySquare) {
		
		// An occupied square makes the request a no-op; an unknown supply id does too.
		if (mGrid.defender(xSquare, ySquare) != null) {
			return;
		}
		for (int k = 0; k < mSupplies.size; k++) {
			Supply supply = mSupplies.get(k);
			if (supply.id() == supplyId) {
				assert supply.isAvailable();
				supply.deploy(mGrid, xSquare, ySquare);
				break;
			}
		}
	}
	
	public strictfp void update() {
		
		// Slot counter: only available supplies advance it. For example, [available, unavailable,
		// available] get slots 0, 1, 1.
		int y = 0;
		for (int k = 0; k < mSupplies.size; k++) {
			Supply supply = mSupplies.get(k);
			supply.update(y);
			if (supply.isAvailable()) y++;
			// Decrementing k keeps the element that shifts into this index from being skipped.
			if (supply.isDead()) mSupplies.removeIndex(k--);
		}
		assert y <= SIZE;
	}
	
	public strictfp void draw(SpriteBatch batch) {
		assert mScreenScale > 0;
		for (Supply supply : mSupplies) {
			if (!supply.isAvailable()) supply.draw(batch);
		}
	}
	
}
