package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntArray;

import java.util.Arrays;

/**
 * The main screen for a single-player or multi-player game.
 *
 */
public class GameScreen implements Screen {

    private MainGame mGame;
    private NetPipe mNetPipe;

    private final int mNumPlayers;
    private final int mPlayerId; // 0, 1, ...the numbering of players

    private Director mDirector;
    private Coordinator mCoordinator;
    private Conductor mConductor;
    private Grid mGrid;
    private Depot [] mDepots;
    private TurnControls mTurnControls;
    private MoveMarker mMoveMarker;
    private Text mText;

    private boolean mPlayerHasLost;
    private float mGameOverTimer; // countdown after game over
    private static final float kGameOverDelay = 3.0f; // number of seconds

    private double mTimeSince; // time since last update (see render method)
    private boolean[] mTouched; // whether each touch pointer was down (see checkInput method)
    
    private PingDisplay mPingDisplay;

    private static final int kChecksumTickRatio = 60;
    private int mChecksumTick; // counter for when to send a checksum request (in debug mode)

    // Parameters relating to whether this is a multiplayer game.
    //
    //  * For a single-player game (no connection): numPlayers = 1, connectionList = null,
    //    playerId = 0.
    //
    //  * For a multi-player, hosting: numPlayers = ?, connectionList = ?, playerId = 0.
    //
    //  * For a multi-player, joining: numPlayers = ?, connectionList = null, playerId = ?
    //
    public GameScreen(MainGame game, 
                      NetPipe netPipe, IntArray connectionList,
                      int numPlayers, int playerId) 
    {
        // A host passes a connection list with one entry per player, or null to have one built
        // here. A joining player passes null and must have a non-zero id.
        assert(numPlayers > 0);
        assert(playerId >= 0 && playerId < numPlayers);
        
        mGame = game;
        
        mNetPipe = (netPipe != null) ? netPipe : new NetPipe();
        mPingDisplay = new PingDisplay(mNetPipe);

        if ( mNetPipe.isHosting() ) {
        
            if (connectionList == null) {

                assert(numPlayers == 1 || Env.debugMode());

                // -1 for the local player, -2 for no player
                connectionList = new IntArray();
                for (int k = 0; k < numPlayers; k++) {
                    connectionList.add((k == playerId) ? -1 : -2);
                }

            } else {

                assert(connectionList.size == numPlayers);

            }

            mConductor = new Conductor(mNetPipe, connectionList);

        } else {
        
            // Only the host runs a Conductor, so a joining screen must never rely on mConductor
            // being non-null.
            assert(connectionList == null);
            assert(numPlayers > 1);
            assert(playerId > 0);

            mConductor = null;

        }
        
        mNumPlayers = numPlayers;
        mPlayerId = playerId;

        mPlayerHasLost = false;
        mGameOverTimer = 0.0f; // inactive

        mTimeSince = 0.0;
        mTouched = new boolean[2];
        Arrays.fill(mTouched, false);
    }

    @Override
    public strictfp void dispose() {
        Env.debug("GameScreen.dispose()");
        Env.dispose();
    }

    @Override
    public strictfp void resize(int width, int height) {
        Env.debug("GameScreen.resize("+width+","+height+")");
    }

    @Override
    public strictfp void show() {
        Env.debug("GameScreen.show()");
        
        // Create the various game elements.
        if (mNumPlayers == 1) {
            makeLayout1Player();
        } else if (mNumPlayers == 2) {
            makeLayout2Player();
        } else {
            makeLayoutNPlayer();
        }
        
        mDirector = new Director(mGrid, mDepots);

        mCoordinator = new Coordinator(mNetPipe, mGrid, mDepots, mConductor);

        mMoveMarker = null;

        mChecksumTick = kChecksumTickRatio;
    }

    // Position the grid and the other elements.
    private strictfp void makeLayout1Player() {
        assert(mNumPlayers == 1);
        assert(mPlayerId == 0);

        mGrid = new Grid(mNumPlayers);
        
        // NUM_Y rows of height/NUM_Y fill the screen height. For example, a height of 720 gives
        // tile 102, a grid 714 pixels tall, and y = 3.
        int tile = Gdx.graphics.getHeight()/Grid.NUM_Y;
        int xgap = (int)(0.8f*tile), ygap = (int)(0.5f*tile);
        int nudge = tile/2;
        // This is the grid columns, plus the gap, plus one depot column, less the nudge, so the
        // whole group can be centred horizontally.
        int width = tile*Grid.NUM_X1 + xgap + tile - nudge;
        int x = (Gdx.graphics.getWidth() - width)/2;
        int y = (Gdx.graphics.getHeight() - tile*Grid.NUM_Y)/2;
        int xDepot = x + tile*mGrid.numX() + xgap, yDepot = y + ygap;
        mGrid.setScreenPosition(x, y, tile);
        
        mDepots = new Depot [1];
        mDepots[0] = new MainDepot(mGrid, mPlayerId);
        mDepots[0].setScreenPosition(xDepot, yDepot, tile);
        
        mTurnControls = null;
    }
    
