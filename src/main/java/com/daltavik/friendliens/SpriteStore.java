package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * This class manages a collection of sprites and fonts.
 * 
 * A fixed list of material is defined in this class.  These items
 * can be used by other classes to define their appearance.
 * The assets are stored in the <em>data</em> directory.
 */

public class SpriteStore
{

	
	/**
	 * Prepare the sprites for use.
	 * Loading the sprites into memory can be slow, so they are not loaded automatically.
	 */
	
	public void prepare()
	{
		// mTextures doubles as the loaded flag, so repeated calls do nothing until dispose()
		// clears it.
		if (mTextures != null) return;
		
		// Order matters: regions and fonts are cut from mTextures[0], and the stretch patches call
		// sprite(), which needs mRegions.
		loadTextures();
		defineRegions();
		loadFonts();
		// The patches keep whichever resolution set sprite() picks now, from the current window
		// height; a later resize does not change them.
		makeStretchPatches();
	}
	
	
	/**
	 * Release the memory associated with the sprites.
	 * Call this when finished with the sprites.
	 */
	
	public void dispose()
	{
		// Nothing to release if prepare() never ran or dispose() already did; prepare() can load
		// again afterwards.
		if (mTextures == null) return;
		
		for (int k = 0; k < mTextures.length; k++)
		{
			if (mTextures[k] != null)
			{
				mTextures[k].dispose();
				mTextures[k] = null;
			}
		}
		mTextures = null;
		
		mRegions = null;
		
		// Relies on mFonts having been filled by the same prepare() call that filled mTextures.
		for (int k = 0; k < mFonts.length; k++)
		{
			mFonts[k].dispose();
			mFonts[k] = null;
		}
		mDefaultFont.dispose();
		mDefaultFont = null;

		Env.debug("SpriteStore unloaded");
	}
	
	
	// list the sprites that are available
	// this list is used to identify regions in the big sprite sheet
	
	/** list of index values into the big sprite sheet */
	
	public static final int TILE = 0;
	
	/** list of index values into the big sprite sheet */
	
	public static final int SHOOTER = 1;
	
	/** list of index values into the big sprite sheet */
	
	public static final int BULLET = 2;
	
	/** list of index values into the big sprite sheet */
	
	public static final int ENEMY_WEAK = 3;
	
	/** list of index values into the big sprite sheet */
	
	public static final int ENEMY_FAST = 4;
	
	/** list of index values into the big sprite sheet */
	
	public static final int ENEMY_TOUGH = 5;
	
	/** list of index values into the big sprite sheet */
	
	public static final int ENEMY_UFO = 6;	
	
	/** list of index values into the big sprite sheet */
	
	public static final int BLAST = 7;
	
	/** list of index values into the big sprite sheet */
	
	public static final int SUPPLY_SLOT = 8;
	
	/** list of index values into the big sprite sheet */
	
	public static final int HIGHLIGHT = 9;
	
	/** list of index values into the big sprite sheet */
	
	public static final int MINE = 10;
	
	/** list of index values into the big sprite sheet */
	
	public static final int BARRIER = 11;
	
	/** list of index values into the big sprite sheet */
	
	public static final int MOVE_RIGHT = 12;
	
	/** list of index values into the big sprite sheet */
	
	public static final int MOVE_LEFT = 13;
	
	/** list of index values into the big sprite sheet */
	
	public static final int TURN_RIGHT = 14;
	
	/** list of index values into the big sprite sheet */
	
	public static final int TURN_LEFT = 15;
	
	/** list of index values into the big sprite sheet */
	
	public static final int PANIC = 16;
	
	/** list of index values into the big sprite sheet */
	
	public static final int STRETCH_PATCH_0 = 17;
	
	/** list of index values into the big sprite sheet */
	
	public static final int STRETCH_PATCH_1 = 18;
	
	/** list of index values into the big sprite sheet */
	
	public static final int STRETCH_PATCH_2 = 19;
	
	/** list of index values into the big sprite sheet */
	
	public static final int QUIT_BUTTON = 20;
	
	// size of the list
	
	private static final int kNumRegions = QUIT_BUTTON + 1;
	
	// directory that the file data is stored in
	
	private static final String kDirecName = "data/";

	// names of the png files with sprite data
	
	private static final String[] kTextureNames = 
	{
		"Main.png"
	};	
	
	// @formatter:off
	
	// sizes of the fonts which are currently available
	
	private static final int[] kFontSizes = {15, 20, 30, 40, 60};
	
	// @formatter:on
	
	
	// the actual sprites that are being used
	
	private Texture[] mTextures;
	/**
	 * [0] is the lo-res set and [1] the hi-res set; each is indexed by the constants above.
	 */
	private TextureRegion[][] mRegions; 
	private BitmapFont[] mFonts;
	private BitmapFont mDefaultFont;
	private StretchPatch[] mStretchPatches;
	
	
	// resolution threshold -- height values above this use hi-res versions of the graphics
	
