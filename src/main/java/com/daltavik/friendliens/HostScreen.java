package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntArray;

/**
 * Lobby for the hosting player: collects joining connections until Start launches the game with
 * them, or Cancel drops them all.
 */
public class HostScreen implements Screen {
	
	public HostScreen(MainGame game) {
		mGame = game;
	}

	@Override
	public void dispose() {
		Env.debug("HostScreen.dispose()");
		Env.dispose();
	}

	@Override
	public void resize(int width, int height) {
		Env.debug("HostScreen.resize("+width+","+height+")");
	}

	@Override
	public void show() {
		Env.debug("HostScreen.show()");
		// initialise
		if (mNetPipe == null) {
			mNetPipe = new NetPipe();
			// show() can run more than once, so the server is started only once. If it fails,
			// mNetPipe stays null and the info text reports a network error.
			boolean okay = mNetPipe.startServer();
			if (!okay) mNetPipe = null;
		}
		mConnectionList = new IntArray();
		mTitle = new Text("Waiting for friends...", Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, 2f);
		mTitle.setColour(1f, 0.2f, 0.8f, 1f);
		// The menu must exist before makeInfoText(), which disables Start while no friend has
		// joined.
		mButtons = new ButtonMenu(new String[] { "Start", "Cancel" }, false);
		// set the cancel button
		mButtons.setBackButton(1);
		// make the info text and position everything
		makeInfoText();
		// work out how thick we can make the gaps
		int gapA = (int)(0.75f * mTitle.ySize());
		int gapB = (int)(0.75f * mTitle.ySize());
		int height = mTitle.ySize() + gapA + mInfo.ySize() + gapB + mButtons.ySize();
		// Stacked bottom-up: buttons at y0, info text at y1, title at y2, with the whole block
		// centred vertically.
		int y0 = (Gdx.graphics.getHeight() - height)/2;
		int y1 = y0 + mButtons.ySize() + gapB;
		int y2 = y1 + mInfo.ySize() + gapA;
		// shift everything into place
		mButtons.shift(0, y0 - mButtons.yPos());
		mInfo.shift(0, y1 - mInfo.yPos());
		mTitle.shift(0, y2 - mTitle.yPos());
		// optional text to show the IP address
		mAddress = null;
		if (mNetPipe != null) {
			String ip = NetPipe.getLocalAddress();
			if (ip != null) {
				String text = "IP: "+ip+"  Port: "+NetPipe.PORT_TCP;
				mAddress = new Text(text, Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight(), 1f);
				mAddress.setColour(0.3f, 0.3f, 0.3f, 1f);
				// Hangs just below the top edge of the screen, lowered by three quarters of its
				// own height.
				mAddress.shift(0, -(int)(0.75f*mAddress.ySize()));
			}
		}
		// reset the timers, etc
		mChangeTimer = 0f;
	}
	
	// amount of time to wait before reacting to a button press
	private final static float kChangeDelay = 0.2f;
	
	private MainGame mGame;
	
	private Text mTitle;
	private Text mInfo;
	private Text mAddress;
	private ButtonMenu mButtons;
	
