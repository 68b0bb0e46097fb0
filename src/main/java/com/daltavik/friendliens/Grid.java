package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * A grid for the placement of various {@link GridEntity}s.
 */
public class Grid {

    /**
     * The total width is numPlayers*NUM_X1 columns. Player p owns columns 4p to 4p+3.
     */
    public static final int NUM_X1 = 4;  // number of squares per player
    public static final int NUM_Y = 7; // number of squares vertically
    
    private int mNumPlayers;
    private int mNumX; // the total number of squares horizontally
    private boolean mWrapX; // whether the grid wraps horizontally
    
    private Defender[][] mDefenders;
    private Array<Attacker> mAttackers;
    private ArrayOfAttacker[] mAttackersSpatial; 
    private Array<GridEntity> mThings;
    
    public int[] mPlayerTargetAngles; // which ways the grids are turned to
    private float[] mPlayerAngles; // animating the turning towards the targets
    
    private int mScreenXBase, mScreenYBase; // in pixels
    private int mScreenScale; // size of a square
    private Color[] mPlayerColours;
    
    private boolean mAttackersHaveWon;

    public Grid(int numPlayers) {
        assert(numPlayers > 0);
        
        mNumPlayers = numPlayers;
        mNumX = mNumPlayers*NUM_X1;
        // Wrapping happens only for three or more players. One and two player grids have hard left
        // and right edges.
        mWrapX = (mNumPlayers > 2); // whether the grid wraps horizontally

        mDefenders = new Defender [mNumX][NUM_Y];

        mAttackers = new Array<Attacker>();
        
        mAttackersSpatial = new ArrayOfAttacker [mNumX];
        for (int ix = 0; ix < mAttackersSpatial.length; ix++) {
            mAttackersSpatial[ix] = new ArrayOfAttacker();
        }

        mThings = new Array<GridEntity>();

        mScreenScale = 0;
        mScreenYBase = 0;
        mScreenXBase = 0;
        
        mPlayerTargetAngles = new int [mNumPlayers];
        mPlayerAngles = new float [mNumPlayers];
        makePlayerColours();
        
        mAttackersHaveWon = false;
    }
    
    private strictfp void makePlayerColours() {
        // pick HSV colours for the grid squares
        final float start = mNumPlayers <= 2 ? 30.0f : 60.0f;
        // Hues are evenly spaced. For example, two players get 30 and 210, and three get 60, 180
        // and 300. The alpha of 0.4 keeps the tiles translucent.
        final float delta = 360.0f/mNumPlayers;
        mPlayerColours = new Color [mNumPlayers];
        for (int k = 0; k < mNumPlayers; k++) {
            Color col = Env.colourFromHSV(start + k*delta, 1.0f, 1.0f);
            col.a = 0.4f;
            mPlayerColours[k] = col;
        }
    }
    
    public strictfp Color playerColour(int playerId) {
        return mPlayerColours[playerId];
    }
    
    public strictfp void setScreenPosition(int xBase, int yBase, int scale) {
        assert(scale > 0);
        mScreenXBase = xBase;
        mScreenYBase = yBase;
        mScreenScale = scale;
    }
    
    public strictfp int screenXBase() { return mScreenXBase; }
    public strictfp int screenYBase() { return mScreenYBase; }
    public strictfp int screenScale() { return mScreenScale; }
    
    public strictfp int numX() { return mNumX; }
    
    public strictfp boolean wrapX() { return mWrapX; }
    
    public strictfp int numPlayers() { return mNumPlayers; }
    
    public strictfp int player(int xSquare) {
        
        // Mod the position to get values between 0 and mNumX.
        if (mWrapX) {
            // For example, with 12 columns, x = -1 folds to 11, which belongs to player 2.
            xSquare = Env.fold(xSquare, mNumX);
        } else if (xSquare < 0 || xSquare >= mNumX) {
            // Callers compare the result with a player id, so -1 never matches.
            return -1; // No player for out-of-range positions.
        }
        
        // Return which set of four columns (x-positions).
        return xSquare/NUM_X1;
    }
    
