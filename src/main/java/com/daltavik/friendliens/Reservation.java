package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Holds a square for a defender on its way there. {@link Grid#addDefender} overwrites it when that
 * defender lands; meanwhile attackers pass over it, and {@link Supply} or {@link Mover} draws the
 * arrival.
 */
public class Reservation extends Defender {

	@Override public strictfp boolean isBlocking() { return false; }
	@Override public strictfp boolean isMovable() { return false; }

	@Override public strictfp void update() {}

	@Override public strictfp void draw(SpriteBatch batch, int scrXBase, int scrYBase, int scrScale) {}

}
