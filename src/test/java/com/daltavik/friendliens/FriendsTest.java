package com.daltavik.friendliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

/** Friends on one machine, joining by address on 127.0.0.1. */
public class FriendsTest extends GdxTest {

	/**
	 * These lists record every player and extra pipe made in a test, so closeNetwork can close all
	 * of them.
	 */
	private final List<Player> mPlayers = new ArrayList<Player>();
	private final List<NetPipe> mPipes = new ArrayList<NetPipe>();

	@After
	public void closeNetwork() {
		for (Player player : mPlayers) {
			try {
				NetPipe pipe = field(player.screen(), "mNetPipe");
				if (pipe != null) mPipes.add(pipe);
			} catch (AssertionError noPipe) {
				// this screen holds no connection
			}
		}
		for (NetPipe pipe : mPipes) pipe.close();
	}

	private Player player() {
		Player player = new Player();
		mPlayers.add(player);
		return player;
	}

	/** Runs both players' frames in turn, giving the network time between them. */
	private void pump(Player a, Player b, BooleanSupplier condition, int maxFrames) throws InterruptedException {
		// The condition is checked before each round, so no frame runs if it already holds; each
		// round runs one frame of a, then one of b.
		for (int k = 0; !condition.getAsBoolean(); k++) {
			if (k == maxFrames) throw new AssertionError("condition not reached in " + maxFrames + " frames");
			frames(a, b, 1);
		}
	}

	private void frames(Player a, Player b, int n) throws InterruptedException {
		for (int k = 0; k < n; k++) {
			a.frames(1);
			b.frames(1);
			// The one-millisecond sleep gives the network threads time to deliver between frames.
			Thread.sleep(1);
		}
	}

	private Player host() {
		// Button 1 of the title menu leads to HostScreen; 40 frames run before the tap and 40 more
		// after the screen changes.
		Player host = player();
		host.frames(40);
		host.tap(host.menuButton("mButtons", 1));
		host.until(() -> host.screen() instanceof HostScreen, 30);
		host.frames(40);
		return host;
	}

	/** A friend on the join failure screen types the host's address. */
	private Player friendTyping(Player friend, String address) {
		// The friend is put straight onto JoinFailedScreen instead of going through the title, and
		// Player's mocked text input answers the address button with typedText.
		friend.game.setScreen(new JoinFailedScreen(friend.game, "Could not find host"));
		friend.frames(40);
		friend.typedText = address;
		friend.tap((Button) field(friend.screen(), "mAddressButton"));
		return friend;
	}

	private Player joined(Player host) throws InterruptedException {
		Player friend = friendTyping(player(), "127.0.0.1");
		// Both players run, because the friend only reaches JoinReadyScreen after the host has
		// answered over the network.
		pump(host, friend, () -> friend.screen() instanceof JoinReadyScreen, 300);
		return friend;
	}

	private static IntArray connections(Player host) {
		return field(host.screen(), "mConnectionList");
	}

	private static Message nextMessage(NetPipe pipe, Player host) throws InterruptedException {
		// Polls up to 300 times, running one host frame and sleeping a millisecond after each
		// empty poll so that the host's screen can answer.
		for (int k = 0; k < 300; k++) {
			Message message = pipe.getPlayerMessage();
			if (message != null) return message;
			host.frames(1);
			Thread.sleep(1);
		}
		throw new AssertionError("no message");
	}

	@Test
	public void theLobbyCountsFriendsAndRefusesAnotherVersion() throws Exception {
		Player host = host();
		// Start, button 0, stays frozen until a friend has joined, and unfreezes once the host
		// counts one connection.
		assertTrue(host.menuButton("mButtons", 0).mFrozen);
		Player friend = joined(host);
		assertEquals(1, connections(host).size);
		assertFalse(host.menuButton("mButtons", 0).mFrozen);

		// A bare pipe that asks to join with the version before Message.VERSION is refused with
		// "Wrong version", and the host still counts one friend.
		NetPipe other = new NetPipe();
		mPipes.add(other);
		assertTrue(other.connectToServer(InetAddress.getByName("127.0.0.1")));
		Message.RequestJoin request = new Message.RequestJoin();
		request.mVersion = Message.VERSION - 1;
		other.sendToHost(request);
		assertEquals("Wrong version", ((Message.Disconnected) nextMessage(other, host)).mText);
		assertEquals(1, connections(host).size);

		// The friend leaves through its own button 0; the host's count falls to zero and Start
		// freezes again.
		friend.frames(40);
		friend.tap(friend.menuButton("mButtons", 0));
		friend.until(() -> friend.screen() instanceof TitleScreen, 30);
		pump(host, friend, () -> connections(host).size == 0, 300);
		assertTrue(host.menuButton("mButtons", 0).mFrozen);
	}

