/*
 * Plays a single-player game through the real screens, with a seeded random generator, entering
 * GameScreen from the title's button 0. The tests deploy the first supply with two taps, move the
 * placed defender to a neighbouring square, lose with no defence and leave with Escape.
 * deployFirstSupply serves the first two tests and returns the defender it placed.
 */
package com.daltavik.friendliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;

public class PlayAloneTest extends GdxTest {

	private Player mPlayer;
	private GameScreen mScreen;
	private Grid mGrid;

	private void playAlone(long seed) {
		mPlayer = new Player();
		// The seed is set before the game starts, so supplies and attackers come the same way on
		// every run.
		Env.rand().setSeed(seed);
		mPlayer.frames(40);
		mPlayer.tap(mPlayer.menuButton("mButtons", 0));
		mPlayer.until(() -> mPlayer.screen() instanceof GameScreen, 30);
		mScreen = (GameScreen) mPlayer.screen();
		mGrid = field(mScreen, "mGrid");
	}

	/** Waits for the first supply to land in the depot, then deploys it on a square by two taps. */
	private Defender deployFirstSupply(int xSquare, int ySquare) {
		MainDepot depot = (MainDepot) ((Depot[]) field(mScreen, "mDepots"))[0];
		Array<Supply> supplies = field(depot, "mSupplies");
		mPlayer.until(() -> supplies.size > 0 && supplies.get(0).yPos() == 0.0f, 600);
		Supply supply = supplies.get(0);
		int s = depot.screenScale();
		// The landed first supply sits in the depot's lowest slot, and a tap on that slot's centre
		// selects it.
		mPlayer.tap(depot.screenXBase() + s/2, depot.screenYBase() + s/2);
		assertEquals(supply.id(), depot.selectionId());
		mPlayer.tapSquare(mGrid, xSquare, ySquare);
		mPlayer.until(() -> mGrid.defender(xSquare, ySquare) != null, 10);
		// The square shows a Reservation first, and within 20 frames the defender itself.
		assertTrue(mGrid.defender(xSquare, ySquare) instanceof Reservation);
		mPlayer.until(() -> !(mGrid.defender(xSquare, ySquare) instanceof Reservation), 20);
		Defender defender = mGrid.defender(xSquare, ySquare);
		int type = field(supply, "mType");
		// The supply's mType indexes this table: 0 shooter, 1 bomb, 2 barrier.
		Class<?>[] kinds = { ShooterUnit.class, BombUnit.class, BarrierUnit.class };
		assertEquals(kinds[type], defender.getClass());
		return defender;
	}

	@Test
	public void aSupplyIsDeployedByTwoTaps() {
		playAlone(1);
		deployFirstSupply(1, 2);
	}

	@Test
	public void aDefenderIsMovedToAFreeNeighbour() {
		playAlone(1);
		Defender defender = deployFirstSupply(1, 2);
		assertTrue(defender.isMovable());
		// A tap on the defender opens a move marker; a tap on a free neighbour starts the move,
		// leaving a Mover behind and a Reservation ahead.
		mPlayer.tapSquare(mGrid, 1, 2);
		assertNotNull(field(mScreen, "mMoveMarker"));
		mPlayer.tapSquare(mGrid, 2, 2);
		mPlayer.until(() -> mGrid.defender(1, 2) instanceof Mover, 10);
		assertTrue(mGrid.defender(2, 2) instanceof Reservation);
		// After 200 frames the move is still under way, and it ends within 60 more.
		mPlayer.frames(200);
		assertTrue(mGrid.defender(1, 2) instanceof Mover);
		mPlayer.until(() -> mGrid.defender(2, 2) == defender, 60);
		assertNull(mGrid.defender(1, 2));
	}

	@Test
	public void anUndefendedGameEndsInGameOverAndReturnsToTheTitle() {
		playAlone(1);
		Coordinator coordinator = field(mScreen, "mCoordinator");
		// Nothing defends, so the attackers win within 4000 frames.
		mPlayer.until(coordinator::gameOver, 4000);
		assertTrue(mGrid.attackersHaveWon());
		assertEquals("Game Over", coordinator.gameOverText());
		// The game screen stays for at least 170 frames, and the title returns within 20 more.
		mPlayer.frames(170);
		assertTrue(mPlayer.screen() == mScreen);
		mPlayer.until(() -> mPlayer.screen() instanceof TitleScreen, 20);
	}

	@Test
	public void escapeReturnsToTheTitleAtOnce() {
		playAlone(1);
		mPlayer.frames(10);
		// Escape held for one frame goes back to the title at once.
		mPlayer.holdKey(Input.Keys.ESCAPE);
		mPlayer.frames(1);
		assertTrue(mPlayer.screen() instanceof TitleScreen);
	}

}
