package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.net.InetAddress;

/**
 * With a null host address the connection goes through connectToServer() with no address.
 * Otherwise that address is tried directly.
 */
public class JoinSearchScreen implements Screen {
	
	public JoinSearchScreen(MainGame game) {
		mGame = game;
		mHostAddress = null;
	}

	public JoinSearchScreen(MainGame game, InetAddress hostAddress) {
		mGame = game;
		mHostAddress = hostAddress;
	}

	@Override
	public void dispose() {
		Env.debug("JoinSearchScreen.dispose()");
		Env.dispose();
	}

	@Override
	public void resize(int width, int height) {
		Env.debug("JoinSearchScreen.resize("+width+","+height+")");
	}

	@Override
	public void show() {
		Env.debug("JoinSearchScreen.show()");
		mTitle = new Text("Searching for friends...", Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 1.8f);
		mTitle.setColour(1f, 0.2f, 0.8f, 1f);
		// position in the middle of the screen
		int nudge = (int)(0.5f * mTitle.ySize());
		// Example: a 720-high screen and 60-high title give y0 = 330 + 30 = 360, so the title's
		// bottom edge sits on the centre line.
		int y0 = (Gdx.graphics.getHeight() - mTitle.ySize())/2 + nudge;
		mTitle.shift(0, y0 - mTitle.yPos());
		// reset timers, etc.
		mSearchTimer = 0f;
		mConnected = false;
		mError = null;
	}
	
	// minimum search time before leaving the screen
	private static final float kSearchMinDelay = 0.5f;
	
	// longest we'll let the search go before assuming nothing is there
	private static final float kSearchMaxDelay = 8f;
	
	private MainGame mGame;
	
	// host address to look for (or null)
	private InetAddress mHostAddress;
	
	private Text mTitle;

	@Override
	public void hide() {
		Env.debug("JoinSearchScreen.hide()");
	}

	@Override
	public void pause() {
		Env.debug("JoinSearchScreen.pause()");
		if (mNetPipe != null) mNetPipe.disconnect();  // TODO may want to be more subtle and make resume() possible?
	}

	@Override
	public void resume() {
		Env.debug("JoinSearchScreen.resume()");
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw();
	}
	
	// whether or not we believe (without complaining) that we
	// have found a server
	private boolean mConnected;
	
	// description of error that prevents us carrying on
	private String mError;

	// timer used for searching on
	private float mSearchTimer;
	
	// pipe for messages between this machine and the host server
	private NetPipe mNetPipe;
	
	/**
	 * One stage per frame. The first frame (timer still 0) only resets state, the next opens the
	 * pipe, and later frames wait for an outcome.
	 */
	private void update(float delta) {  // TODO want to cap max delta?
		// look for incoming messages from the server
		if (mSearchTimer == 0f) {
			// just starting
			mConnected = false;
			mError = null;
			mNetPipe = null;
		} else if (mNetPipe == null) {
			// starting to connect
			mNetPipe = new NetPipe();
			boolean okay;
			if (mHostAddress != null) {
				 okay = mNetPipe.connectToServer(mHostAddress);
			} else {
				 okay = mNetPipe.connectToServer();
			}
			if (okay) {
				// The join request is sent only once, when the connection is made.
				mNetPipe.sendToHost(new Message.RequestJoin());
			} else {
				mError = "Could not find host";
				// A failed connection keeps its pipe. The error branch closes it once
				// kSearchMinDelay has passed.
				if (mHostAddress != null) mError += " " + mHostAddress.getHostAddress();
			}
		} else if (mError != null) {
			// stalled
			if (mSearchTimer > kSearchMinDelay) {
				// minimum search period completed
				mNetPipe.close();
				mNetPipe = null;
				// Success and failure both wait out kSearchMinDelay, so this screen stays up at
				// least half a second.
				mGame.setScreen(new JoinFailedScreen(mGame, mError));
			}
		} else if (mConnected && (mSearchTimer > kSearchMinDelay)) {
			// minimum search period completed
			mGame.setScreen(new JoinReadyScreen(mGame, mNetPipe));
		} else if (mSearchTimer > kSearchMaxDelay) {
			// time to give up
			mError = "Host is not responding";
		} else {
			// carry on waiting...
			Message msg;
			while ((msg = mNetPipe.getPlayerMessage()) != null) {
				Env.debug("Received message: "+msg.toString());
				if (msg instanceof Message.Disconnected) {
					// Reading stops at a disconnect. Later frames then take the error branch.
					mError = ((Message.Disconnected)msg).mText;
					break;
				} else if (msg instanceof Message.ConfirmJoin) {
					// Acted on in a later frame, once kSearchMinDelay has passed.
					mConnected = true;
				} else {
					assert(false);
				}
			}
		}
		// Incremented after the checks, so the first frame always sees zero.
		mSearchTimer += delta;
	}
	
	private void draw() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = mGame.spriteBatch();
		batch.begin();
		mTitle.draw(batch);
		batch.end();
	}
	
}
