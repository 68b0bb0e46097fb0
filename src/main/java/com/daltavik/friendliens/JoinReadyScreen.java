package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Client waits here after the host confirmed the join, until StartGame or Disconnected arrives.
 */
public class JoinReadyScreen implements Screen {
	
	public JoinReadyScreen(MainGame game, NetPipe netPipe) {
		mGame = game;
		mNetPipe = netPipe;
		mPingDisplay = new PingDisplay(mNetPipe);
	}

	@Override
	public void dispose() {
		Env.debug("JoinReadyScreen.dispose()");
		Env.dispose();
	}

	@Override
	public void resize(int width, int height) {
		Env.debug("JoinReadyScreen.resize("+width+","+height+")");
	}

	@Override
	public void show() {
		Env.debug("JoinReadyScreen.show()");
		mTitle = new Text("Waiting to start...", Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 2f);
		mTitle.setColour(1f, 0.2f, 0.8f, 1f);
		mButtons = new ButtonMenu(new String[] { "Cancel" }, false);
		mButtons.setBackButton(0);
		// work out how thick we can make the gaps
		int gap = (int)(0.75f * mTitle.ySize());
		int height = mTitle.ySize() + gap + mButtons.ySize();
		int y0 = (Gdx.graphics.getHeight() - height)/2;
		int y1 = y0 + mButtons.ySize() + gap;
		// shift everything into place
		mButtons.shift(0, y0 - mButtons.yPos());
		mTitle.shift(0, y1 - mTitle.yPos());
		// reset timers, etc.
		mChangeTimer = 0f;
	}
	
	// amount of time to wait before reacting to a button press
	private final static float kChangeDelay = 0.2f;
	
	private MainGame mGame;
	
	private Text mTitle;
	private ButtonMenu mButtons;

	@Override
	public void hide() {
		Env.debug("JoinReadyScreen.hide()");
	}

	@Override
	public void pause() {
		Env.debug("JoinReadyScreen.pause()");
		if (mNetPipe != null) mNetPipe.disconnect();  // TODO may want to be more subtle and make resume() possible?
	}

	@Override
	public void resume() {
		Env.debug("JoinReadyScreen.resume()");
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw();
	}
	
	
	private NetPipe mNetPipe;
	
	// timer used when leaving the screen
	private float mChangeTimer;
	
	// display the ping on screen
	private PingDisplay mPingDisplay;
	
	private void update(float delta) {  // TODO want to cap max delta?
		// look out for messages from the host
		Message msg;
		// Each exit returns at once, so no further messages are read and no buttons are handled
		// after the screen has changed.
		while (true) {
			msg = mNetPipe.getPlayerMessage();
			if (msg == null) break;
			Env.debug("Received message: "+msg.toString());
			if (msg instanceof Message.Disconnected) {
				// The host's reason text becomes the error shown on the failure screen.
				mNetPipe.close();
				String error = ((Message.Disconnected)msg).mText;
				mGame.setScreen(new JoinFailedScreen(mGame, error));
				return;
			} else if (msg instanceof Message.StartGame) {
				Message.StartGame start = (Message.StartGame)msg;
				// The host reseeded itself with this same value, so both sides share one random
				// sequence.
				Env.rand().setSeed(start.mRandomSeed);
				// A null connection list marks this player as a non-host, using the id the host
				// assigned.
				mGame.setScreen(new GameScreen(mGame, mNetPipe, null, start.mNumPlayers, start.mPlayerId));
				return;
			} else {
				assert(false);
			}
		}
		// update buttons
		mButtons.update(delta);
		if (mChangeTimer > 0f) {
			mChangeTimer -= delta;
			if (mChangeTimer <= 0f) {
				mChangeTimer = 0f;
				// can only happen after user cancels
				switch (mButtons.pressed()) {
				case 0:
					// The pipe is closed before leaving, since the title screen does not take it
					// over.
					mNetPipe.close();
					mGame.setScreen(new TitleScreen(mGame));
					break;
				default:
					assert(false);
				}
			}
		} else {
			if (mButtons.pressed() != -1) {
				mChangeTimer = kChangeDelay;
			}
		}	
		// ping display?
		if (mPingDisplay != null) mPingDisplay.update(delta);
	}
	
	private void draw() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = mGame.spriteBatch();
		batch.begin();
		mTitle.draw(batch);
		mButtons.draw(batch);
		// ping display
		if (mPingDisplay != null) mPingDisplay.draw(batch);
		batch.end();
	}
	
}
