/*
 * Builds a Grid, one Depot per player and a Coordinator whose Conductor shares its NetPipe, with
 * player 0 on connection id -1 and every other player on the dummy id -2. ticks drives them the
 * way a frame would: advance time, take one game step, and update the grid and depots unless the
 * step is FROZEN. The tests place requests, wait the nine ticks a request can take, and then check
 * target angles, moves, deploys, waiting for the host, checksums and game over.
 */
package com.daltavik.friendliens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.IntArray;
import org.junit.Test;

/**
 * The host's Conductor and a player's Coordinator joined by a NetPipe with no network, as a
 * GameScreen joins them; the other players' connections are dummies.
 */
public class LockstepRulesTest extends GdxTest {

	private final NetPipe mPipe = new NetPipe();
	private Grid mGrid;
	private Depot[] mDepots;
	private Coordinator mCoordinator;

	private void game(int numPlayers) {
		mGrid = new Grid(numPlayers);
		mDepots = new Depot[numPlayers];
		IntArray connections = new IntArray();
		for (int k = 0; k < numPlayers; k++) {
			mDepots[k] = new Depot(mGrid);
			connections.add(k == 0 ? -1 : -2);
		}
		mCoordinator = new Coordinator(mPipe, mGrid, mDepots, new Conductor(mPipe, connections));
	}

	/** A request made now is played at the latest 9 ticks later. */
	private void ticks(int n) {
		for (int k = 0; k < n; k++) {
			mCoordinator.updateTime();
			// A FROZEN step leaves the grid and depots untouched for that tick.
			if (mCoordinator.updateGame() == Coordinator.Status.FROZEN) continue;
			mGrid.update();
			for (Depot depot : mDepots) depot.update();
		}
	}

	private int[] targetAngles() {
		return mGrid.mPlayerTargetAngles;
	}

	@Test
	public void theHoldButtonTurnsBothNeighboursAndOverridesTheirOwnTurns() {
		game(3);
		// Code 3 from player 1 sets target angles 1 on player 0 and -1 on player 2, while player 1
		// stays at 0; player 0's own request for 1 changes nothing while this holds.
		mCoordinator.requestTurn(1, 3);
		ticks(9);
		assertArrayEquals(new int[] { 1, 0, -1 }, targetAngles());
		mCoordinator.requestTurn(0, 1);
		ticks(9);
		assertArrayEquals(new int[] { 1, 0, -1 }, targetAngles());
		// Code 0 from player 1 returns both neighbours to 0, and after that player 2's code 2 sets
		// its own angle to 1.
		mCoordinator.requestTurn(1, 0);
		ticks(9);
		assertArrayEquals(new int[] { 0, 0, 0 }, targetAngles());
		mCoordinator.requestTurn(2, 2);
		ticks(9);
		assertArrayEquals(new int[] { 0, 0, 1 }, targetAngles());
	}

	@Test
	public void aMoveWrapsAroundAThreePlayerGridAndMovesOffItAreDropped() {
		game(3);
		ShooterUnit shooter = new ShooterUnit();
		mGrid.addDefender(shooter, 0, 6);
		// Of the two moves from (0,6), the one up is dropped, and the one left wraps from column 0
		// to column 11 of the three players' 12 columns, leaving a Mover behind and a Reservation
		// ahead.
		mCoordinator.requestMove(0, 6, 0, 1);
		mCoordinator.requestMove(0, 6, -1, 0);
		ticks(9);
		assertTrue(mGrid.defender(0, 6) instanceof Mover);
		assertTrue(mGrid.defender(11, 6) instanceof Reservation);
		// 245 more ticks finish the move: the shooter stands on (11,6) and (0,6) is empty.
		ticks(245);
		assertEquals(shooter, mGrid.defender(11, 6));
		assertNull(mGrid.defender(0, 6));
	}

	@Test
	public void aDeployGoesToTheDepotOfTheSquaresOwnerAndNotOntoATakenSquare() {
		game(2);
		mDepots[1].add(7, Supply.BARRIER_UNIT);
		mDepots[1].add(8, Supply.SHOOTER_UNIT);
		mGrid.addDefender(new BombUnit(), 5, 0);
		// All three requests fail: supply 8 aims at the bomb's square, and supply 7 aims at column
		// 3, which belongs to player 0, and at column 8, past the 8 columns of two players. Both
		// supplies stay in depot 1.
		mCoordinator.requestDeploy(8, 5, 0);
		mCoordinator.requestDeploy(7, 3, 1);
		mCoordinator.requestDeploy(7, 8, 1);
		ticks(9);
		assertEquals(2, mDepots[1].numAvailable());
		// Column 6 belongs to player 1, so supply 7 leaves depot 1 and a BarrierUnit stands there
		// within 20 ticks.
		mCoordinator.requestDeploy(7, 6, 1);
		ticks(20);
		assertTrue(mGrid.defender(6, 1) instanceof BarrierUnit);
		assertEquals(1, mDepots[1].numAvailable());
	}

	@Test
	public void theGameWaitsForTheHostsUpdateAndThenCatchesUp() {
		game(1);
		// Seven time steps queue the host's updates, and draining the pipe throws them away, so
		// six game steps still run and the seventh freezes.
		for (int k = 0; k < 7; k++) mCoordinator.updateTime();
		while (mPipe.getPlayerMessage() != null) {
			// the updates for game ticks 6 and 9 are lost
		}
		for (int k = 0; k < 6; k++) assertTrue(mCoordinator.updateGame() != Coordinator.Status.FROZEN);
		assertEquals(Coordinator.Status.FROZEN, mCoordinator.updateGame());
		// Nine more time steps bring new updates, and the game, now behind, reports CATCHUP.
		for (int k = 0; k < 9; k++) mCoordinator.updateTime();
		assertEquals(Coordinator.Status.CATCHUP, mCoordinator.updateGame());
	}

	@Test
	public void differentChecksumsEndTheGameForEveryone() {
		game(2);
		Message.Checksum other = new Message.Checksum(41);
		other.mConnectionId = -2;
		// Checksum 41 from this player and 41 from the dummy connection match, so the game goes
		// on; 42 against 43 ends it with "Disconnected".
		mCoordinator.compareChecksums(41);
		mPipe.sendToHost(other);
		ticks(9);
		assertFalse(mCoordinator.gameOver());
		mCoordinator.compareChecksums(42);
		other = new Message.Checksum(43);
		other.mConnectionId = -2;
		mPipe.sendToHost(other);
		ticks(9);
		assertEquals("Disconnected", mCoordinator.gameOverText());
	}

	@Test
	public void gameOverIsSentOnceAndOnlyListedConnectionsEndTheGame() {
		game(2);
		Message.Disconnected stranger = new Message.Disconnected("Connection lost");
		// Connection 9 is not in the list, so its Disconnected message is ignored.
		stranger.mConnectionId = 9;
		mPipe.sendToHost(stranger);
		ticks(9);
		assertFalse(mCoordinator.gameOver());
		// Two game-over requests over three time steps still put only one GameOver message on the
		// pipe.
		mCoordinator.requestGameOver();
		mCoordinator.requestGameOver();
		mCoordinator.updateTime();
		mCoordinator.updateTime();
		mCoordinator.updateTime();
		int gameOvers = 0;
		for (Message m = mPipe.getPlayerMessage(); m != null; m = mPipe.getPlayerMessage()) {
			if (m instanceof Message.GameOver) gameOvers++;
		}
		assertEquals(1, gameOvers);
	}

}
