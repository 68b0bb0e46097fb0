/*
 * Draws an image button in the screen's top-left corner, sized from a fraction of screen height.
 * The constructor fixes the box once; each draw lays a tinted outline patch, plus a fill patch for
 * some colour schemes, then insets the image by a margin so the outline stays visible.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
	
	private TextureRegion mImage;
	
	// leave shrinking the image a little bit so that the patch is visible
	private final static float kMargin = 0.019f;
	
	// gap between button and edge of the screen
	private final static float kEdgeGap = 0.02f;
	
	public ImageButton(TextureRegion image, float ySize) {
		mImage = image;
		// work out the position and size
		int scrHeight = Gdx.graphics.getHeight();
		int margin = Math.round(scrHeight * kMargin);
		int edgeGap = Math.round(scrHeight * kEdgeGap);
		// The width follows the region's aspect ratio. For example, a 64x32 region with ySize 0.1
		// on a 1000-pixel-high screen gives xSize 0.2, margin 19 and edge gap 20, so the box is
		// 238x138 at x=20, y=842.
		float xSize = mImage.getRegionWidth() * ySize / mImage.getRegionHeight();
		mXSize = Math.round(scrHeight * xSize) + 2*margin;
		mYSize = Math.round(scrHeight * ySize) + 2*margin;
		mXPos = edgeGap;
		mYPos = scrHeight - edgeGap - mYSize;
	}

	@Override
	public void draw(SpriteBatch batch) {
		
		StretchPatch linePatch = Env.spriteStore().stretchPatch(0);
		StretchPatch fillPatch = Env.spriteStore().stretchPatch(1);

		int colourIndex = colourScheme();
		
		Color oldColour = batch.getColor();

		// Scheme index 0 draws only the outline, with no fill behind it.
		if (colourIndex > 0) {
			batch.setColor(kFillColours[colourIndex]);
			fillPatch.draw(batch, mXPos, mXPos+mXSize, mYPos, mYPos+mYSize);
		}
		batch.setColor(kLineColours[colourIndex]);
		linePatch.draw(batch, mXPos, mXPos+mXSize, mYPos, mYPos+mYSize);
		// Recomputed the same way as in the constructor, so the image sits exactly inside the
		// patch border.
		int margin = Math.round(Gdx.graphics.getHeight() * kMargin);
		batch.draw(mImage,
				mXPos+margin, mYPos+margin, mXSize-2*margin, mYSize-2*margin);
		
		batch.setColor(oldColour);
		
	}

}