	// make a suitable message about the current number of connections
	private void makeInfoText() {
		String text;
		if (mNetPipe == null) {
			text = "Oops! Network error, sorry";
		} else if (mConnectionList.size == 0) {
			text = "No friends have joined you yet";
		} else if (mConnectionList.size == 1) {
			text = "One friend has joined you";
		} else if (mConnectionList.size <= 10) {
			String[] nums = new String[] { "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };
			// Index is size minus two, so a size of 2 gives "Two" and 10 gives "Ten".
			text = nums[mConnectionList.size - 2] + " friends have joined you";
		} else {
			text = mConnectionList.size + " friends have joined you";
		}
		float x = Gdx.graphics.getWidth()/2;
		float y = Gdx.graphics.getHeight()/2;
		// A rebuilt message keeps the centre of the previous one, so the position set in show()
		// survives later updates.
		if (mInfo != null) { x = mInfo.xPos() + 0.5f*mInfo.xSize(); y = mInfo.yPos() + 0.5f*mInfo.ySize(); }
		mInfo = new Text(text, x, y, 1.1f);
		mInfo.setColour(0.5f, 1f, 0f, 1f);
		// update the buttons
		mButtons.disableButton(0, mConnectionList.size == 0);
	}

	@Override
	public void hide() {
		Env.debug("HostScreen.hide()");
	}

	@Override
	public void pause() {
		Env.debug("HostScreen.pause()");
		if (mNetPipe != null) mNetPipe.disconnect();  // TODO may want to be more subtle and make resume() possible?
	}

	@Override
	public void resume() {
		Env.debug("HostScreen.resume()");
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw();
	}
	
	// the state of the game
	private NetPipe mNetPipe;
	private IntArray mConnectionList;
	
	// timer used when leaving the screen
	private float mChangeTimer;
	
	private void update(float delta) {  // TODO want to cap max delta?
		if (mNetPipe != null) {
			// look for incoming messages from new friends
			Message msg;
			while ((msg = mNetPipe.getHostMessage()) != null) {
				Env.debug("Received message: "+msg.toString());
				int connection = msg.mConnectionId;
				if (msg instanceof Message.Disconnected) {
					mConnectionList.removeValue(connection);
					makeInfoText();
				} else if (msg instanceof Message.RequestJoin) {
					int version = ((Message.RequestJoin)msg).mVersion;
					// Only this version may join. Other versions are told why and are not added
					// to the list.
					if (version != Message.VERSION) {
						mNetPipe.sendToPlayer(new Message.Disconnected("Wrong version"), connection);
					} else if (!mConnectionList.contains(connection)) {
						mConnectionList.add(connection);
						mNetPipe.sendToPlayer(new Message.ConfirmJoin(), connection);
						makeInfoText();
					}
				} else {
					assert false;
				}
			}
			// clear out any remaining messages
			while ((msg = mNetPipe.getPlayerMessage()) != null) {
				Env.debug("Ignored message: "+msg.toString());
			}
		}
		// might have buttons being pressed or whatever
		mButtons.update(delta);
		// A press only starts the timer. The chosen action runs once kChangeDelay has run out.
		if (mChangeTimer > 0f) {
			mChangeTimer -= delta;
			if (mChangeTimer <= 0f) {
				mChangeTimer = 0f;
				switch (mButtons.pressed()) {
				case 0:
					// Every friend may have left during the delay. Then the press is undone
					// instead of starting a solo game.
					if (mConnectionList.size > 0) {
						// The host is a player too: friends get ids 1 to n and the host is 0.
						int numPlayers = mConnectionList.size + 1;
						long seed = Env.rand().l();
						// The host is reseeded with the value it sends, so host and friends start
						// from the same random sequence.
						Env.rand().setSeed(seed);
						for (int k = 0; k < mConnectionList.size; k++) {
							int id = k+1;
							mNetPipe.sendToPlayer(new Message.StartGame(numPlayers, id, seed), mConnectionList.get(k));
						}
						// The -1 placeholder makes list index equal player id, with the host's
						// slot holding no connection.
						mConnectionList.insert(0, -1);
						mGame.setScreen(new GameScreen(mGame, mNetPipe, mConnectionList, numPlayers, 0));
					} else {
						mButtons.reset();
					}
					break;
				case 1:
					if (mNetPipe != null) {
						mNetPipe.sendToPlayers(new Message.Disconnected("Host not hosting anymore"), mConnectionList);
						// TODO make sure the message has time to go out
						mNetPipe.close();
					}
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
	}
	
	private void draw() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		SpriteBatch batch = mGame.spriteBatch();
		batch.begin();
		mTitle.draw(batch);
		mInfo.draw(batch);
		mButtons.draw(batch);
		if (mAddress != null) mAddress.draw(batch);
		batch.end();
	}
	
}