    // Position the grid and the other elements.
    private strictfp void makeLayout2Player() {
        assert(mNumPlayers == 2);
        assert(mPlayerId == 0 || mPlayerId == 1);

        mGrid = new Grid(mNumPlayers);
        
        int tile = Gdx.graphics.getHeight()/Grid.NUM_Y;
        int width = tile*Grid.NUM_X1;
        int shift = (int)(0.5f*tile); // shifting the grid to the left or right
        int x = (Gdx.graphics.getWidth() - width)/2;
        int y = (Gdx.graphics.getHeight() - tile*Grid.NUM_Y)/2;
        // Player 1's own columns are 4 to 7, so the grid moves a full player-width left to bring
        // them to where player 0's columns would be.
        if (mPlayerId == 0) {
            x -= shift;
        } else {
            x += shift; 
            x -= Grid.NUM_X1*tile; 
        }
        mGrid.setScreenPosition(x, y, tile);
        
        int margin = Math.max(x, Gdx.graphics.getWidth() - (x + 2*width));

        int xgap = (int)Math.max(0.5f*tile, margin - 2.5f*tile);
        int ygap = (int)(0.5f*tile);
        int yDepot = y + ygap;
        mDepots = new Depot [mNumPlayers];
        for (int player = 0; player < mNumPlayers; player++) {
            if (player == mPlayerId) {
                // The local depot is pinned to the right edge of the screen. Other players' depots
                // sit just below the screen at y = -tile and are never visible.
                int xDepot = Gdx.graphics.getWidth() - tile - xgap;
                mDepots[player] = new MainDepot(mGrid, mPlayerId);
                mDepots[player].setScreenPosition(xDepot, yDepot, tile);
            } else {
                int xDepot = x + (int)((player*Grid.NUM_X1 + 1.5f)*tile);
                mDepots[player] = new Depot(mGrid);
                mDepots[player].setScreenPosition(xDepot, -tile, tile);
            }
        }
        
        mTurnControls = new TurnControls(mPlayerId == 1, mPlayerId == 0);
        mTurnControls.setScreenPosition(xgap, yDepot + 4*tile, tile);
    }
    
    // Position the grid and the other elements.
    private strictfp void makeLayoutNPlayer() {
        assert(mNumPlayers >= 3);
        assert(mPlayerId >= 0 && mPlayerId < mNumPlayers);

        mGrid = new Grid(mNumPlayers);
        
        int tile = Gdx.graphics.getHeight()/Grid.NUM_Y;
        int gap = (int)(0.5f*tile);
        int width = tile*Grid.NUM_X1;
        // Moving left by mPlayerId widths centres this player's own four columns. The grid wraps
        // for three or more players, so the other columns are still drawn.
        int x = (Gdx.graphics.getWidth() - width)/2 - mPlayerId*width;
        int y = (Gdx.graphics.getHeight() - tile*Grid.NUM_Y)/2;
        mGrid.setScreenPosition(x, y, tile);
        
        int yDepot = y + gap;
        mDepots = new Depot [mNumPlayers];
        for (int player = 0; player < mNumPlayers; player++) {
            if (player == mPlayerId) {
                int xDepot = Gdx.graphics.getWidth() - tile - gap;
                mDepots[player] = new MainDepot(mGrid, mPlayerId);
                mDepots[player].setScreenPosition(xDepot, yDepot, tile);
            } else {
                int xDepot = x + (int)((player*Grid.NUM_X1 + 1.5f)*tile);
                mDepots[player] = new Depot(mGrid);
                mDepots[player].setScreenPosition(xDepot, -tile, tile);
            }
        }
        
        mTurnControls = new TurnControls(true, true);
        mTurnControls.setScreenPosition(gap, yDepot + 3*tile, tile);
    }
    
    @Override
    public strictfp void hide() {
        Env.debug("GameScreen.hide()");
    }

    @Override
    public strictfp void pause() {
        Env.debug("GameScreen.pause()");
        // Only multi-player games hold a connection that has to be dropped when the app is paused.
        if (mNumPlayers > 1) {
            mNetPipe.disconnect();
        }
    }

