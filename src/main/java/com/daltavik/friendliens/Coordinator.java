package com.daltavik.friendliens;

/**
 * Game ticks follow display time ticks but only cross an update boundary once the host's Update
 * for it has arrived. This keeps every player in lockstep.
 */
public class Coordinator {
	
	public static enum Status {
		FROZEN,	// game is frozen
		NORMAL, // game is running as expected
		CATCHUP // game is running slowly to catch up
	}
	
	/**
	 * The conductor runs every 3rd time tick, so each Update covers 3 game ticks.
	 */
	private static final int kConductorTickRatio = 3;	// frequency to update conductor
	private static final int kUpdateFirstTick = 6;		// time until first game update
	private static final int kCatchupMaxTicks = 6;		// maximum delay before running catch-up mode
	
	private final NetPipe mNetPipe;
	private final Conductor mConductor;
	private final Depot[] mDepots;
	private final Grid mGrid;
	
	// time ticks, updated to match the regular refresh of the display
	private int mTimeTicks;
	// number of game ticks processed so far
	private int mGameTicks;
	// next tick when a game update can be processed
	private int mNextGameUpdate;
	// a message to show the player(s) when the game is over, or null
	private String mGameOverText;
	// keep track of turn messages for each player
	private int[] mTurnStates;
	
	public Coordinator(final NetPipe netPipe, Grid grid, Depot[] depots, Conductor conductor) {
		mNetPipe = netPipe;
		mGrid = grid;
		mDepots = depots;
		mConductor = conductor;
		assert (mConductor != null) == (netPipe.isHosting());
		mGameOverText = null;
		mTurnStates = new int[mGrid.mPlayerTargetAngles.length];
		// Both counters start at -1, so the first updateTime makes time tick 0.
		mTimeTicks = -1;
		mGameTicks = -1;
		// The first update falls at game tick 6, then every 3 ticks (6, 9, 12, ...). This leaves a
		// 6-tick buffer for host messages to arrive.
		mNextGameUpdate = kUpdateFirstTick;
	}
	
	public strictfp boolean gameOver() {
		return (mGameOverText != null);
	}
	public strictfp String gameOverText() {
		return mGameOverText;
	}
	
	public strictfp void requestDeploy(int supplyId, int xSquare, int ySquare) {
		mNetPipe.sendToHost(new Message.Deploy(supplyId, xSquare, ySquare));
	}
	
	public strictfp void requestMove(int xSquare, int ySquare, int xMove, int yMove) {
		mNetPipe.sendToHost(new Message.Move(xSquare, ySquare, xMove, yMove));
	}
	
	public strictfp void requestTurn(int playerId, int stateChange) {
		mNetPipe.sendToHost(new Message.Turn(playerId, stateChange));
	}
	
	public strictfp void requestGameOver() {
		mNetPipe.sendToHost(new Message.GameOver(null));
	}
	
	public strictfp void compareChecksums(long val) {
		assert Env.debugMode();
		mNetPipe.sendToHost(new Message.Checksum(val));
	}
	
	public strictfp void updateTime() {
		mTimeTicks++;
		// Only the host holds a conductor, as the constructor asserts.
		if (mConductor != null && mTimeTicks % kConductorTickRatio == 0) {
			mConductor.update();
		}
	}
	
	public strictfp Status updateGame() {
		
		assert mTimeTicks > mGameTicks;
		// Ticks between scheduled updates advance without reading any messages.
		if (mGameTicks + 1 == mNextGameUpdate) {
			boolean done = processUpdate();
			// If the Update hasn't arrived, the game tick is not advanced and the caller retries
			// next time. After game over, play advances regardless.
			if (!done && !gameOver()) {
				Env.debug("Missed update! Delay=" + (mTimeTicks - mGameTicks));
				return Status.FROZEN;
			}
			mNextGameUpdate += kConductorTickRatio;
		}
		mGameTicks++;
		int delay = mTimeTicks - mGameTicks;
		// Example: time 20, game 12 gives delay 8, which exceeds 6, so the result is CATCHUP.
		return (delay <= kCatchupMaxTicks || gameOver() ? Status.NORMAL : Status.CATCHUP);
	}
	