	@Test
	public void theHostKeepsEveryUpdateThatArrivesWhileItReads() throws Exception {
		NetPipe hostPipe = new NetPipe(), friendPipe = new NetPipe();
		mPipes.add(hostPipe);
		mPipes.add(friendPipe);
		assertTrue(hostPipe.startServer());
		assertTrue(friendPipe.connectToServer(InetAddress.getByName("127.0.0.1")));
		// Sends 20000 updates and drains the host's queue after each send, pausing a millisecond
		// every 50 sends; the loop below then waits up to 500 times 10 ms for stragglers. Any
		// update lost while messages arrive during a read makes the count come up short.
		final int updates = 20000;
		int read = 0;
		for (int sent = 0; sent < updates; sent++) {
			friendPipe.sendToHost(new Message.Update());
			while (hostPipe.getHostMessage() != null) read++;
			if (sent % 50 == 0) Thread.sleep(1);
		}
		for (int k = 0; k < 500 && read < updates; k++) {
			Thread.sleep(10);
			while (hostPipe.getHostMessage() != null) read++;
		}
		assertEquals(updates, read);
	}

	@Test
	public void takenPortsShowTheNetworkError() {
		NetPipe first = new NetPipe();
		mPipes.add(first);
		// The first pipe already holds the server port, so the host screen built afterwards keeps
		// no pipe and leaves Start frozen.
		assertTrue(first.startServer());
		Player host = host();
		assertEquals(null, field(host.screen(), "mNetPipe"));
		assertTrue(host.menuButton("mButtons", 0).mFrozen);
	}

	@Test
	public void aTypedAddressJoinsAndTheHostsCancelGivesTheReason() throws Exception {
		// An empty address, and then a cancelled input (typedText null), both leave the friend on
		// JoinFailedScreen.
		Player friend = friendTyping(player(), "");
		assertTrue(friend.screen() instanceof JoinFailedScreen);
		friend.typedText = null;
		friend.tap((Button) field(friend.screen(), "mAddressButton"));
		assertTrue(friend.screen() instanceof JoinFailedScreen);

		friend.typedText = "127.0.0.1";
		friend.tap((Button) field(friend.screen(), "mAddressButton"));
		friend.until(() -> friend.screen() instanceof JoinFailedScreen, 100);
		assertEquals("Could not find host 127.0.0.1", field(friend.screen(), "mError"));

		Player host = host();
		friend.frames(40);
		friend.tap((Button) field(friend.screen(), "mAddressButton"));
		pump(host, friend, () -> friend.screen() instanceof JoinReadyScreen, 300);
		frames(host, friend, 60);
		assertTrue((int) field(field(friend.screen(), "mPingDisplay"), "mPing") >= 0);

		// The host's button 1 in the lobby stops hosting, and the friend falls back to
		// JoinFailedScreen with "Host not hosting anymore".
		host.tap(host.menuButton("mButtons", 1));
		host.until(() -> host.screen() instanceof TitleScreen, 30);
		friend.until(() -> friend.screen() instanceof JoinFailedScreen, 300);
		assertEquals("Host not hosting anymore", field(friend.screen(), "mError"));
	}

	/** The host presses Start; returns the host's and the friend's game screens. */
	private GameScreen[] startGame(Player host, Player friend) {
		// Start is button 0 of the host's lobby menu; the friend only switches to GameScreen after
		// a message arrives, so it gets up to 300 frames.
		host.tap(host.menuButton("mButtons", 0));
		host.until(() -> host.screen() instanceof GameScreen, 30);
		friend.until(() -> friend.screen() instanceof GameScreen, 300);
		return new GameScreen[] { (GameScreen) host.screen(), (GameScreen) friend.screen() };
	}

