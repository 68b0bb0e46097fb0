/*
 * Starts a fresh Player and checks the title screen: its three menu buttons and its quit button,
 * that drawing reaches the mocked SpriteBatch both as textures with vertices and as texture
 * regions, and that both the quit button and Escape call exit on the player's mocked Application.
 */
package com.daltavik.friendliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.Test;

public class StartTest extends GdxTest {

	@Test
	public void startShowsTheTitleWithItsThreeButtonsAndQuit() {
		Player player = new Player();
		player.frames(2);
		assertTrue(player.screen() instanceof TitleScreen);
		assertEquals(3, ((TextButton[]) field(field(player.screen(), "mButtons"), "mButtons")).length);
		assertNotNull(field(player.screen(), "mQuitButton"));
		// the title, the labels and the quit button reach the batch
		verify(player.game.spriteBatch(), atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		verify(player.game.spriteBatch(), atLeastOnce()).draw(any(TextureRegion.class), anyFloat(), anyFloat(), anyFloat(), anyFloat());
	}

	@Test
	public void quitButtonEndsTheApplication() {
		Player player = new Player();
		// The check that exit has not been called yet makes sure the tap is what ends the
		// application.
		player.frames(40);
		verify(player.app, never()).exit();
		player.tap((Button) field(player.screen(), "mQuitButton"));
		verify(player.app).exit();
	}

	@Test
	public void escapeOnTheTitleEndsTheApplication() {
		Player player = new Player();
		player.frames(40);
		// Escape held for a single frame is enough to exit.
		player.holdKey(Input.Keys.ESCAPE);
		player.frames(1);
		verify(player.app).exit();
	}

}
