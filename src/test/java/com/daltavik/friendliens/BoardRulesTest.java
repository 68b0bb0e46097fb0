/*
 * Checks board rules on bare objects, with no screen: which squares a MoveMarker offers and what
 * its clicks return, how a MainDepot's selection follows clicks in screen coordinates and clears
 * on deploy, and which attacker kinds and supply types a Director sends over time. The seed set on
 * Env.rand() before the Director is built makes the sending the same on every run.
 */
package com.daltavik.friendliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Choosing what to move and deploy, and what the Director sends. */
public class BoardRulesTest extends GdxTest {

	@Test
	public void aMoveMarkerOffersOnlyFreeNeighboursOfMovableDefenders() {
		Grid grid = new Grid(2);
		grid.addDefender(new BombUnit(), 0, 0);
		grid.addDefender(new ShooterUnit(), 1, 0);
		grid.addDefender(new BarrierUnit(), 3, 3);
		grid.addDefender(new ShooterUnit(), 4, 3);
		grid.addDefender(new Reservation(), 1, 1);
		grid.addDefender(new ShooterUnit(), 2, 0);
		// No marker starts on the bomb at (0,0), even though the square above it, (0,1), is empty.
		assertFalse(MoveMarker.valid(grid, 0, 0));
		// boxed in by the edge, the bomb, the reservation and the shooter beside it
		assertFalse(MoveMarker.valid(grid, 1, 0));
		// From the barrier at (3,3), a square two rows away and the occupied (4,3) leave the
		// marker where it is, while a click on the shooter at (2,0) moves the marker onto that
		// shooter.
		MoveMarker marker = new MoveMarker(grid, 3, 3);
		assertEquals(MoveMarker.Status.NO_CHANGE, marker.click(3, 5));
		assertEquals(MoveMarker.Status.NO_CHANGE, marker.click(4, 3));
		assertEquals(MoveMarker.Status.MOVE_MARKER, marker.click(2, 0));
		assertEquals(2, marker.xSquare());
		// (3,0) is a free neighbour of the marked shooter, so the click moves the defender; a
		// click on the marked square itself cancels the marker.
		assertEquals(MoveMarker.Status.MOVE_DEFENDER, marker.click(3, 0));
		assertEquals(MoveMarker.Status.CANCEL_MARKER, marker.click(2, 0));
	}

	@Test
	public void aDepotSelectionTogglesAndIsClearedWhenItsSupplyIsDeployed() {
		Grid grid = new Grid(1);
		MainDepot depot = new MainDepot(grid, 0);
		depot.setScreenPosition(100, 50, 20);
		depot.add(4, Supply.SHOOTER_UNIT);
		depot.add(5, Supply.BOMB_UNIT);
		for (int k = 0; k < 40; k++) depot.update();
		// With base (100, 50) and scale 20, the point (110, 75) lies in the second 20-pixel slot
		// up, which holds supply 5; a second click on it clears the selection to -1.
		assertTrue(depot.click(110, 75));
		assertEquals(5, depot.selectionId());
		assertTrue(depot.click(110, 75));
		assertEquals(-1, depot.selectionId());
		// x = 125 lies past the 20-pixel-wide column, so the click is refused; (110, 55) lies in
		// the first slot and picks supply 4.
		assertFalse(depot.click(125, 55));
		assertTrue(depot.click(110, 55));
		// Deploying supply 4 clears the selection and puts a Reservation on (2, 2) while the
		// defender is on its way.
		depot.deploy(4, 2, 2);
		assertEquals(-1, depot.selectionId());
		assertTrue(grid.defender(2, 2) instanceof Reservation);
	}

	@Test
	public void theDirectorSendsWeakAliensFirstAndKeepsEachDepotToFour() {
		Grid grid = new Grid(2);
		Depot[] depots = { new Depot(grid), new Depot(grid) };
		Env.rand().setSeed(3);
		Director director = new Director(grid, depots);
		Array<Attacker> attackers = field(grid, "mAttackers");
		// This runs one update short of 90*60, which is 90 seconds at the 60 updates a second
		// these tests count with; up to then only WeakEnemy attackers may appear.
		for (int k = 0; k < 90*60 - 1; k++) director.update();
		for (Attacker att : attackers) assertTrue(att instanceof WeakEnemy);
		Set<Class<?>> kinds = new HashSet<Class<?>>();
		// After 120 more seconds the field has to hold both FastEnemy and ToughEnemy attackers.
		for (int k = 0; k < 120*60; k++) director.update();
		for (Attacker att : attackers) kinds.add(att.getClass());
		assertTrue(kinds.contains(FastEnemy.class) && kinds.contains(ToughEnemy.class));
		// Both depots end up full, and between them they hold all three supply types.
		Set<Integer> types = new HashSet<Integer>();
		for (Depot depot : depots) {
			assertTrue(depot.isFull());
			for (Supply supply : depot.mSupplies) types.add((Integer) field(supply, "mType"));
		}
		assertEquals(3, types.size());
	}

}
