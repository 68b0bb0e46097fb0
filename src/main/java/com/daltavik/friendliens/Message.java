/*
 * Defines the Kryo-serialisable messages that are exchanged between the host and players. Each
 * subclass carries public fields, a no-arg constructor for Kryo to instantiate it, and a toString
 * for debug logs. On receipt, NetPipe stamps the sender's connection id into the base field.
 */
package com.daltavik.friendliens;

import com.esotericsoftware.kryo.Kryo;

public class Message {

	/**
	 * RequestJoin carries this number by default.
	 */
	public static final int VERSION = 8;

	/**
	 * Defaults to -1, the same id NetPipe uses for the local player; NetPipe overwrites it with
	 * the sender's id for every message it receives over the network.
	 */
	public int mConnectionId = -1;

	/**
	 * NetPipe creates these itself when a connection drops or the device disconnects.
	 */
	public static class Disconnected extends Message {
		public String mText;
		public Disconnected() {}
		public Disconnected(String text) { mText = text; }
		public String toString() { return "Disconnected [connection " + mConnectionId + "]: " + mText; }
	}

	public static class RequestJoin extends Message {
		public int mVersion = VERSION;
		public String toString() { return "RequestJoin [connection " + mConnectionId + "] version=" + mVersion; }
	}

	public static class ConfirmJoin extends Message {
		public String toString() { return "ConfirmJoin"; }
	}
	
	public static class StartGame extends Message {
		public int mNumPlayers;
		public int mPlayerId;
		/**
		 * The seed is sent with the message but is left out of toString.
		 */
		public long mRandomSeed;
		public StartGame() {}
		public StartGame(int num, int id, long s) { mNumPlayers = num; mPlayerId = id; mRandomSeed = s; }
		public String toString() { return "StartGame: num=" + mNumPlayers + " id=" + mPlayerId; }
	}
	
	public static class GameOver extends Message {
		public String mText;
		public GameOver() {}
		public GameOver(String t) { mText = t; }
		public String toString() { return "GameOver: text=" + mText; }
	}

	public static class Checksum extends Message {
		public long mValue;
		public Checksum() {}
		public Checksum(long v) { mValue = v; }
		public String toString() { return "Checksum: value=" + mValue + " connection=" + mConnectionId; }
	}

	public static class Deploy extends Message {
		public int mSupplyId;
		public int mXSquare;
		public int mYSquare;
		public Deploy() {}
		public Deploy(int sId, int xSq, int ySq) { mSupplyId = sId; mXSquare = xSq; mYSquare = ySq; }
		public String toString() { return "Deploy: supply=" + mSupplyId + " x=" + mXSquare + " y=" + mYSquare; }
	}
	
	public static class Move extends Message {
		public int mXSquare;
		public int mYSquare;
		public int mXMove;
		public int mYMove;
		public Move() {}
		public Move(int xSq, int ySq, int dx, int dy) { mXSquare = xSq; mYSquare = ySq; mXMove = dx; mYMove = dy; }
		public String toString() { return "Move: x=" + mXSquare + " y=" + mYSquare + " dx=" + mXMove + " dy=" + mYMove; }
	}
	
	public static class Turn extends Message {
		public int mPlayerId;
		public int mState;
		public Turn() {}
		public Turn(int pId, int state) { mPlayerId = pId; mState = state; }
		public String toString() { return "Turn: player=" + mPlayerId + " state=" + mState; }
	}

	public static class Update extends Message {
		/**
		 * Bundles several messages into one send; NetPipe skips logging these.
		 */
		public Message[] mMessages = null;
	}

	/**
	 * Kryo gives class ids in registration order, so both ends must call this with the same list;
	 * Message[] is registered so that Update's array field can be serialised.
	 */
	public static void registerKryo(Kryo kryo) {
		kryo.register(Disconnected.class);
		kryo.register(RequestJoin.class);
		kryo.register(ConfirmJoin.class);
		kryo.register(StartGame.class);
		kryo.register(GameOver.class);
		kryo.register(Checksum.class);
		kryo.register(Deploy.class);
		kryo.register(Move.class);
		kryo.register(Turn.class);
		kryo.register(Message[].class);
		kryo.register(Update.class);
	}

}