	private static Coordinator coordinator(GameScreen screen) {
		return field(screen, "mCoordinator");
	}

	@Test
	public void friendsPlayOneGameInLockstep() throws Exception {
		Player host = host();
		Player friend = joined(host);
		GameScreen[] screens = startGame(host, friend);
		Grid hostGrid = field(screens[0], "mGrid"), friendGrid = field(screens[1], "mGrid");
		Coordinator hostGame = coordinator(screens[0]), friendGame = coordinator(screens[1]);

		// the friend deploys its first supply on its own column 5, row 1
		MainDepot depot = (MainDepot) ((Depot[]) field(screens[1], "mDepots"))[1];
		Array<Supply> supplies = field(depot, "mSupplies");
		// The first supply has landed once it sits at yPos 0 in the friend's depot, the player-1
		// entry of mDepots.
		pump(host, friend, () -> supplies.size > 0 && supplies.get(0).yPos() == 0.0f, 800);
		int s = depot.screenScale();
		// The touch and the release each last 6 frames, with both players running so the requests
		// can travel to the host and back.
		friend.touch(depot.screenXBase() + s/2, depot.screenYBase() + s/2);
		frames(host, friend, 6);
		friend.release();
		frames(host, friend, 6);
		friend.touchSquare(friendGrid, 5, 1);
		frames(host, friend, 6);
		friend.release();
		// The host's square first shows a Reservation, so the test waits for the landed defender,
		// then checks that both grids hold the same kind.
		pump(host, friend, () -> hostGrid.defender(5, 1) != null && !(hostGrid.defender(5, 1) instanceof Reservation), 200);
		assertEquals(friendGrid.defender(5, 1).getClass(), hostGrid.defender(5, 1).getClass());
		assertTrue((int) field(field(screens[1], "mPingDisplay"), "mPing") >= 0);

		// the host's hold button turns the friend's grid towards the host's columns
		TurnControls controls = field(screens[0], "mTurnControls");
		// The touch lands on the centre of the second control square up; both grids must agree on
		// angle -1 for player 1, and on 0 again after the release.
		host.touch(controls.screenXBase() + s/2, controls.screenYBase() + s + s/2);
		pump(host, friend, () -> ((float[]) field(friendGrid, "mPlayerAngles"))[1] == -1.0f, 200);
		assertEquals(-1.0f, ((float[]) field(hostGrid, "mPlayerAngles"))[1], 0.0f);
		host.release();
		pump(host, friend, () -> ((float[]) field(friendGrid, "mPlayerAngles"))[1] == 0.0f, 200);

		// a late join is refused
		NetPipe late = new NetPipe();
		// Even after the join is refused with "Game in progress", neither side is game over.
		mPipes.add(late);
		assertTrue(late.connectToServer(InetAddress.getByName("127.0.0.1")));
		late.sendToHost(new Message.RequestJoin());
		assertEquals("Game in progress", ((Message.Disconnected) nextMessage(late, host)).mText);
		assertFalse(hostGame.gameOver() || friendGame.gameOver());

		// the friend leaves
		friend.holdKey(Input.Keys.ESCAPE);
		// One frame with Escape held takes the friend to the title, and the host's game then ends
		// with "Disconnected".
		friend.frames(1);
		assertTrue(friend.screen() instanceof TitleScreen);
		pump(host, friend, hostGame::gameOver, 300);
		assertEquals("Disconnected", hostGame.gameOverText());
	}

	@Test
	public void gameOverReachesBothPlayers() throws Exception {
		Player host = host();
		Player friend = joined(host);
		GameScreen[] screens = startGame(host, friend);
		Coordinator hostGame = coordinator(screens[0]), friendGame = coordinator(screens[1]);
		// Nobody deploys anything, so the attackers win within 6000 frames, and both players show
		// "Game Over".
		pump(host, friend, () -> hostGame.gameOver() && friendGame.gameOver(), 6000);
		assertEquals("Game Over", hostGame.gameOverText());
		assertEquals("Game Over", friendGame.gameOverText());
	}

}
