/*
 * Shows the title menu: a title line centred above a three-entry button menu, plus a quit button.
 * Each frame, update polls the menu. A press starts a short delay, and when it runs out the screen
 * switches according to the pressed index. The quit button is honoured only while no change is
 * pending. dispose tears down the shared Env, and the other lifecycle hooks only log.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TitleScreen implements Screen {

    private MainGame mGame;
    
    private Text mTitle;
    private ButtonMenu mButtons;
    private ImageButton mQuitButton;
    
    private float mChangeTimer;
    
    public TitleScreen(MainGame game) {
        mGame = game;
    }
    
    @Override
    public strictfp void dispose() {
        Env.debug("TitleScreen.dispose()");
        Env.dispose();
    }

    @Override
    public strictfp void resize(int width, int height) {
        Env.debug("TitleScreen.resize(" + width + "," + height + ")");
    }

    @Override
    public strictfp void show() {
        Env.debug("TitleScreen.show()");
        mTitle = new Text("Friends vs Aliens", Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 2.0f);
        mTitle.setColour(1.0f, 0.2f, 0.8f, 1.0f);
        mButtons = new ButtonMenu(new String[] { "Play Alone", "Host Friends", "Join Friends" }, true);
        // Lays title and menu out as one block centred vertically. With a 60-high title, 200-high
        // menu and 480-high screen: gap 45, area 305, baseY 87, titleY 332.
        int gap = (int)(0.75f*mTitle.ySize());
        int areaSize = mTitle.ySize() + gap + mButtons.ySize();
        int baseY = (Gdx.graphics.getHeight() - areaSize)/2;
        int titleY = baseY + mButtons.ySize() + gap;
        mButtons.shift(0, baseY - mButtons.yPos());
        mTitle.shift(0, titleY - mTitle.yPos());
        mQuitButton = new ImageButton(Env.spriteStore().sprite(SpriteStore.QUIT_BUTTON), 0.073f);
        mQuitButton.useAsBackButton(true);
        mChangeTimer = 0.0f;
    }

    @Override
    public strictfp void hide() {
        Env.debug("TitleScreen.hide()");
    }

    @Override
    public strictfp void pause() {
        Env.debug("TitleScreen.pause()");
    }

    @Override
    public strictfp void resume() {
        Env.debug("TitleScreen.resume()");
    }

    @Override
    public strictfp void render(float delta) {
        update(delta);
        draw();            
    }
    
    private strictfp void update(float delta) {
        mButtons.update(delta);
        // A positive timer means a menu press is pending. The screen changes only once the
        // countdown reaches zero, and the timer is reset first so the switch happens once.
        if (mChangeTimer > 0.0f) {
            mChangeTimer -= delta;
            if (mChangeTimer <= 0.0f) {
                mChangeTimer = 0.0f;
                switch (mButtons.pressed()) {
                // Index 0 starts a local GameScreen with no network peers passed, 1 goes to
                // hosting and 2 to searching for a host.
                case 0:
                    mGame.setScreen(new GameScreen(mGame, null, null, 1, 0));
                    break;
                case 1:
                    mGame.setScreen(new HostScreen(mGame));
                    break;
                case 2:
                    mGame.setScreen(new JoinSearchScreen(mGame));
                    break;
                default: 
                    assert(false);
                    break;
                }                
            }
        } else {
            // -1 means no menu entry is pressed, so the countdown starts only on an actual press.
            if (mButtons.pressed() != -1) {
                mChangeTimer = kChangeDelay;
                mQuitButton.freeze(false);
            }
        }
        mQuitButton.update(delta);
        // Requiring a zero timer stops quitting from overlapping a pending screen change. The
        // large timer value then keeps both the quit check and new menu presses from firing again
        // while the app exits.
        if (mQuitButton.on() && mChangeTimer == 0.0f) {
            mQuitButton.freeze(true);
            mButtons.freeze();
            mChangeTimer = 10000.0f;
            Gdx.app.exit();
            Env.debug("Exiting...");
        }
    }
    
    private strictfp void draw() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        SpriteBatch batch = mGame.spriteBatch();
        batch.begin();
        mQuitButton.draw(batch);
        mButtons.draw(batch);
        mTitle.draw(batch);
        batch.end();      
    }
    
    private static final float kChangeDelay = 0.2f;
  
}