	private static final int kLowResHeight = 512;
	
	
	/*
	 * load the textures for the sprites from a file
	 */
	
	private void loadTextures()
	{
		// One texture per entry in kTextureNames; every region and font below reads mTextures[0].
		mTextures = new Texture[kTextureNames.length];
		
		for (int k = 0; k < mTextures.length; k++)
		{
			String fileName = kDirecName + kTextureNames[k];

			Env.debug("SpriteStore loading "+fileName);

			mTextures[k] = new Texture(Gdx.files.internal(fileName));
			// Linear filtering, since sprites are drawn scaled to the screen rather than at their
			// pixel size.
			mTextures[k].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		Env.debug("SpriteStore loaded textures");
	}
	
	
	/*
	 * Define TextureRegion objects for each one of the sprites which have been loaded.
	 */
	
	private void defineRegions()
	{
		// there are two sets of "regions" -- one for lo-res, one for hi-res
		mRegions = new TextureRegion[2][kNumRegions];
		TextureRegion[] lo = mRegions[0], hi = mRegions[1];
		
		// details of sprites' positions in the textures
		// @formatter:off
		//                          texture         x    y    w    h
		lo[TILE            ] = new TextureRegion(mTextures[0],   1, 961,  62,  62);
		lo[SHOOTER         ] = new TextureRegion(mTextures[0],  64, 960,  64,  64);
		lo[BULLET          ] = new TextureRegion(mTextures[0], 144, 960,  32,  32);
		lo[ENEMY_WEAK      ] = new TextureRegion(mTextures[0], 192, 960,  64,  64);
		lo[ENEMY_FAST      ] = new TextureRegion(mTextures[0], 192, 896,  64,  64);
		lo[ENEMY_TOUGH     ] = new TextureRegion(mTextures[0], 256, 896,  64,  64);
		lo[ENEMY_UFO       ] = new TextureRegion(mTextures[0],   0, 832,  64,  64);
		lo[BLAST           ] = new TextureRegion(mTextures[0], 256, 960,  64,  64);
		lo[SUPPLY_SLOT     ] = new TextureRegion(mTextures[0], 320, 960,  64,  64);
		lo[HIGHLIGHT       ] = new TextureRegion(mTextures[0], 384, 960,  64,  64);
		lo[MINE            ] = new TextureRegion(mTextures[0],  64, 896,  64,  64);
		lo[BARRIER         ] = new TextureRegion(mTextures[0], 128, 896,  64,  64);
		lo[MOVE_RIGHT      ] = new TextureRegion(mTextures[0],   0, 896,  64,  64);
		// A negative width mirrors the region: x from 64 back to 0 is the MOVE_RIGHT square
		// flipped. TURN_LEFT below mirrors TURN_RIGHT the same way.
		lo[MOVE_LEFT       ] = new TextureRegion(mTextures[0],  64, 896, -64,  64);
		lo[TURN_RIGHT      ] = new TextureRegion(mTextures[0], 320, 896,  64,  64);
		lo[TURN_LEFT       ] = new TextureRegion(mTextures[0], 384, 896, -64,  64);
		lo[PANIC           ] = new TextureRegion(mTextures[0], 384, 896,  64,  64);
		lo[STRETCH_PATCH_0 ] = new TextureRegion(mTextures[0], 205,   1,  50,  50);
		lo[STRETCH_PATCH_1 ] = new TextureRegion(mTextures[0], 103,   1, 100, 100);
		lo[STRETCH_PATCH_2 ] = new TextureRegion(mTextures[0], 448, 976,  48,  48);
		lo[QUIT_BUTTON     ] = new TextureRegion(mTextures[0], 205,  53,  35,  35);
		
		// hi is a copy of lo except for a few differences:
		for (int k = 0; k < kNumRegions; k++) hi[k] = lo[k];
		
		// Entries not reassigned here are the same objects in both sets. STRETCH_PATCH_0 becomes a
		// 100-pixel square instead of 50; STRETCH_PATCH_1 is a new region with the same
		// coordinates as in lo.
		hi[STRETCH_PATCH_0 ] = new TextureRegion(mTextures[0],   1,   1, 100, 100);
		hi[STRETCH_PATCH_1 ] = new TextureRegion(mTextures[0], 103,   1, 100, 100);

		// Twice the lo-res size: 70 pixels against 35.
		hi[QUIT_BUTTON     ] = new TextureRegion(mTextures[0], 257,   1,  70,  70);
		
		// @formatter:on
	}
	
	
	/*
	 * Load font image data from a file.
	 */
	
	private void loadFonts()
	{
		// texture regions where different font image files are located
		// @formatter:off
		TextureRegion[] fontRegions = 
		{
			//                          texture     x    y    w    h
			new TextureRegion(mTextures[0], 512,   0, 512,  43),
			new TextureRegion(mTextures[0], 512,  44, 512,  63),
			new TextureRegion(mTextures[0], 512, 108, 512, 108),
			new TextureRegion(mTextures[0], 512, 217, 512, 154),
			new TextureRegion(mTextures[0], 512, 372, 512, 278),
		};
		// @formatter:on
		
		mFonts = new BitmapFont[kFontSizes.length];
		
		// fontRegions[k] must hold the glyphs for kFontSizes[k]; both lists have five entries in
		// ascending size.
		for (int k = 0; k < kFontSizes.length; k++)
		{ 
			// For example, size 30 gives "data/diamondgirl30.fnt".
			String fileName = kDirecName + "diamondgirl" + kFontSizes[k] + ".fnt";
		
			// false leaves the font unflipped, for a y axis that points up.
			mFonts[k] = new BitmapFont(Gdx.files.internal(fileName), fontRegions[k], false);
			mFonts[k].getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			Env.debug("SpriteStore loaded font "+fileName);
		}

		// as well as the custom fonts, also load libgdx's default font,
		// just in case anything goes wrong
		mDefaultFont = new BitmapFont();
	}	
	
	
	/**
	 * Return one of the indexed sprites, to draw on screen.
	 * 
	 * @param index the index value identifying the sprite, chosen from the pre-defined list.
	 * @return the sprite, as a <code>TextureRegion</code> object
	 */
	
	public TextureRegion sprite(int index)
	{
		assert mRegions != null;
		// Only checked when assertions are enabled.
		assert (index >= 0) && (index < kNumRegions);
		
		// choose hi-res or lo-res set
		int res = (Gdx.graphics.getHeight() <= kLowResHeight ? 0 : 1);
		
		// Picked on each call from the current window height: 512 pixels or less gives the lo-res
		// set.
		return mRegions[res][index];
	}
	
	
	/**
	 * Return a font whose lines have the intended height.
	 * 
	 * @param lineHeightSquares height of the text lines, measured in grid squares on the playing area
	 * @return the font, as a <code>BitmapFont</code> object
	 */
	
	public BitmapFont font(float lineHeightSquares)
	{
		assert lineHeightSquares > 0;
		
		// compute target font height in points
		float lineHeight = lineHeightSquares*Gdx.graphics.getHeight()/16.0f;
	
		// pick a font by comparing sizes
		int k = 0;
		// Picks the nearest size, using the midpoints 17.5, 25, 35 and 50 as thresholds. Example:
		// 1 square on a 480-pixel screen is 480/16 = 30 pixels, which stops at k = 2, the 30-point
		// font.
		while (k < mFonts.length - 1) // pick the last font by default
		{
			float gap = 0.5f*(kFontSizes[k] + kFontSizes[k+1]);
			if (lineHeight < gap) break;
			k++;
		}
		
		// now decide what scaling factor to apply to the font
		// (if it's small enough, there's no point scaling it down even further,
		// as it might then appear too blurred)
		float scale = 1.0f;
		// Sizes 15 and 20 are used unscaled. From 30 up the font is scaled to the exact height,
		// e.g. 100 pixels on size 60 gives scale 1.67.
		if (k >= 2) scale = lineHeight/kFontSizes[k];

		BitmapFont f = mFonts[k];
		// The font object is shared, so this scale stays on it for every holder until the next
		// font() call.
		f.setScale(scale);
		
		Env.debug("font "+k+" scale "+scale);
		
		return f;
	}
	
	
	/**
	 * Return a default font.
	 * This font will exist during development, which may be useful if
	 * something is going wrong with the custom fonts; otherwise it is not intended
	 * for general use, and may be a different size on different platforms.
	 * 
	 * @return the default font, as a <code>BitmapFont</code> object
	 */
	
	public BitmapFont defaultFont()
	{
		// null until prepare() has run.
		return mDefaultFont;
	}	
	
	
	/*
	 * Set up StretchPatch objects from loaded sprites.
	 */
	
	private void makeStretchPatches()
	{
		// Entries 0 to 2 correspond to STRETCH_PATCH_0 to STRETCH_PATCH_2.
		mStretchPatches = new StretchPatch[3];
		mStretchPatches[0] = new StretchPatch(sprite(STRETCH_PATCH_0));
		mStretchPatches[1] = new StretchPatch(sprite(STRETCH_PATCH_1));
		mStretchPatches[2] = new StretchPatch(sprite(STRETCH_PATCH_2));
	}
	

	/**
	 * Return a rectangular "stretchable patch" which can be drawn on screen.
	 * 
	 * @param index the index value identifying the sprite, chosen from a pre-defined list.
	 * @return the patch object
	 */
	
	public StretchPatch stretchPatch(int index)
	{
		// index is 0 to 2, not one of the STRETCH_PATCH_ sprite constants.
		assert (index >= 0) && (index < mStretchPatches.length); 
		
		return mStretchPatches[index];
		
	}
	
	
}
