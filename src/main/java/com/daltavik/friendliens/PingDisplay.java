/*
 * Shows the client's round-trip time as text. The ping is polled every half second only when not
 * hosting, the cached glyphs are rebuilt only when the value changes, and nothing is drawn until a
 * non-negative ping has been received.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PingDisplay {

	private static final float kDelay = 0.5f;
	
	private NetPipe mNetPipe;
	private int mPing;
	private float mTimer;
	private BitmapFontCache mString;
	
	public PingDisplay(NetPipe netPipe) {
		assert (netPipe != null);
		mNetPipe = netPipe;
		mPing = -1;
		mTimer = 0.0f;
		mString = new BitmapFontCache(Env.spriteStore().defaultFont());
	}

	public void update(float deltaTime) {
		if (mNetPipe.isHosting()) return;
		mTimer -= deltaTime;
		if (mTimer > 0.0f) return;
		mTimer = kDelay;
		int val = mNetPipe.ping();
		// A negative ping keeps the previous text.
		if (val < 0) return;
		if (val != mPing) {
			mPing = val;
			mString.setText(mPing + "ms", 2.0f, 15.0f);
		}
	}
	
	public void draw(SpriteBatch batch) {
		if (mPing < 0) return;
		mString.draw(batch);
	}
	
}