    // Return the {@link Defender} in a square, or {@code null} if there is 
    // none.  If {@code wrapX} is in effect, then larger x-positions are 
    // mapped into the correct position between 0 and mNumX.
    public strictfp Defender defender(int xSquare, int ySquare) {
        if (mWrapX) {
            xSquare = Env.fold(xSquare, mNumX);
        }
        if (xSquare >= 0 && xSquare < mNumX && ySquare >= 0 && ySquare < NUM_Y) {
            return mDefenders[xSquare][ySquare];
        } else {
            // Out-of-range squares read as empty rather than failing.
            return null;
        }
    }
    
    // Return all {@link Attacker}s in a vertical strip.
    public strictfp ArrayOfAttacker attackers(int xSquare) {
        if (mWrapX) {
            xSquare = Env.fold(xSquare, mNumX);
        }
        if (xSquare >= 0 && xSquare < mNumX) {
            return mAttackersSpatial[xSquare];
        } else {
            // For a non-wrapping grid, the caller must handle null for columns off the edge.
            return null;
        }
    }
    
    // Place a {@link Defender} in the specified location, which must be
    // empty or hold a {@link Reservation}.
    //
    public strictfp void addDefender(Defender def, int xSquare, int ySquare) {
        assert(def != null);
        assert(xSquare >= 0 && xSquare < mNumX);
        assert(ySquare >= 0 && ySquare < NUM_Y);
        // A Reservation may be overwritten in place. Any other occupant must be removed first.
        assert(mDefenders[xSquare][ySquare] == null ||
               mDefenders[xSquare][ySquare] instanceof Reservation);
        mDefenders[xSquare][ySquare] = def;
        def.assignToGrid(this, xSquare, ySquare);
    }
    
    // Return the {@link Defender} that was in the specified location 
    // and change that location to be empty.
    public strictfp Defender removeDefender(int xSquare, int ySquare) {
        assert(xSquare >= 0 && xSquare < mNumX);
        assert(ySquare >= 0 && ySquare < NUM_Y);
        Defender def = mDefenders[xSquare][ySquare];
        assert(def != null);
        def.unassignFromGrid();
        mDefenders[xSquare][ySquare] = null;
        return def;
    }
    
    public strictfp void addAttacker(Attacker att, int xSquare) {
        assert(att != null);
        assert(xSquare >= 0 && xSquare < mNumX);
        mAttackers.add(att);
        // Each attacker is held in both lists. Removal in update() finds it again by (int)xPos(),
        // so an attacker must stay in the column it was added to.
        mAttackersSpatial[xSquare].add(att);
        att.assignToGrid(this, xSquare); 
    }
    
    public strictfp void addThing(GridEntity thing) {
        assert(thing != null);
        mThings.add(thing);
        thing.assignToGrid(this);
    }
    
    // True if one or more attackers have managed to penetrate all the way
    // through the grid.
    public strictfp boolean attackersHaveWon() {
        return mAttackersHaveWon;
    }
    
    public strictfp void update() {
        
        final float turnSpeed = 10.0f; // number of "angle units" per second
        
        // Turn the angles slowly towards the targets.
        for (int player = 0; player < mNumPlayers; player++) {
            float delta = mPlayerTargetAngles[player] - mPlayerAngles[player];
            if (delta != 0.0f) {
                float angle = mPlayerAngles[player];
                // Each update moves 10/60 = 1/6 of a unit, so a full turn from 0 to ±1 takes six
                // updates. The 0.999 clamp absorbs float error in those steps.
                angle += Math.signum(delta)*Env.TICK_TIME*turnSpeed;
                if (angle > 0.999f) {
                    angle = 1.0f;
                } else if (angle < -0.999f) {
                    angle = -1.0f;
                } else {
                    // stop at zero if the target has been overshot
                    if (mPlayerTargetAngles[player] == 0 && 
                        Math.signum(angle) != Math.signum(mPlayerAngles[player])) {
                        angle = 0.0f;
                    }
                }
                mPlayerAngles[player] = angle;
            }
        }
        
        for (int ix = 0; ix < mDefenders.length; ix++) {
            for (int iy = 0; iy < mDefenders[ix].length; iy++) {
                Defender def = mDefenders[ix][iy];
                if (def != null) {
                    // A defender turns with the grid of the player who owns its column.
                    def.setAngle(mPlayerAngles[player(ix)]);
                    def.update();
                    if (def.isDead()) {
                        mDefenders[ix][iy] = null;
                    }
                }
            }
        }
        
        Iterator<Attacker> it = mAttackers.iterator();
        while (it.hasNext()) {
            Attacker att = it.next();
            att.update();
            if (att.hasWon()) {
                // The flag is never cleared, so a win is reported on every later update.
                mAttackersHaveWon = true;
            }
            if (att.isDead()) {
                int ix = (int)att.xPos();
                int index = mAttackersSpatial[ix].indexOf(att, true);
                assert(index >= 0);
                mAttackersSpatial[ix].removeIndex(index);
                it.remove();
            }
        }
        
        Iterator<GridEntity> it1 = mThings.iterator();
        while (it1.hasNext()) {
            GridEntity thing = it1.next();
            thing.update();
            if (thing.isDead()) it1.remove();
        }
    }
    
