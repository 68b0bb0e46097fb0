/*
 * Carries Message objects between host logic and player logic, either over KryoNet TCP or within
 * the same device. A device with no client acts as host: host code polls mToHost through
 * getHostMessage, player code polls mToPlayer through getPlayerMessage, and messages for the local
 * connection id go straight into mToPlayer. A connected client sends to the host over TCP and gets
 * everything in mToPlayer. KryoNet listener callbacks run on its own thread and append to the
 * queues, which the game thread drains in FIFO order. At most one of server and client should
 * exist at a time; close drops both and empties the queues.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetPipe extends Listener {

	/**
	 * The client's host discovery also broadcasts on the UDP port.
	 */
	public static final int PORT_TCP = 55132;
	public static final int PORT_UDP = 55133;

	/**
	 * Equals Message's default mConnectionId, so a message with no id set is treated as coming
	 * from the local player.
	 */
	private static final int kLocalConnectionId = -1;
	/**
	 * Messages for this id are dropped without being sent.
	 */
	private static final int kDummyConnectionId = -2;

	private Server mServer = null;
	private Client mClient = null;
	
	// KryoNet's update thread adds to these while the game thread reads them, so each use locks
	// the queue.
	private Array<Message> mToPlayer = new Array<Message>();
	private Array<Message> mToHost = new Array<Message>();
	
	/**
	 * Also true when neither server nor client exists, i.e. play on this device only.
	 */
	public boolean isHosting() {
		return (mClient == null);
	}
	
	/**
	 * Returns the first non-loopback IPv4 address found. Failing that, it returns the first IPv6
	 * address with any '%' scope suffix cut off, or null. After an exception it returns whatever
	 * IPv6 address had been found so far.
	 */
	public static String getLocalAddress() {
		String ip = null;
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (addr.isLoopbackAddress()) continue;
					if (addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
					assert (addr.getAddress().length == 16);
					if (ip == null) {
						ip = addr.getHostAddress();
						int index = ip.indexOf('%');
						if (index >= 0) ip = ip.substring(0, index);
					}
				}
			}
			return ip;
		}
		catch (Exception ex) {
			Env.debug("NetPipe.getLocalAddress() - " + ex);
			ex.printStackTrace();
		}
		return ip;
	}
	
	public boolean startServer() {
		assert (mClient == null && mServer == null);
		mServer = new Server();
		// Registration has to happen before binding so that this end's class ids match the
		// clients'.
		Message.registerKryo(mServer.getKryo());
		try {
			mServer.bind(PORT_TCP, PORT_UDP);
			// The update thread starts only once bound, so a failed bind leaves none running.
			mServer.start();
			Env.debug("NetPipe - Server started (" + InetAddress.getLocalHost() + ")");
			// The listener is added only after a successful start, so queues fill only once the
			// server is running.
			mServer.addListener(this);
			return true;
		}
		catch (Exception ex) {
			Env.debug("NetPipe - Exception: " + ex);
			ex.printStackTrace();
			mServer.close();
			mServer = null;
			return false;
		}
	}

	public boolean connectToServer() {
		assert (mClient == null && mServer == null);
		mClient = new Client();
		Message.registerKryo(mClient.getKryo());
		// Waits up to 5000 ms for a reply on the UDP port; null means no server answered.
		InetAddress address = mClient.discoverHost(PORT_UDP, 5000);
		if (address == null) {
			// Clearing the client makes isHosting true again after a failed search.
			mClient = null;
			return false;
		}
		Env.debug("NetPipe - Host: " + address);
		// The client's update thread has to be running before connect, which waits up to 2000 ms.
		mClient.start();
		try {
			mClient.connect(2000, address, PORT_TCP, PORT_UDP);
			Env.debug("NetPipe - Client connected");
			mClient.addListener(this);
			return true;
		}
		catch (Exception ex) {
			Env.debug("NetPipe - Exception: " + ex);
			ex.printStackTrace();
			mClient.stop();
			mClient = null;
			return false;
		}
	}
	
	/**
	 * Same as the discovering version but goes straight to a known address.
	 */
	public boolean connectToServer(InetAddress address) {
		assert (mClient == null && mServer == null);
		assert (address != null);
		Env.debug("NetPipe - Connecting to host: " + address);
		mClient = new Client();
		Message.registerKryo(mClient.getKryo());
		mClient.start();
		try {
			mClient.connect(2000, address, PORT_TCP, PORT_UDP);
			Env.debug("NetPipe - Client connected");
			mClient.addListener(this);
			return true;
		}
		catch (Exception ex) {
			Env.debug("NetPipe - Exception: " + ex);
			mClient.stop();
			mClient = null;
			return false;
		}
	}

	public void close() {
		if (mServer != null) {
			mServer.stop();
			mServer = null;
		}
		if (mClient != null) {
			mClient.stop();
			mClient = null;
		}
		// Leftover messages are discarded so that they cannot be read by a later session.
		synchronized (mToPlayer) { mToPlayer.clear(); }
		synchronized (mToHost) { mToHost.clear(); }
	}
	
	/**
	 * When hosting, the host's own player messages skip the network and keep the connection id the
	 * caller set.
	 */
	public void sendToHost(Message message) {
		if (mClient != null) {
			mClient.sendTCP(message);
		}
		else {
			synchronized (mToHost) { mToHost.add(message); }
		}
	}
	
	public void sendToAllPlayers(Message message) {
		assert (mClient == null);
		// The local player always gets a copy, and connected clients get one over TCP only when a
		// server exists.
		synchronized (mToPlayer) { mToPlayer.add(message); }
		if (mServer != null) {
			mServer.sendToAllTCP(message);
		}
	}

	public void sendToPlayers(Message message, IntArray connectionList) {
		assert (mClient == null);
		for (int k = 0; k < connectionList.size; ++k) {
			sendToPlayer(message, connectionList.get(k));
		}
	}

	public void sendToPlayer(Message message, int connectionId) {
		assert (mClient == null);
		if (connectionId == kLocalConnectionId) {
			synchronized (mToPlayer) { mToPlayer.add(message); }
		}
		else if (connectionId == kDummyConnectionId) {
			// no need to send anywhere
		}
		else {
			assert (mServer != null);
			mServer.sendToTCP(connectionId, message);
		}
	}

	public Message getHostMessage() {
		assert (mClient == null);
		// Removes the oldest message, or returns null when the queue is empty.
		synchronized (mToHost) { return (mToHost.size > 0 ? mToHost.removeIndex(0) : null); }
	}
	
	public Message getPlayerMessage() {
		synchronized (mToPlayer) { return (mToPlayer.size > 0 ? mToPlayer.removeIndex(0) : null); }
	}

	public void disconnect() {
		Message msg = new Message.Disconnected("Device disconnected");
		msg.mConnectionId = kLocalConnectionId;
		// A host tells every player, including the local one; a client tells the host and also
		// queues a copy for its own player code.
		if (isHosting()) sendToAllPlayers(msg);
		else {
			sendToHost(msg);
			synchronized (mToPlayer) { mToPlayer.add(msg); }
		}
	}
	
	public int ping() {
		if (mClient == null) return -1;
		// Returns the previously measured round trip and then asks for a new one, so the value
		// lags by one call; -1 when not a client.
		int val = mClient.getReturnTripTime();
		mClient.updateReturnTripTime();
		return val;
	}
	
	@Override
	public void connected(Connection c) {
		assert (mServer != null || mClient != null);
		Env.debug("NetPipe - Connected: " + c);
	}
	
	@Override
	public void disconnected(Connection c) {
		assert (mServer != null || mClient != null);
		Env.debug("NetPipe - Disconnected: " + c);
		// A lost link is reported as a Disconnected message carrying the peer's connection id.
		Message message = new Message.Disconnected("Connection lost");
		message.mConnectionId = c.getID();
		// On the server the host code hears of it; on the client the player code does.
		if (mServer != null) synchronized (mToHost) { mToHost.add(message); }
		if (mClient != null) synchronized (mToPlayer) { mToPlayer.add(message); }
	}
	
	@Override
	public void received(Connection c, Object obj) {
		assert (mServer != null || mClient != null);
		
		// KryoNet's own keep-alive and ping traffic is not game data and is dropped.
		if (obj instanceof FrameworkMessage.KeepAlive ||
			obj instanceof FrameworkMessage.Ping) {
			return;
		}
		
		if (!(obj instanceof Message)) {
			Env.debug("NetPipe - Unrecognised message: " + obj);
			return;
		}
		
		assert (obj instanceof Message);
		Message message = (Message)obj;
		if (!(message instanceof Message.Update)) {
			Env.debug("NetPipe - Received: " + message);
		}
		// Stamping the sender's id lets host code reply through sendToPlayer.
		message.mConnectionId = c.getID();
		
		if (mServer != null) synchronized (mToHost) { mToHost.add(message); }
		if (mClient != null) synchronized (mToPlayer) { mToPlayer.add(message); }
	}

}
