/*
 * Shows the local player's supply column and keeps track of which supply the player has picked
 * from it. A click in the column toggles the selection on the available supply under the pointer,
 * and deploying the selected supply clears the selection. Drawing puts a frame around the column,
 * then the tinted empty slots, then the supplies, with a highlight over the selected one. Screen
 * placement (mScreenXBase, mScreenYBase, mScreenScale) and the supply list come from Depot.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MainDepot extends Depot {

	/**
	 * Weight of the player colour in the slot tint; the rest blends toward white, so at 1.0 a
	 * channel of 0.4 stays 0.4, while 0.5 would give 0.5*0.4+0.5 = 0.7.
	 */
	private static final float kColourTint = 1.0f;
	private static final float kColourAlpha = 0.6f;

	private int mPlayerId;
	private Color mColour;
	/**
	 * Holds a supply id, or -1 when nothing is selected.
	 */
	private int mSelectionId;

	public MainDepot(Grid grid, int playerId) {
		super(grid);
		
		assert (playerId >= 0 && playerId < mGrid.numPlayers());
		mPlayerId = playerId;
		
		mColour = new Color(mGrid.playerColour(mPlayerId));
		mColour.r = kColourTint * mColour.r + (1.0f - kColourTint);
		mColour.g = kColourTint * mColour.g + (1.0f - kColourTint);
		mColour.b = kColourTint * mColour.b + (1.0f - kColourTint);
		mColour.a = kColourAlpha;
		
		mSelectionId = -1;
	}
	
	@Override
	public strictfp void deploy(int supplyId, int xSquare, int ySquare) {
		super.deploy(supplyId, xSquare, ySquare);
		// Once the selected supply has left the depot, it must not stay selected or be
		// highlighted.
		if (supplyId == mSelectionId) mSelectionId = -1;
	}
	
	public strictfp int selectionId() {
		return mSelectionId;
	}
	
	public strictfp void clearSelection() {
		mSelectionId = -1;
	}
	
	/**
	 * Returns true only when the click hit an available supply, whose selection is then toggled.
	 * Rows below the column are rejected here, but rows above it are not; they simply match no
	 * supply.
	 */
	public strictfp boolean click(int xPixel, int yPixel) {
		int dx = xPixel - mScreenXBase;
		int dy = yPixel - mScreenYBase;
		if (dx < 0 || dx >= mScreenScale || dy < 0) return false;
		// Converts the pixel offset to slot units: with scale 40 and dy 90, yPos is 2.25, which
		// matches a supply at yPos 2.0 because 0.25 lies in [0, 1).
		float yPos = (float)dy / mScreenScale;
		for (int k = 0; k < mSupplies.size; ++k) {
			Supply supply = mSupplies.get(k);
			if (!supply.isAvailable()) continue;
			float y = yPos - supply.yPos();
			if (y >= 0.0f && y < 1.0f) {
				// Clicking the selected supply again deselects it.
				if (supply.id() == mSelectionId) mSelectionId = -1;
				else mSelectionId = supply.id();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public strictfp void update() {
		super.update();
	}

	@Override
	public strictfp void draw(SpriteBatch batch) {
		assert (mScreenScale > 0);
		TextureRegion supplySlot = Env.spriteStore().sprite(SpriteStore.SUPPLY_SLOT);
		TextureRegion highlight = Env.spriteStore().sprite(SpriteStore.HIGHLIGHT);
		// The frame extends one eighth of a slot past each edge, for example 8 px at scale 64.
		int patchEdge = mScreenScale / 8;
		StretchPatch patch = Env.spriteStore().stretchPatch(2);
		patch.draw(batch,
				mScreenXBase - patchEdge,
				mScreenXBase + mScreenScale + patchEdge,
				mScreenYBase - patchEdge,
				mScreenYBase + SIZE * mScreenScale + patchEdge);
		
		// The batch colour is restored after the slots so that the supplies and the highlight are
		// drawn untinted.
		Color oldColour = batch.getColor();
		batch.setColor(mColour);
		for (int iy = 0; iy < SIZE; ++iy) {
			batch.draw(supplySlot,
					mScreenXBase, mScreenYBase + iy * mScreenScale,
					mScreenScale, mScreenScale);
		}
		batch.setColor(oldColour);
		
		for (Supply supply : mSupplies) {
			supply.draw(batch);
			// Only an available supply that is also the selected one gets the highlight.
			if (!supply.isAvailable() || supply.id() != mSelectionId) continue;
			float dy = supply.yPos() * mScreenScale;
			batch.draw(highlight,
					mScreenXBase,
					mScreenYBase + dy,
					mScreenScale, mScreenScale);
		}
	}
	
}
