/*
 * Opens a 960 by 540 desktop window titled "Friends vs Aliens" and runs a new MainGame in it, the
 * same size GdxTest gives the tests.
 */
package com.daltavik.friendliens;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Friends vs Aliens";
		config.width = 960;
		config.height = 540;
		new LwjglApplication(new MainGame(), config);
	}

}
