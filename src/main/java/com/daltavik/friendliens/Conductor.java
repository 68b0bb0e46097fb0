/*
 * Runs on the host. Each update drains the messages sent to the host and batches deploy, move and
 * turn requests into one Update, which is broadcast to every listed connection. Join, disconnect,
 * game-over and checksum messages are answered directly instead of being batched. A player's
 * position in the connection list is also its index into the per-player checksum cursors, and
 * checksum tracking exists only if debug mode was on when the object was built.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.LongArray;

import java.util.Arrays;

public class Conductor {
	
	private final NetPipe mNetPipe;
	private IntArray mConnectionList;
	private Array<Message> mOutgoingMessages;
	/**
	 * Set once the first GameOver is relayed, so later GameOver messages are not broadcast again.
	 */
	private boolean mGameOver;
	// debug
	private int[] mChecksumIndex;
	/**
	 * Holds checksums that not every player has moved past yet, oldest first. mChecksumIndex holds
	 * each player's position of its latest report in this list.
	 */
	private LongArray mChecksums;
	
	public Conductor(NetPipe netPipe, IntArray connectionList) {
		assert netPipe != null;
		mNetPipe = netPipe;
		assert connectionList != null;
		mConnectionList = connectionList;
		mOutgoingMessages = new Array<Message>();
		mGameOver = false;
		if (Env.debugMode()) {
			mChecksumIndex = new int[mConnectionList.size];
			// -1 means no report yet, so a player's first checksum lands at index 0.
			Arrays.fill(mChecksumIndex, -1);
			mChecksums = new LongArray();
		}
	}
	
	public strictfp void update() {
		
		mOutgoingMessages.clear();
		for (;;) {
			Message object = mNetPipe.getHostMessage();
			if (object == null) break;
			if (object instanceof Message.Deploy) {
				mOutgoingMessages.add(object);
			} else if (object instanceof Message.Move) {
				mOutgoingMessages.add(object);
			} else if (object instanceof Message.Turn) {
				mOutgoingMessages.add(object);
			} else if (object instanceof Message.RequestJoin) {
				Message.RequestJoin message = (Message.RequestJoin)object;
				mNetPipe.sendToPlayer(new Message.Disconnected("Game in progress"), 
						message.mConnectionId);
			} else if (object instanceof Message.Disconnected) {
				Message.Disconnected message = (Message.Disconnected)object;
				// Only the loss of a connection in this game is relayed to the players.
				if (mConnectionList.contains(message.mConnectionId)) {
					// pass back to remaining players
					mNetPipe.sendToPlayers(new Message.Disconnected("Connection lost"), 
							mConnectionList);
				}
			} else if (object instanceof Message.GameOver) {
				if (!mGameOver) {
					// pass broadcast to players
					mNetPipe.sendToPlayers(new Message.GameOver(null), mConnectionList);
					mGameOver = true;
				}
			} else if (object instanceof Message.Checksum) {
				if (!compareChecksums((Message.Checksum)object)) {
					mNetPipe.sendToPlayers(new Message.Disconnected("Synchronization error"), 
							mConnectionList);
				}
			} else {
				Env.debug("Unrecognized message: " + object);
				assert false;
			}
		}
		
		// An Update goes out on every call, even an empty one. mMessages is then left null, which
		// Coordinator treats as a completed step with no actions, so players still advance.
		Message.Update updateMessage = new Message.Update();
		if (mOutgoingMessages.size > 0) {
			updateMessage.mMessages = new Message[mOutgoingMessages.size];
			for (int k = 0; k < mOutgoingMessages.size; k++) {
				updateMessage.mMessages[k] = mOutgoingMessages.get(k);
			}
			mOutgoingMessages.clear();
		}
		// broadcast to players
		mNetPipe.sendToPlayers(updateMessage, mConnectionList);
		
	}
	
	// this debugging method checks that all players' checksums are identical
	private strictfp boolean compareChecksums(Message.Checksum message) {
		assert Env.debugMode();
		int player = mConnectionList.indexOf(message.mConnectionId);
		assert player >= 0;
		long checksum = message.mValue;
		// The cursor moves one place per report. A position already filled by a faster player must
		// match; otherwise the value is appended as the newest entry.
		int index = ++(mChecksumIndex[player]);
		if (index < mChecksums.size) {
			assert index >= 0;
			if (mChecksums.get(index) != checksum) {
				Env.debug("Player " + player + " checksum " + checksum + " != " + mChecksums.get(index));
				return false;
			}
		} else {
			assert index == mChecksums.size;
			mChecksums.add(checksum);
		}
		// With two players: player 0 reports A and B, then player 1 reports A, giving cursors 1
		// and 0 and list [A, B]. When player 1 reports B, both cursors are at least 1, so both
		// drop to 0 and A is removed, leaving [B].
		if (index == 1) {
			// check if every player is reporting a second checksum; if so, 
			// then we can pop the first one
			boolean cleanup = true;
			for (int k = 0; k < mChecksumIndex.length; k++) {
				if (mChecksumIndex[k] < 1) cleanup = false;
			}
			if (cleanup) {
				for (int k = 0; k < mChecksumIndex.length; k++) {
					mChecksumIndex[k]--;
				}
				mChecksums.removeIndex(0);
			}
		}
		return true;
	}
	
}
