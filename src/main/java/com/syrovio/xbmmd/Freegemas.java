/*
 * Owns the shared batch, asset manager and camera, and switches between three states kept by name,
 * starting at StateGame; states reach the batch and assets through their parent. Saved progress
 * lives in static fields of the state classes: create reads it back from preferences first, and
 * WriteDb writes and flushes it. The resolver and the payment bridge are static, so code without
 * the game instance can reach them.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game: one asset manager and sprite batch, a 720 x 1280 camera with y running down from the
 * top, and the states by name. Each frame the current state updates, then renders.
 */
public class Freegemas implements ApplicationListener {
	public static Message message;
	private static PlatformResolver _resolver;
	static final String PREFERENCES = "xbmmd";

	private AssetManager _assetManager;
	private SpriteBatch _batch;
	private OrthographicCamera _camera;
	private ObjectMap<String, State> _states = new ObjectMap<String, State>();
	private State _currentState;

	public Freegemas(PlatformResolver resolver, Message payment) {
		_resolver = resolver;
		message = payment;
	}

	public static PlatformResolver getPlatformResolver() {
		return _resolver;
	}

	@Override
	public void create() {
		// This runs before any state is built, so states see the saved values from the start.
		ReadDb();
		_assetManager = new AssetManager();
		_batch = new SpriteBatch();
		_camera = new OrthographicCamera();
		// The camera is y-down: (0, 0) is the top-left corner and y grows to 1280 at the bottom,
		// which is why fonts and button images are flipped.
		_camera.setToOrtho(true, 720, 1280);
		_batch.setProjectionMatrix(_camera.combined);
		_states.put("StateGame", new StateGame(this));
		_states.put("Shop", new ShopState(this));
		_states.put("BuyDiamonState", new BuyDiamonState(this));
		changeState("StateGame");
	}

	/** The old state unloads, the new one loads and goes through resume(). */
	public void changeState(String name) {
		// This is null only on the first call, from create.
		if (_currentState != null) {
			_currentState.unload();
		}
		// The name must be one of the three keys put in create.
		_currentState = _states.get(name);
		_currentState.load();
		_currentState.resume();
	}

	@Override
	public void render() {
		// The state updates before the screen is cleared. It renders between begin and end, so it
		// draws with the shared batch without opening the batch itself.
		_currentState.update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		_batch.begin();
		_currentState.render();
		_batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Input goes back to the current state through its resume.
		_currentState.resume();
	}

	@Override
	public void dispose() {
		_batch.dispose();
		_assetManager.dispose();
	}

	public AssetManager getAssetManager() {
		return _assetManager;
	}

	public SpriteBatch getSpriteBatch() {
		return _batch;
	}

	public OrthographicCamera getCamera() {
		return _camera;
	}

	/** Saves the diamonds, the prop counts and the scenes bought and worn. */
	public static void WriteDb() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES);
		prefs.putInteger("diamonNum", BuyDiamonState.diamonNum);
		prefs.putInteger("roteItemNum", StateGame.roteItemNum);
		prefs.putInteger("hamItemNum", StateGame.hamItemNum);
		prefs.putInteger("boomItemNum", StateGame.boomItemNum);
		prefs.putInteger("clockItemNum", StateGame.clockItemNum);
		prefs.putInteger("choiceScene", StateGame.choiceScene);
		for (int i = 0; i < ShopState.sceneIsBuy.length; i++) {
			prefs.putInteger("sceneIsBuy" + i, ShopState.sceneIsBuy[i]);
		}
		// Without flush, the values stay only in memory.
		prefs.flush();
	}

	/** Reads back what WriteDb saved. Values never saved keep their defaults. */
	private static void ReadDb() {
		Preferences prefs = Gdx.app.getPreferences(PREFERENCES);
		BuyDiamonState.diamonNum = prefs.getInteger("diamonNum", BuyDiamonState.diamonNum);
		StateGame.roteItemNum = prefs.getInteger("roteItemNum", StateGame.roteItemNum);
		StateGame.hamItemNum = prefs.getInteger("hamItemNum", StateGame.hamItemNum);
		StateGame.boomItemNum = prefs.getInteger("boomItemNum", StateGame.boomItemNum);
		StateGame.clockItemNum = prefs.getInteger("clockItemNum", StateGame.clockItemNum);
		// The value is stored as an int, so it is cast back to a byte.
		StateGame.choiceScene = (byte) prefs.getInteger("choiceScene", StateGame.choiceScene);
		for (int i = 0; i < ShopState.sceneIsBuy.length; i++) {
			ShopState.sceneIsBuy[i] = prefs.getInteger("sceneIsBuy" + i, ShopState.sceneIsBuy[i]);
		}
	}
}
