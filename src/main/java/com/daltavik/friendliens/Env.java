package com.daltavik.friendliens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;

public class Env {
	
	// appears on analogue clock-face, starting 0 at the right and 
	// increasing anticlockwise (y still increases going up)
	public static final int NONE = -1;
	public static final int RIGHT = 0, UP = 1, LEFT = 2, DOWN = 3;

	// step to the right/left-up/down
	public static final int[] STEP_X = { +1, 0, -1, 0 };
	public static final int[] STEP_Y = { 0, +1, 0, -1 };
	
	// the desired frame rate; the actual frame rate may be different
	public static final int TICKS_PER_SEC = 60;
	/**
	 * Fixed step of 1/60 s per tick, whatever the real frame rate.
	 */
	public static final float TICK_TIME = 1.0f / TICKS_PER_SEC;
	
	// global debug mode flag
	private static boolean kDebugMode;
	static {
		// Debug mode is fixed on at class load.
		kDebugMode = true;
	}
	
	// tag used for Android logging
	private static final String kLogTag = "Friendliens";
	
	// global random number generator
	private static Rand kRand; 
	
	// global sprite store
	private static SpriteStore kSpriteStore;
	
	// initialization and clean-up code
	public static strictfp void initialize() {
		kRand = new Rand();
		kSpriteStore = new SpriteStore();
		Gdx.input.setCatchBackKey(true);
	}
	public static strictfp void dispose() {
		kRand = null;
	}
	
	// debugging logging
	public static strictfp boolean debugMode() {
		return kDebugMode;
	}
	public static strictfp void debug(String message) {
		if (kDebugMode) Gdx.app.log(kLogTag, message);
	}
	public static strictfp void debug(String message, Exception exc) {
		if (kDebugMode) Gdx.app.log(kLogTag, message, exc);
	}
	
	// exit the app
	public static strictfp void exit() {
		Gdx.app.exit();
		debug("exit pending...");
	}
	
	// check for the back key or whatever
	public static strictfp boolean backButton() {
		if (!Gdx.input.isKeyPressed(Input.Keys.BACK) && 
			!Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) return false;
		return true;
	}
	
	// return the global random number generator
	public static strictfp Rand rand() {
		return kRand;
	}

	// return the global sprite store
	public static strictfp SpriteStore spriteStore() {
		return kSpriteStore;
	}
	
	// remainder function; always from 0 to b-1, even if a is negative
	public static strictfp int fold(int a, int b) {
		// Java % keeps the sign of a, so negatives need shifting. Examples: fold(-1,4) is 3, and
		// fold(-4,4) gives temp 4, so 0. b must be positive.
		if (a >= 0) return a % b;
		final int temp = b + a % b;
		return (temp == b ? 0 : temp);
	}
	
	// remainder function; always from 0 to b with b > 0, even if a is negative
	public static strictfp double fold(double a, double b) {
		// Floor-based, so negatives wrap upward. Example: fold(-0.5, 2) is 1.5.
		return a - b*Math.floor(a / b);
	}
	
	// remainder function; always from 0 to b with b > 0, even if a is negative
	public static strictfp float fold(float a, float b) {
		return a - b*(float)Math.floor(a / b);
	}
	
	// find folded value nearest to target
	public static strictfp float foldNearTo(float a, float target, float modSize) {
		// The result lies within half of modSize of target. Example: a 350, target 10, modSize 360
		// gives -10.
		return target + fold(a - target + 0.5F * modSize, modSize) - 0.5F * modSize;
	}
	
	// how far to decelerate from speed v (by decel a)?
	public static strictfp float stoppingDistance(float v, float a) {
		assert v >= 0;
		assert a > 0;
		float t = v / a;
		// Uniform deceleration: v*t - a*t*t/2 with t = v/a. Example: v 4, a 2 gives t 2 and
		// distance 4.
		return t * (v - 0.5f * a * t);
	}
	
	// how fast to decelerate from speed v over distance x?
	public static strictfp float stoppingDecel(float v, float x) {
		assert v > 0;
		assert x > 0;
		return v * v / (2 * x);
	}
	
	// create a new RGB colour from HSV (hue/saturation/value) parameters
	public static strictfp Color colourFromHSV(float H, float S, float V) {
		// Standard HSV conversion. C is chroma, h picks the 60-degree sector, X is the secondary
		// component, and m lifts all three channels. Example: H 120, S 1, V 1 gives h 2, C 1, X 0,
		// so pure green.
		H = fold(H, 360.0f);
		assert S >= 0.0F && S <= 1.0F;
		assert V >= 0.0F && V <= 1.0F;
		float C = V * S;
		float h = H / 60.0f;
		float X = C * (1.0F - Math.abs(fold(h, 2.0f) - 1));
		Color colour;
		if (h < 1) colour = new Color(C, X, 0.0f, 1.0f);
		else if (h < 2) colour = new Color(X, C, 0.0f, 1.0f);
		else if (h < 3) colour = new Color(0.0f, C, X, 1.0f);
		else if (h < 4) colour = new Color(0.0f, X, C, 1.0f);
		else if (h < 5) colour = new Color(X, 0.0f, C, 1.0f);
		else if (h < 6) colour = new Color(C, 0.0f, X, 1.0f);
		else colour = new Color(0.0f, 0.0f, 0.0f, 1.0f);
		float m = V - C;
		colour.r += m;
		colour.g += m;
		colour.b += m;
		return colour;
	}
	
}
