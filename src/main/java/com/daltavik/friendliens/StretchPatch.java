package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * This class manages a rectangular display area with rounded corners.
 * The size of this area is allowed to vary -- the image is "stretched" to 
 * accommodate changes of size.
 */

public class StretchPatch
{

	
	/**
	 * Create a patch.
	 * 
	 * @param wholeImage a textured rectangle to display 
	 */
	
	public StretchPatch(TextureRegion wholeImage)
	{
		// decompose the image into 3x3 sections (top row first):
		// 
		//    CA CB CC
		//    BA BB BC
		//    AA AB AC
		//
		// *A and *C are the corner sections, *B is for the central edge part
		
		int w = wholeImage.getRegionWidth();
		int h = wholeImage.getRegionHeight();
		
		// Corner size comes from the image height only. A 100-pixel patch gets 48-pixel corners
		// and a 4-pixel middle strip; a 48-pixel patch gets round(23.04) = 23 and 2. The width
		// must be at least twice edgePixels.
		int edgePixels = Math.round(kEdgeFraction*h);
		
		// TextureRegion y runs down from the top, so row h - edgePixels is the bottom strip (AA)
		// and row 0 the top (CA).
		mImageAA = new TextureRegion(wholeImage, 0, h - edgePixels, edgePixels, edgePixels);
		mImageAB = new TextureRegion(wholeImage, edgePixels, h - edgePixels, w - 2*edgePixels, edgePixels);
		mImageAC = new TextureRegion(wholeImage, w - edgePixels, h - edgePixels, edgePixels, edgePixels);
		
		mImageBA = new TextureRegion(wholeImage, 0, edgePixels, edgePixels, h - 2*edgePixels);
		mImageBB = new TextureRegion(wholeImage, edgePixels, edgePixels, w - 2*edgePixels, h - 2*edgePixels);
		mImageBC = new TextureRegion(wholeImage, w - edgePixels, edgePixels, edgePixels, h - 2*edgePixels);

		mImageCA = new TextureRegion(wholeImage, 0, 0, edgePixels, edgePixels);
		mImageCB = new TextureRegion(wholeImage, edgePixels, 0, w - 2*edgePixels, edgePixels);
		mImageCC = new TextureRegion(wholeImage, w - edgePixels, 0, edgePixels, edgePixels);		
		
	}
	
	
	private TextureRegion mImageCA;
	private TextureRegion mImageCB;
	private TextureRegion mImageCC;
	private TextureRegion mImageBA;
	private TextureRegion mImageBB;
	private TextureRegion mImageBC;
	private TextureRegion mImageAA;
	private TextureRegion mImageAB;
	private TextureRegion mImageAC;
	
	
	/*
	 * So that the corner regions aren't stretched there will be tesselating lines, which
	 * means the corners must be square by default; however, it would be nicer if the 
	 * actual pixels in the image look square too (i.e. corners don't look distorted),
	 * even if the display window isn't square.
	 * So set the corner size relative to the height of the screen (as we can't guarantee
	 * anything about the width).
	 */
	
	private static final float kEdgeFraction = 0.48f;
	
	/**
	 * Corner size on screen as a fraction of screen height: 0.05 of 480 pixels is 24.
	 */
	private static final float kEdgeSize = 0.05f;

	
	/**
	 * Display this patch on screen.
	 * The patch will be drawn so that one corner sits just inside the coordinates
	 * specified.
	 * 
	 * @param batch object used for display
	 * @param x0 left-hand (screen) coordinate of the patch
	 * @param x1 right-hand (screen) coordinate of the patch
	 * @param y0 lower (screen) coordinate of the patch
	 * @param y1 upper (screen) coordinate of the patch
	 */
	
	public void draw(SpriteBatch batch, int x0, int x1, int y0, int y1)
	{
		// Only checked when assertions are enabled.
		assert x0 < x1;
		assert y0 < y1;
		
		float edgeSize = kEdgeSize*Gdx.graphics.getHeight();
		
		// constrain edge size to fit inside limits ...
		edgeSize = Math.min(edgeSize, 0.5f*(x1-x0));
		// Capping at half of each side keeps the corners square and stops them overlapping; small
		// patches get smaller corners.
		edgeSize = Math.min(edgeSize, 0.5f*(y1-y0));
		
		// x coordinates of edges of each segment
		float X0 = x0, X1 = x0+edgeSize, X2 = x1-edgeSize, X3 = x1;
		
		// ditto y; Y0 = y0 stays the same, but the others depend on the editing above
		float Y0 = y0, Y1 = y0+edgeSize, Y2 = y1-edgeSize, Y3 = y1;
		
		// collapse the middle segment if the edges overlap
		if (X1 > X2) X1 = X2 = 0.5f*(X1 + X2);
		// With the cap above, X1 <= X2 in exact arithmetic; these lines keep widths from going
		// negative through rounding.
		if (Y1 > Y2) Y1 = Y2 = 0.5f*(Y1 + Y2);
		
		// the nine segments, one by one
		batch.draw(mImageAA, X0, Y0, X1 - X0, Y1 - Y0);
		// Corners are drawn edgeSize square, edge pieces stretch along one axis, and the centre
		// stretches along both.
		batch.draw(mImageAB, X1, Y0, X2 - X1, Y1 - Y0);
		batch.draw(mImageAC, X2, Y0, X3 - X2, Y1 - Y0);
		
		batch.draw(mImageBA, X0, Y1, X1 - X0, Y2 - Y1);
		batch.draw(mImageBB, X1, Y1, X2 - X1, Y2 - Y1);
		batch.draw(mImageBC, X2, Y1, X3 - X2, Y2 - Y1);
		
		batch.draw(mImageCA, X0, Y2, X1 - X0, Y3 - Y2);
		batch.draw(mImageCB, X1, Y2, X2 - X1, Y3 - Y2);
		batch.draw(mImageCC, X2, Y2, X3 - X2, Y3 - Y2);

	}
	
	
}
