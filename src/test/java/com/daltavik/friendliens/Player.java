package com.daltavik.friendliens;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import java.util.function.BooleanSupplier;

/**
 * One copy of the game with its own mouse, keyboard and application. Gdx.input and Gdx.app are
 * static, so each copy puts its own in place before it runs a frame.
 */
class Player {

	final MainGame game = new MainGame();
	final Application app = mock(Application.class);
	private final Input mInput = mock(Input.class);

	private boolean mTouched;
	private int mX, mY;
	private int mKey = -1;
	/** What the player types into the next text input; null cancels it. */
	String typedText;

	Player() {
		when(mInput.isTouched()).thenAnswer(i -> mTouched);
		when(mInput.isTouched(anyInt())).thenAnswer(i -> mTouched && (int) i.getArgument(0) == 0);
		when(mInput.getX(anyInt())).thenAnswer(i -> mX);
		when(mInput.getY(anyInt())).thenAnswer(i -> mY);
		when(mInput.isKeyPressed(anyInt())).thenAnswer(i -> (int) i.getArgument(0) == mKey);
		doAnswer(i -> {
			Input.TextInputListener listener = i.getArgument(0);
			if (typedText == null) listener.canceled();
			else listener.input(typedText);
			return null;
		}).when(mInput).getTextInput(any(), anyString(), anyString());
		use();
		game.create();
	}

	private void use() {
		Gdx.app = app;
		Gdx.input = mInput;
	}

	Screen screen() {
		return game.getScreen();
	}

	void frames(int n) {
		use();
		for (int k = 0; k < n; k++) game.render();
	}

	/** Runs frames until the condition holds, failing after maxFrames. */
	void until(BooleanSupplier condition, int maxFrames) {
		for (int k = 0; !condition.getAsBoolean(); k++) {
			if (k == maxFrames) throw new AssertionError("condition not reached in " + maxFrames + " frames");
			frames(1);
		}
	}

	/** Holds the mouse down at (x, y), with y counted up from the bottom of the window. */
	void touch(int x, int y) {
		mTouched = true;
		mX = x;
		mY = GdxTest.HEIGHT - 1 - y;
	}

	void release() {
		mTouched = false;
	}

	void tap(int x, int y) {
		touch(x, y);
		holdAndRelease();
	}

	private void holdAndRelease() {
		frames(3);
		release();
		frames(3);
	}

	void tap(Button button) {
		tap(button.xPos() + button.xSize()/2, button.yPos() + button.ySize()/2);
	}

	/** Holds the mouse down on the centre of a grid square. */
	void touchSquare(Grid grid, int xSquare, int ySquare) {
		int s = grid.screenScale();
		touch(grid.screenXBase() + xSquare*s + s/2, grid.screenYBase() + ySquare*s + s/2);
	}

	void tapSquare(Grid grid, int xSquare, int ySquare) {
		touchSquare(grid, xSquare, ySquare);
		holdAndRelease();
	}

	void holdKey(int key) {
		mKey = key;
	}

	void releaseKey() {
		mKey = -1;
	}

	/** The button of a menu on the current screen. */
	Button menuButton(String menu, int index) {
		Object buttons = GdxTest.field(GdxTest.field(screen(), menu), "mButtons");
		return ((TextButton[]) buttons)[index];
	}

}
