/*
 * Builds a menu button whose box is sized to fit a line of text and centred on the screen, and
 * then draws that box with the text on top. The constructor measures the glyph extents using the
 * static calc* helpers. It pads the text with margins that scale with screen height and stores the
 * box position and size in the inherited mXPos, mYPos, mXSize and mYSize fields. The text sits in
 * a BitmapFontCache, so shift must move it along with the box, and changeSize resizes only the
 * box.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TextButton extends Button {

    private BitmapFontCache mText;
    
    /**
     * Text must be non-empty and hold at least one non-space character, because calcTextXLeft
     * reads charAt(0) and the other helpers need a glyph to measure.
     */
    public TextButton(String text) {
        BitmapFont font = Env.spriteStore().font(kFontSize);        
        mText = new BitmapFontCache(font);
        mText.setColor(kLineColours[colourScheme()]);
        BitmapFont.TextBounds bounds = mText.setText(text, 0, 0);
        
        float textXLeft = calcTextXLeft(font, text);
        float textYTop = calcTextYTop(font, text);
        float textXSize = bounds.width + textXLeft;
        float textYSize = calcTextHeight(font, text);
        
        // Both margins are taken from the screen height. On an 800x480 screen xMargin is
        // round(0.06*480)=29, and a 200-wide text gives xLeft 400-100-29=271, xRight 529 and a box
        // width of 258.
        int xMargin = Math.round(kMarginX*Gdx.graphics.getHeight());
        int yMargin = Math.round(kMarginY*Gdx.graphics.getHeight());
        
        int xLeft = (Gdx.graphics.getWidth())/2 - Math.round(textXSize/2) - xMargin;
        int xRight = (Gdx.graphics.getWidth())/2 + Math.round(textXSize/2) + xMargin;
        int yBottom = (Gdx.graphics.getHeight())/2 - Math.round(textYSize/2) - yMargin;
        int yTop = (Gdx.graphics.getHeight())/2 + Math.round(textYSize/2) + yMargin;
        mXPos = xLeft;
        mYPos = yBottom;
        mXSize = xRight - xLeft;
        mYSize = yTop - yBottom;
                
        // setText placed the text at the origin, so this one translate moves its left edge inside
        // the left margin, offset by textXLeft, and its top yMargin below the box top, adjusted by
        // textYTop.
        mText.translate(xLeft + xMargin + textXLeft, yTop - yMargin - textYTop);
    }
    
    @Override
    protected void setColourScheme(int id) {
        // The check against colourScheme() runs before super.setColourScheme(id) changes it, so
        // the cache is recoloured only when the scheme actually differs.
        if (id != colourScheme())
            mText.setColor(kLineColours[id]);
        super.setColourScheme(id);
    }
    
    @Override
    public void shift(int x, int y) {
        super.shift(x, y);
        mText.translate(x, y);
    }
    
    /**
     * Keeps the box centre fixed: growing from 258 to 300 wide gives dw 42, so mXPos moves left by
     * 21. The text cache is not moved or rescaled.
     */
    public void changeSize(int w, int h) {
        int dw = w - mXSize;
        int dh = h - mYSize;
        mXPos -= dw/2;
        mYPos -= dh/2;
        mXSize = w;
        mYSize = h;
    }
    
    /**
     * Spaces are skipped. The result spans from the smallest glyph yoffset to the largest
     * yoffset+height, converted by the font's scaleY.
     */
    public static float calcTextHeight(BitmapFont font, String text) {
        BitmapFont.BitmapFontData data = font.getData();
        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
        for (int nch = 0; nch < text.length(); ++nch) {
            char ch = text.charAt(nch);
            if (ch == ' ') continue;
            BitmapFont.Glyph glyph = data.getGlyph(ch);
            int t = glyph.yoffset;
            int b = t + glyph.height;
            top = Math.min(top, t);
            bottom = Math.max(bottom, b);
        }
        assert (top <= bottom);
        return (bottom - top)*data.scaleY;
    }
    
    /**
     * Returns the first character's xoffset, negated and scaled. The constructor adds this to the
     * measured width.
     */
    public static float calcTextXLeft(BitmapFont font, String text) {
        BitmapFont.BitmapFontData data = font.getData();
        char ch = text.charAt(0);
        BitmapFont.Glyph glyph = data.getGlyph(ch);
        return -glyph.xoffset*data.scaleX;
    }
    
    /**
     * Each non-space glyph contributes -(yoffset+height), and the smallest of these is scaled and
     * subtracted from the font ascent.
     */
    public static float calcTextYTop(BitmapFont font, String text) {
        BitmapFont.BitmapFontData data = font.getData();
        int top = Integer.MAX_VALUE;
        for (int nch = 0; nch < text.length(); ++nch) {
            char ch = text.charAt(nch);
            if (ch == ' ') continue;
            BitmapFont.Glyph glyph = data.getGlyph(ch);
            int t = -(glyph.yoffset + glyph.height);
            top = Math.min(top, t);
        }
        assert (top < Float.MAX_VALUE);
        return data.ascent - top*data.scaleY;
    }

    @Override
    public void draw(SpriteBatch batch) {
       StretchPatch linePatch = Env.spriteStore().stretchPatch(0);
       StretchPatch fillPatch = Env.spriteStore().stretchPatch(1);
       int colourIndex = colourScheme();
       Color original = batch.getColor();
       // The fill is drawn first and the outline over it, each in the scheme's colour. The text
       // comes last so it appears above both.
       batch.setColor(kFillColours[colourIndex]);
       fillPatch.draw(batch, mXPos, mXPos + mXSize, mYPos, mYPos + mYSize);
       batch.setColor(kLineColours[colourIndex]);
       linePatch.draw(batch, mXPos, mXPos + mXSize, mYPos, mYPos + mYSize);
       batch.setColor(original);
       mText.draw(batch);
    }
    
    private static final float kFontSize = 1.5f;
    private static final float kMarginX = 0.06f;
    private static final float kMarginY = 0.02f;
}
