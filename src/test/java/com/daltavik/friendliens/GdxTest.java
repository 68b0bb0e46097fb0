package com.daltavik.friendliens;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.mockito.MockedConstruction;

/**
 * Sets libGDX's statics by hand and stands in the classes that need a native library or a GL
 * context (Texture, SpriteBatch, OrthographicCamera), so that MainGame and its screens run for real
 * in the test's JVM.
 */
public abstract class GdxTest {

	static final int WIDTH = 960, HEIGHT = 540;

	private MockedConstruction<Texture> mTextures;
	private MockedConstruction<SpriteBatch> mBatches;
	private MockedConstruction<OrthographicCamera> mCameras;

	@Before
	public void setUpGdx() {
		mTextures = mockConstruction(Texture.class, (texture, context) -> {
			when(texture.getWidth()).thenReturn(1024);
			when(texture.getHeight()).thenReturn(1024);
		});
		mBatches = mockConstruction(SpriteBatch.class);
		mCameras = mockConstruction(OrthographicCamera.class);
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(WIDTH);
		when(Gdx.graphics.getHeight()).thenReturn(HEIGHT);
		when(Gdx.graphics.getDeltaTime()).thenReturn(0.017f);
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		Gdx.files = new LwjglFiles();
		Gdx.app = mock(Application.class);
		Gdx.input = mock(Input.class);
		Env.initialize();
	}

	@After
	public void tearDownGdx() {
		mTextures.close();
		mBatches.close();
		mCameras.close();
	}

	/** Reads a field of the game's own objects, private ones included. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

}
