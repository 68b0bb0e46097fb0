package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * This class represents dynamic text which is drawn on screen.
 * The point of the class is to manage string position and appearance.
 */

public class Text
{
	
	
	/**
	 * Create a new item of text.
	 * 
	 * @param text string of characters
	 * @param xCentre initial x-coordinate of the middle of the string on screen
	 * @param yCentre initial y-coordinate of the middle of the string on screen
	 * @param lineHeight line height, measured in grid squares on the playing area
	 */

	public Text(String text, float xCentre, float yCentre, float lineHeight)
	{
		// font() sets the scale on a font shared with other callers; the layout below is done
		// while that scale is in place.
		BitmapFont font = Env.spriteStore().font(lineHeight);
		mString = new BitmapFontCache(font);
		
		// lay out at the origin, then centre on the given point
		BitmapFont.TextBounds bounds = mString.setText(text, 0, 0);
		
		// Laid out at the origin, the text's top edge is at y = 0, so adding height/2 puts its
		// middle on yCentre. Example: 120 by 20 pixels centred at (400, 300) gives left 340 and
		// top 310.
		mString.translate(xCentre - bounds.width/2, yCentre + bounds.height/2);
	}
	
	
	private BitmapFontCache mString;
	
	
	/**
	 * Access current screen position of this item.
	 * 
	 * @return (integer) x coordinate of the lower-left corner
	 */
	
	public int xPos()
	{
		// getX() is the accumulated translation, which is the left edge since the text was laid
		// out at x = 0.
		return Math.round(mString.getX());
	}
	

	/**
	 * Access current screen position of this item.
	 * 
	 * @return (integer) y coordinate of the lower-left corner
	 */
	
	public int yPos()
	{
		// getY() is the top edge, so subtracting the height gives the lower-left corner.
		return Math.round(mString.getY() - ySize());
	}

	
	/**
	 * Return the width of this item in pixels.
	 * 
	 * @return number of pixels required 
	 */
	
	public int xSize()
	{
		// Bounds of the text given to setText in the constructor.
		return Math.round(mString.getBounds().width);
	}

	
	/**
	 * Return the height of this item in pixels.
	 * 
	 * @return number of pixels required 
	 */	

	public int ySize()
	{
		return Math.round(mString.getBounds().height);
	}
	
	
	/**
	 * Move this item on screen.
	 *  
	 * @param dx amount to shift in the x direction, in pixels
	 * @param dy amount to shift in the y direction, in pixels
	 */

	public void shift(int dx, int dy)
	{
		// Shifts accumulate; there is no absolute setter here.
		mString.translate(dx, dy);
	}
	
	
	/**
	 * Set the colour of this item of text.
	 *  
	 * @param color as a libgdx Color object
	 */

	public void setColour(Color color)
	{
		mString.setColor(color);
	}

	
	/**
	 * Set the colour of this item of text.
	 * 
	 * @param r red component, defined between 0 (none) and 1 (full intensity)
	 * @param g green component, similarly defined
	 * @param b blue component, similarly defined
	 * @param a alpha component, similarly defined; 0 is fully transparent, 1 is fully opaque
	 */
	
	public void setColour(float r, float g, float b, float a)
	{
		mString.setColor(r, g, b, a);
	}
	
	
	/**
	 * Display this item on screen.
	 * 
	 * @param batch object to manage the display process
	 */
	
	public void draw(SpriteBatch batch)
	{
		mString.draw(batch);
	}
	
	
}
