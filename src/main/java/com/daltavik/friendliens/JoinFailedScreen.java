package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.net.InetAddress;

/**
 * Shown when joining fails. Offers a new search, a return to the title, or a typed host address.
 */
public class JoinFailedScreen implements Screen {
	
	public JoinFailedScreen(MainGame game, String error) {
		mGame = game;
		// The text is displayed, so it must not be null.
		assert(error != null);
		mError = error;
	}

	@Override
	public void dispose() {
		Env.debug("JoinFailedScreen.dispose()");
		Env.dispose();
	}

	@Override
	public void resize(int width, int height) {
		Env.debug("JoinFailedScreen.resize("+width+","+height+")");
	}

	@Override
	public void show() {
		Env.debug("JoinFailedScreen.show()");
		mTitle = new Text("Friends not found", Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 2f);
		mTitle.setColour(1f, 0.2f, 0.8f, 1f);
		mMessage = new Text(mError, Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 1.1f);
		mMessage.setColour(0.5f, 1f, 0f, 1f);
		mButtons = new ButtonMenu(new String[] { "Retry", "Cancel" }, false);
		mButtons.setBackButton(1);
		mAddressButton = new TextButton("Enter Host IP");
		// The address button takes the height of the menu buttons.
		mAddressButton.changeSize(mAddressButton.xSize(), mButtons.ySize());
		// work out how thick we can make the gaps
		int gapA = (int)(0.75f * mTitle.ySize());
		int gapB = (int)(0.75f * mTitle.ySize());
		int gapC = (int)(0.30f * mButtons.ySize());
		// Stacked bottom-up: menu, address button, message, title.
		int height = mTitle.ySize() + gapA + mMessage.ySize() + gapB + mAddressButton.ySize() + gapC + mButtons.ySize();
		int y0 = (Gdx.graphics.getHeight() - height)/2;
		int y1 = y0 + mButtons.ySize() + gapC;
		int y2 = y1 + mAddressButton.ySize() + gapB;
		int y3 = y2 + mMessage.ySize() + gapA;
		// shift everything into place
		mButtons.shift(0, y0 - mButtons.yPos());
		mAddressButton.shift(0, y1 - mAddressButton.yPos());
		mMessage.shift(0, y2 - mMessage.yPos());
		mTitle.shift(0, y3 - mTitle.yPos());
		// reset timers, etc.
		mChangeTimer = 0f;
		mEnteringAddress = false;
		mHostAddress = null;
	}
	
	// amount of time to wait before reacting to a button press
	private final static float kChangeDelay = 0.2f;
	
	private MainGame mGame;
	
	// message to display
	private final String mError;
	
	private Text mTitle;
	private Text mMessage;
	private TextButton mAddressButton;
	private ButtonMenu mButtons;

	@Override
	public void hide() {
		Env.debug("JoinFailedScreen.hide()");
	}

	@Override
	public void pause() {
		Env.debug("JoinFailedScreen.pause()");
	}

	@Override
	public void resume() {
		Env.debug("JoinFailedScreen.resume()");
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw();
	}
	
	// timer used when leaving the screen
	private float mChangeTimer;
	
	// special state if the IP address text is being entered
	private boolean mEnteringAddress;
	
	// valid IP address entered by the user
	private InetAddress mHostAddress;
	
	private void update(float delta) {  // TODO want to cap max delta?
		// update buttons
		mButtons.update(delta);
		if (mChangeTimer > 0f) {
			mChangeTimer -= delta;
			if (mChangeTimer <= 0f) {
				mChangeTimer = 0f;
				switch (mButtons.pressed()) {
				case 0:
					mGame.setScreen(new JoinSearchScreen(mGame));
					break;
				case 1:
					mGame.setScreen(new TitleScreen(mGame));
					break;
				default:
					assert(false);
				}
			}
		} else {
			if (mButtons.pressed() != -1) {
				mChangeTimer = kChangeDelay;
				// A menu choice is pending, so the address button is frozen as well.
				mAddressButton.freeze(false);
			}
		}	
		// might have entered some text
		mAddressButton.update(delta);
		// mEnteringAddress stops a second input dialog opening while one is already open.
		if (mAddressButton.on() && !mEnteringAddress) {
			// switch to the text input state
			mEnteringAddress = true;
			// disable buttons
			mAddressButton.freeze(true);
			mButtons.freeze();
			// go
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override public void input(String text) { receiveTextInput(text); }
				@Override public void canceled() { receiveTextInput(null); }
				}, "Host IP:", "X.X.X.X");
		}
		// is it time to start looking for a different host?
		if (mHostAddress != null) {
			mGame.setScreen(new JoinSearchScreen(mGame, mHostAddress));
		}
	}
	
	// notification that the system has returned from its "get text" method
	private void receiveTextInput(String text) {
		// cancel the input state
		mEnteringAddress = false;
		// re-enable buttons
		mAddressButton.unfreeze(false);
		// Undoes the freeze applied when the dialog opened.
		mButtons.reset();
		// analyse the result
		mHostAddress = null;
		// Cancel (null) or empty input leaves mHostAddress null, so the screen stays.
		if ((text != null) && !text.isEmpty()) {
			try {
				// getByName also accepts host names, which may need a DNS lookup. Failures are
				// logged and the screen stays.
				mHostAddress = InetAddress.getByName(text);
			} catch (Exception ex) {
				Env.debug("Invalid InetAddress: '"+text+"' ("+ex+")");
			}
		}
	}
	
	private void draw() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = mGame.spriteBatch();
		batch.begin();
		mTitle.draw(batch);
		mMessage.draw(batch);
		mAddressButton.draw(batch);
		mButtons.draw(batch);
		batch.end();
	}
	
}