    @Override
    public strictfp void resume() {
        Env.debug("GameScreen.resume()");
    }

    @Override
    public strictfp void render(float deltaTime) {
        
        // This implementation of the main loop allows for a fixed update
        // rate, regardless of how frequently the draw method is called.
        // Capping the step keeps a long stall to at most about six catch-up updates (0.1 /
        // (1/60)), instead of an unbounded burst.
        final float maxStep = 0.1f; // max allowed step time
        
        // Even if the draw method is only being called every half 
        // second (for example), this loop will attempt to iterate 
        // the appropriate number of times so as to maintain a 60Hz 
        // update rate.
        
        mTimeSince += Math.min(deltaTime, maxStep);
        
        // The comparison is strict, so a leftover of exactly one tick waits for the next frame.
        while (mTimeSince > Env.TICK_TIME) {
            update();
            mTimeSince -= Env.TICK_TIME;
        }

        if (mPingDisplay != null) {
            mPingDisplay.update(deltaTime);
        }
        
        draw();
    }

    private strictfp void update() {

        // transfer messages between players
        mCoordinator.updateTime();

        // repeat until time is stable
        final int maxRepeats = 2;
        // A FROZEN status skips the game update entirely and a NORMAL one runs it once. Any other
        // status runs it a second time in the same tick.
        for (int repeats = 0; repeats < maxRepeats; repeats++) {
  
            // stop here if the game state is currently frozen
            Coordinator.Status status = mCoordinator.updateGame();
            if (status == Coordinator.Status.FROZEN) break;

            // game state and time variables are stable
            updateGame();
            if (status == Coordinator.Status.NORMAL) break;
            
        }

        if (Env.backButton()) {
            // Go back to the title screen.
            mNetPipe.close();
            mGame.setScreen(new TitleScreen(mGame));
        }
    }
    
