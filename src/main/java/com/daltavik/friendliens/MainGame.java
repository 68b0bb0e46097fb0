/*
 * Starts the application. It sets up the shared environment and sprites first, then one sprite
 * batch whose camera maps screen pixels one to one with the origin at the bottom-left, and then
 * opens the title screen.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MainGame extends Game {
	
	private SpriteBatch mSpriteBatch;
	private OrthographicCamera mCamera;
	
	@Override
	public void create() {
		Env.initialize();
		
		Env.spriteStore().prepare();
		
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		
		mCamera = new OrthographicCamera(width, height);
		// Moving the camera centre to half the size puts world (0,0) at the bottom-left corner,
		// e.g. centre 400,240 for 800x480.
		mCamera.translate(width / 2, height / 2);
		mCamera.update();
		mSpriteBatch = new SpriteBatch();
		mSpriteBatch.setProjectionMatrix(mCamera.combined);
		
		setScreen(new TitleScreen(this));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The batch and the sprite store are freed after the current screen has been disposed by
		// Game.
		mSpriteBatch.dispose();
		Env.spriteStore().dispose();
	}
	
	public SpriteBatch spriteBatch() {
		return mSpriteBatch;
	}
	
}