    public strictfp void draw(SpriteBatch batch) {
        assert(mScreenScale > 0);
        
        // Determine what range of x-positions to draw.
        float pix0 = -mScreenXBase;
        float pix1 = Gdx.graphics.getWidth() - 1 - mScreenXBase;
        // One extra column on each side covers partly visible squares. Only a non-wrapping grid
        // clamps to real columns.
        int ix0 = (int)Math.floor(pix0/mScreenScale) - 1;
        int ix1 = (int)Math.floor(pix1/mScreenScale) + 1;
        if (!mWrapX) {
            ix0 = Math.max(ix0, 0);
            ix1 = Math.min(ix1, mNumX - 1);
        }
        
        TextureRegion gridTile = Env.spriteStore().sprite(SpriteStore.TILE);

        // The tint is restored afterwards so the per-player colour does not carry over into
        // defender and attacker drawing.
        Color oldColour = batch.getColor();

        for (int ix = ix0; ix <= ix1; ix++) {
            int player = Env.fold(ix, mNumX)/NUM_X1;
            batch.setColor(mPlayerColours[player]);
            for (int iy = 0; iy < NUM_Y; iy++) {
                batch.draw(gridTile, 
                           (mScreenXBase + ix*mScreenScale),
                           (mScreenYBase + iy*mScreenScale),
                           mScreenScale,
                           mScreenScale);
            }
        }

        batch.setColor(oldColour);

        for (int ix = ix0; ix <= ix1; ix++) {
            int xx = Env.fold(ix, mNumX);
            // off is the index of the wrapped copy. For example, with 12 columns, ix = -1 gives xx
            // = 11 and off = -1, so the defender is drawn one grid-width to the left.
            int off = (ix - xx)/mNumX;
            int scrXBase = mScreenXBase + off*mNumX*mScreenScale;
            for (int iy = 0; iy < NUM_Y; iy++) {
                Defender d = mDefenders[xx][iy];
                if (d != null) d.draw(batch, scrXBase, mScreenYBase, mScreenScale);
            }
        }
        
        // Determine which wrapped copies of the grid reach the screen.
        int off0 = 0, off1 = 0;
        if (mWrapX) {
            // Extra copies are drawn only when the visible range crosses a grid edge, and never
            // for non-wrapping grids.
            if (ix0 - 1 < 0) off0 = -1;
            if (ix1 + 1 >= mNumX) off1 = 1;
        }
        
        float winXBase = (float)(-mScreenXBase)/mScreenScale;
        float winWidth = (float)(Gdx.graphics.getWidth())/mScreenScale;
        for (int off = off0; off <= off1; off++) {
            int scrXBase = mScreenXBase + off*mNumX*mScreenScale;
            float winX0 = winXBase - off*mNumX;
            for (Attacker att : mAttackers) {
                if (att.visible(winX0, winX0 + winWidth)) {
                    att.draw(batch, scrXBase, mScreenYBase, mScreenScale);
                }
            }
        }
       
        for (int off = off0; off <= off1; off++) {
            int scrXBase = mScreenXBase + off*mNumX*mScreenScale;
            float winX0 = winXBase - off*mNumX;
            for (GridEntity thing : mThings) {
                if (thing.visible(winX0, winX0 + winWidth)) {
                    thing.draw(batch, scrXBase, mScreenYBase, mScreenScale);
                }
            }
        }
    }

}