	private strictfp boolean processUpdate() {
		
		boolean doneUpdate = false; 
		// Disconnected and GameOver messages are consumed until an Update is found. At most one
		// Update is applied per call.
		while (!doneUpdate) {
			
			Object object = mNetPipe.getPlayerMessage();
			if (object == null) {
				// no messages to process; finish for now
				break;
			}
			
			if (object instanceof Message.Update) {
				Message.Update updateMessage = (Message.Update)object;
				if (updateMessage.mMessages != null) {
					for (Message message : updateMessage.mMessages) {
						if (message instanceof Message.Deploy) {
							processDeployMessage((Message.Deploy)message);
						} else if (message instanceof Message.Move) {
							processMoveMessage((Message.Move)message);
						} else if (message instanceof Message.Turn) {
							processTurnMessage((Message.Turn)message);
						} else {
							assert false;
						}
					}
				}
				doneUpdate = true;
			} else if (object instanceof Message.Disconnected) {
				mGameOverText = "Disconnected";
			} else if (object instanceof Message.GameOver) {
				mGameOverText = "Game Over";
			} else {
				Env.debug("Unrecognized message: " + object);
				assert false;
			}
			
		}
		return doneUpdate;
	}
	
	private strictfp void processDeployMessage(Message.Deploy message) {
		// Out-of-range squares or players are dropped rather than asserted.
		if (!onGrid(message.mXSquare, message.mYSquare)) return;
		final int playerId = mGrid.player(message.mXSquare);
		if (playerId < 0 || playerId >= mDepots.length) return;
		mDepots[playerId].deploy(message.mSupplyId, message.mXSquare, message.mYSquare);
	}
	
	private strictfp boolean onGrid(int xSquare, int ySquare) {
		return (xSquare >= 0 && xSquare < mGrid.numX() && ySquare >= 0 && ySquare < Grid.NUM_Y);
	}
	
	private strictfp void processMoveMessage(Message.Move message) {
		final int x0 = message.mXSquare;
		final int y0 = message.mYSquare;
		final int dx = message.mXMove;
		final int dy = message.mYMove;
		int x1 = x0 + dx;
		final int y1 = y0 + dy;
		// On a wrapping grid the destination column wraps, e.g. numX 8 and x1 -1 give 7. The check
		// after the wrap drops any move whose source or destination is off the grid.
		if (mGrid.wrapX()) x1 = Env.fold(x1, mGrid.numX());
		if (!onGrid(x0, y0) || !onGrid(x1, y1)) return;
		// replace the defender with a mover at its current square
		Defender def = mGrid.removeDefender(x0, y0);
		mGrid.addDefender(new Mover(def, dx, dy), x0, y0);
		// reserve the destination square
		mGrid.addDefender(new Reservation(), x1, y1);
	}
	
	private strictfp void processTurnMessage(Message.Turn message) {
		
		final int numPlayers = mGrid.numPlayers();
		final int playerId = message.mPlayerId;
		// The bound on mTurnStates also keeps the index valid for mPlayerTargetAngles, which has
		// the same length.
		if (playerId < 0 || playerId >= numPlayers || playerId >= mTurnStates.length) return;
		final int newState = message.mState;
		final int oldState = mTurnStates[playerId];
		// assert we actually have a change of direction
		assert newState != oldState; 
		// update (nominal) player angle, below, based on new state
		mTurnStates[playerId] = newState;
		
		// adjust angle for player whose turn is ending
		if (oldState == 3) {
			mGrid.mPlayerTargetAngles[Env.fold(playerId - 1, numPlayers)] = 0;
			mGrid.mPlayerTargetAngles[Env.fold(playerId + 1, numPlayers)] = 0;
		}
		// adjust angle for player whose turn is starting
		if (newState == 3) {
			if (oldState == 1 || oldState == 2) {
				mGrid.mPlayerTargetAngles[playerId] = 0;
			}
			// With two players both neighbours are the same slot (fold(-1,2) == fold(1,2) == 1).
			// So only the other player is set.
			if (numPlayers > 2) {
				mGrid.mPlayerTargetAngles[Env.fold(playerId - 1, numPlayers)] = 1;
				mGrid.mPlayerTargetAngles[Env.fold(playerId + 1, numPlayers)] = -1;
			} else {
				if (playerId == 0) {
					mGrid.mPlayerTargetAngles[1] = -1;
				} else {
					mGrid.mPlayerTargetAngles[0] = 1;
				}
			}
		} else {
			// A neighbour in state 3 controls this player's angle, so this player's own state is
			// recorded but not applied.
			if (mTurnStates[Env.fold(playerId - 1, numPlayers)] == 3 || 
				mTurnStates[Env.fold(playerId + 1, numPlayers)] == 3) 
			{
				// don't update (other than through the HOLD messages handled above)
			} else {
				// State 1 gives -1, state 2 gives +1, anything else 0.
				mGrid.mPlayerTargetAngles[playerId] = (newState == 1 
						? -1 : (newState == 2 ? 1 : 0));
			}
		}
		
	}
	
}
