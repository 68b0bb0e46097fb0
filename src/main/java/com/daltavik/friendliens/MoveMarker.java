/*
 * Keeps the square of a selected movable defender and turns later clicks into a Status for the
 * caller. Validity is checked again on every click because the grid may have changed since the
 * marker was placed. A click can cancel the marker, ask for a one-step move into a free neighbour,
 * or jump the marker to another valid defender on the same player's side. Drawing shows a
 * highlight plus arrows toward the free neighbours.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Marks a movable defender chosen by the player and offers moves to its free orthogonal
 * neighbours.
 */
public class MoveMarker {

	private Grid mGrid;
	private int mXSquare;
	private int mYSquare;
	
	/**
	 * Tells the caller what to do: nothing, drop the marker, move the defender one step, or keep
	 * the marker, which has moved.
	 */
	public enum Status { NO_CHANGE, CANCEL_MARKER, MOVE_DEFENDER, MOVE_MARKER };

	public MoveMarker(Grid grid, int xSquare, int ySquare) {
		assert (grid != null);
		mGrid = grid;
		assert (xSquare >= 0 && xSquare < grid.numX());
		mXSquare = xSquare;
		assert (ySquare >= 0 && ySquare < Grid.NUM_Y);
		mYSquare = ySquare;
		assert (valid());
	}
	
	public strictfp int xSquare() { return mXSquare; }
	public strictfp int ySquare() { return mYSquare; }
	
	/**
	 * A square outside the rows is never free; on a wrapping grid, an x outside the columns is
	 * passed to grid.defender unchanged.
	 */
	private static strictfp boolean canMoveTo(Grid grid, int xSquare, int ySquare) {
		if (ySquare < 0 || ySquare >= Grid.NUM_Y) return false;
		if (!grid.wrapX() && (xSquare < 0 || xSquare >= grid.numX())) return false;
		return (grid.defender(xSquare, ySquare) == null);
	}
	
	/**
	 * A square is markable only if it holds a movable defender with at least one of its four
	 * orthogonal neighbours free.
	 */
	public static strictfp boolean valid(Grid grid, int xSquare, int ySquare) {
		assert (grid != null);
		Defender def = grid.defender(xSquare, ySquare);
		if (def == null || !def.isMovable()) return false;
		if (canMoveTo(grid, xSquare + 1, ySquare) == false
				&& canMoveTo(grid, xSquare - 1, ySquare) == false
				&& canMoveTo(grid, xSquare, ySquare + 1) == false
				&& canMoveTo(grid, xSquare, ySquare - 1) == false) {
			return false;
		}
		return true;
	}
	
	public strictfp boolean valid() {
		return valid(mGrid, mXSquare, mYSquare);
	}
	
	public strictfp Status click(int xSquare, int ySquare) {
		// The marked defender may have moved, been removed, or been boxed in since the marker was
		// placed.
		if (!valid()) return Status.CANCEL_MARKER;
		if (ySquare < 0 || ySquare >= Grid.NUM_Y) return Status.NO_CHANGE;
		if (!mGrid.wrapX() && (xSquare < 0 || xSquare >= mGrid.numX())) return Status.NO_CHANGE;
		int dx = xSquare - mXSquare;
		int dy = ySquare - mYSquare;
		int d = Math.abs(dx) + Math.abs(dy);
		// Clicking the marked square itself cancels the marker.
		if (d == 0) return Status.CANCEL_MARKER;
		// Only an orthogonal neighbour at Manhattan distance 1 that is free counts as a move; a
		// diagonal has distance 2.
		if (d == 1 && canMoveTo(mGrid, xSquare, ySquare)) return Status.MOVE_DEFENDER;
		// Clicking another valid defender in the same player's columns moves the marker there
		// instead of cancelling it.
		if (mGrid.player(xSquare) == mGrid.player(mXSquare) && valid(mGrid, xSquare, ySquare)) {
			mXSquare = xSquare;
			mYSquare = ySquare;
			return Status.MOVE_MARKER;
		}
		return Status.NO_CHANGE;
	}
	
	public strictfp void draw(SpriteBatch batch) {
		assert (mGrid != null);
		int scale = mGrid.screenScale();
		int x = mGrid.screenXBase() + mXSquare * scale;
		int y = mGrid.screenYBase() + mYSquare * scale;
		TextureRegion image = Env.spriteStore().sprite(SpriteStore.HIGHLIGHT);
		batch.draw(image, x, y, scale, scale);
		image = Env.spriteStore().sprite(SpriteStore.MOVE_RIGHT);
		// Arrows are drawn only toward free squares. MOVE_RIGHT points right unrotated, and the
		// others rotate about the tile centre.
		if (canMoveTo(mGrid, mXSquare - 1, mYSquare)) {
			// Rotations are counter-clockwise in degrees, so 180 makes the arrow point left, 270
			// down and 90 up.
			batch.draw(image, x - scale, y, 0.5f * scale, 0.5f * scale, scale, scale, 1.0f, 1.0f, 180.0f);
		}
		if (canMoveTo(mGrid, mXSquare + 1, mYSquare)) {
			batch.draw(image, x + scale, y, scale, scale);
		}
		if (canMoveTo(mGrid, mXSquare, mYSquare - 1)) {
			batch.draw(image, x, y - scale, 0.5f * scale, 0.5f * scale, scale, scale, 1.0f, 1.0f, 270.0f);
		}
		if (canMoveTo(mGrid, mXSquare, mYSquare + 1)) {
			batch.draw(image, x, y + scale, 0.5f * scale, 0.5f * scale, scale, scale, 1.0f, 1.0f, 90.0f);
		}
	}

}