    private strictfp void updateGame() {

        // update text and game objects
        mDirector.update();
        checkInput();
        mGrid.update();

        // The flag makes sure the game-over request is sent only once, however many updates the
        // win condition stays true.
        if (mGrid.attackersHaveWon() && !mPlayerHasLost) {
            mCoordinator.requestGameOver();
            // Local player has lost.
            mPlayerHasLost = true;
        }

        for (int k = 0; k < mDepots.length; k++) {
            mDepots[k].update();
        }
        
        if (mTurnControls != null) {
            int stateChange = mTurnControls.update();
            if (stateChange >= 0) {
                mCoordinator.requestTurn(mPlayerId, stateChange);
            }
        }
        
        if (mMoveMarker != null && !mMoveMarker.valid()) {
            mMoveMarker = null;
        }

        // Check for the end of the game.
        if (mCoordinator.gameOver()) {
            // A timer of zero means the countdown has not started. The first game-over update
            // starts it, and each later update takes off one 1/60 s tick, so 3 s is 180 updates.
            if (mGameOverTimer == 0.0f) {
                // Game has just ended.
                mGameOverTimer = kGameOverDelay;
                mText = new Text(mCoordinator.gameOverText(), 0.5f*Gdx.graphics.getWidth(), 
                                 0.55f*Gdx.graphics.getHeight(), 2.5f);
                mText.setColour(1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                mGameOverTimer -= Env.TICK_TIME;
                if (mGameOverTimer <= 0.0f) {
                    // Wait a bit and then leave the game screen.
                    mGameOverTimer = 0.0f; // inactive
                    mNetPipe.close();
                    mGame.setScreen(new TitleScreen(mGame));
                }
            }
        }
        
        // In debug builds, multi-player checksums are compared once every 60 updates, about once a
        // second, and stop when the game is over.
        if (Env.debugMode() && mNumPlayers > 1 && !mCoordinator.gameOver()) {
            // check through the checksum mechanism
            if (--mChecksumTick <= 0) {
                mCoordinator.compareChecksums(checksum());
                mChecksumTick = kChecksumTickRatio;
            }
        }
    }

    private strictfp void checkInput() {
        if (mCoordinator.gameOver()) {
            // Player is no longer allowed to provide input.
            return;
        }
        
        // Only pointers 0 and 1 are polled. A press is acted on only on the update where it goes
        // from up to down, so holding a finger does nothing further.
        for (int ptr = 0; ptr < mTouched.length; ptr++) {

            boolean wasTouched = mTouched[ptr];
            mTouched[ptr] = Gdx.input.isTouched(ptr);
            
            if (!wasTouched && mTouched[ptr]) {
                // reverse the y-coordinate
                int x = Gdx.input.getX(ptr), y = Gdx.graphics.getHeight() - 1 - Gdx.input.getY(ptr);

                // try clicking on the depot first
                MainDepot depot = (MainDepot) mDepots[mPlayerId];
                if (depot.click(x, y)) {
                    // the depot has handled the click
                    mMoveMarker = null;
                }else {
                    // convert to screen co-ordinates relative to the base of the grid
                    int dx = x - mGrid.screenXBase(), dy = y - mGrid.screenYBase();
                    // Using floor rather than truncation keeps clicks just left of or below the
                    // grid negative. For example, dx = -1 with scale 100 gives -1, not 0.
                    int xSquare = (int)Math.floor((float)dx/mGrid.screenScale());
                    int ySquare = (int)Math.floor((float)dy/mGrid.screenScale());
                    
                    if (mMoveMarker != null) {

                        // try passing click to marker
                        MoveMarker.Status status = mMoveMarker.click(xSquare, ySquare);
                        if (status == MoveMarker.Status.CANCEL_MARKER) {
                            mMoveMarker = null;
                        } else if (status == MoveMarker.Status.MOVE_DEFENDER) {
                            int xOld = mMoveMarker.xSquare(), yOld = mMoveMarker.ySquare();
                            // The move is sent as an offset from the marker's square, not as an
                            // absolute target.
                            mCoordinator.requestMove(xOld, yOld, xSquare - xOld, ySquare - yOld);
                            mMoveMarker = null;
                        }

                    } else {

                        // check we are not moving off the grid
                        if (xSquare >= 0 && xSquare < mGrid.numX() && 
                            ySquare >= 0 && ySquare < Grid.NUM_Y         ) {
                            // try clicking on a grid square
                            if (mGrid.player(xSquare) == mPlayerId) {
                                Defender def = mGrid.defender(xSquare, ySquare);

                                if (def == null) {
                                    // see if we are trying to put something down
                                    int supplyId = depot.selectionId();
                                    if (supplyId != -1) {
                                        mCoordinator.requestDeploy(supplyId, xSquare, ySquare);
                                        // Deselect the depot item - even though its 
                                        // position in the queue may not have changed. 
                                        depot.clearSelection(); 
                                        // Put up an animation of the defender being deployed.
                                        mGrid.addThing(new DeployMarker(xSquare, ySquare));
                                    }
                                } else if (MoveMarker.valid(mGrid, xSquare, ySquare)) {
                                    // try starting a move marker
                                    mMoveMarker = new MoveMarker(mGrid, xSquare, ySquare);
                                    // Starting a move cancels any pending deploy selection, so a
                                    // later click cannot do both.
                                    depot.clearSelection();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    // Return a 64-bit summary of the game state.
    //
    // Any changes in the internal states of Defenders and Attackers must
    // be reflected in this method.
    //
    private strictfp long checksum() {
        // Each contribution is shifted by 16*(ix%4) + 2*iy, which is 0 to 60 for iy 0 to 6. For
        // example, ix 5 and iy 3 give 22. Addition wraps in a long and is order-independent, so
        // every peer gets the same total from the same state.
        long total = 0;
        for (int ix = 0; ix < mGrid.numX(); ix++) {
            for (int iy = 0; iy < Grid.NUM_Y; iy++) {
                Defender def = mGrid.defender(ix, iy);
                if (def != null) {
                    long ch = def.checksum();
                    total += (ch<<(16*(ix % 4) + 2*iy));
                }
            }
            for (Attacker att : mGrid.attackers(ix)) {
                // Attackers are keyed by the row they currently occupy, so the same attacker at a
                // different row gives a different total.
                int iy = (int)Math.floor(att.yPos());
                long ch = att.checksum();
                total += (ch<<(16*(ix % 4) + 2*iy));
            }
        }
        return total;
    }
    
    private strictfp void draw() {    
        
        // clear the screen
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        SpriteBatch batch = mGame.spriteBatch();
        batch.begin();
    
        // Drawing order sets the layering: grid first, then depots, controls, move marker, text
        // and ping display on top.
        mGrid.draw(batch);
        
        for (int k = 0; k < mDepots.length; k++) {
            mDepots[k].draw(batch);
        }
        
        if (mTurnControls != null) {
            mTurnControls.draw(batch);
        }
        
        if (mMoveMarker != null) {
            mMoveMarker.draw(batch);
        }
        
        if (mText != null) {
            mText.draw(batch);
        }
        
        if (mPingDisplay != null) {
            mPingDisplay.draw(batch);
        }
        
        batch.end();
    }
}
