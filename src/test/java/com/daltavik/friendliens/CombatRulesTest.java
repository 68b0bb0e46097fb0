/*
 * Drives a one-player Grid one update at a time and judges combat by attacker positions, hit
 * points and which defender holds a square. The tests cover barriers that hold attackers until
 * they are worn away, reservations and bombs that attackers walk over, a bomb's blast after three
 * seconds, shooters that fire along their facing, and an attacker that wins by leaving through the
 * bottom.
 */
package com.daltavik.friendliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What defenders and attackers do to each other on the grid. */
public class CombatRulesTest extends GdxTest {

	/**
	 * Each test gets a fresh one-player grid, because JUnit 4 builds a new instance of the class
	 * for every test method.
	 */
	private final Grid mGrid = new Grid(1);

	private void updates(int n) {
		for (int k = 0; k < n; k++) mGrid.update();
	}

	private Attacker attacker(Attacker att, int xSquare) {
		mGrid.addAttacker(att, xSquare);
		return att;
	}

	@Test
	public void aBarrierStopsAttackersUntilItIsWornDown() {
		mGrid.addDefender(new BarrierUnit(), 0, 2);
		Attacker att = attacker(new ToughEnemy(), 0);
		// a fall of 4 squares at 0.12 a second, then 15 hits of 20 every 0.7 s
		for (int k = 0; k < 60*42; k++) {
			updates(1);
			assertTrue(att.yPos() > 2.5f);
		}
		// BarrierUnit's 300 hit points take 15 hits of 20; about 33 s of falling plus about 10 s
		// of hits puts the break near 43 s, between this check and the next.
		assertTrue(mGrid.defender(0, 2) instanceof BarrierUnit);
		updates(60*3);
		// The barrier is gone, but the attacker survived the fight.
		assertTrue(mGrid.defender(0, 2) == null && !att.isDead());
		// Ten more seconds let the freed attacker fall past row 2.
		updates(600);
		assertTrue(att.yPos() < 2.0f);
	}

	@Test
	public void attackersPassOverReservationsAndBombs() {
		mGrid.addDefender(new Reservation(), 0, 6);
		mGrid.addDefender(new BombUnit(), 1, 6);
		Attacker a = attacker(new FastEnemy(), 0), b = attacker(new FastEnemy(), 1);
		// a blocking defender in row 6 would hold them above 6.5
		updates(150);
		assertTrue(a.yPos() < 6.4f && b.yPos() < 6.4f);
	}

	@Test
	public void aBombBlowsUpAfterThreeSecondsAndDamagesTheAttackersAroundIt() {
		mGrid.addDefender(new BombUnit(), 1, 6);
		Attacker near = attacker(new WeakEnemy(), 1);
		Attacker beside = attacker(new ToughEnemy(), 0);
		Attacker far = attacker(new WeakEnemy(), 3);
		// After 179 updates the bomb still stands and the attacker above it is unhurt; two more
		// updates pass the 180 that make three seconds.
		updates(179);
		assertTrue(mGrid.defender(1, 6) != null && near.mHitPoints == 100);
		updates(2);
		assertNull(mGrid.defender(1, 6));
		assertTrue(near.isDead());
		// The ToughEnemy in the next column is hurt but not killed, and the attacker three columns
		// away is untouched.
		assertTrue(beside.mHitPoints > 0 && beside.mHitPoints < 300);
		assertEquals(100, far.mHitPoints);
	}

	@Test
	public void aShooterFiresOnlyAtAttackersInFrontOfIt() {
		mGrid.addDefender(new ShooterUnit(), 0, 0);
		Attacker aside = attacker(new WeakEnemy(), 1);
		// For 300 updates the only attacker is in column 1, beside the shooter's column, and it
		// takes no damage.
		updates(300);
		assertEquals(100, aside.mHitPoints);
		Attacker ahead = attacker(new WeakEnemy(), 0);
		while (!ahead.isDead()) {
			updates(1);
			// The attacker in the shooter's own column has to die before it comes down to row 1,
			// just above the shooter.
			assertTrue(ahead.yPos() > 1.0f);
		}
		assertEquals(100, aside.mHitPoints);
	}

	@Test
	public void aTurnedShooterFiresSidewaysIntoTheNextColumns() {
		mGrid.addDefender(new ShooterUnit(), 0, 3);
		// Setting player 0's target angle to 1 turns the shooter at (0,3) sideways, and within 20
		// seconds it hurts the attacker two columns over.
		mGrid.mPlayerTargetAngles[0] = 1;
		Attacker att = attacker(new WeakEnemy(), 2);
		updates(60*20);
		assertTrue(att.mHitPoints < 100);
	}

	@Test
	public void anAttackerThroughTheBottomWins() {
		Attacker att = attacker(new FastEnemy(), 3);
		// attackersHaveWon turns true while the attacker is still alive; within 30 more updates it
		// is dead and gone from column 3.
		while (!mGrid.attackersHaveWon()) {
			assertFalse(att.isDead());
			updates(1);
		}
		assertTrue(att.yPos() < -0.9f);
		updates(30);
		assertTrue(att.isDead());
		assertEquals(0, mGrid.attackers(3).size);
	}

}
