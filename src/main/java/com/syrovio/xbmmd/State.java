/*
 * Freegemas calls load and then resume on the state it switches to, unload on the one it leaves,
 * and update then render once per frame. By default every hook but resume does nothing.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

/**
 * Base of every screen. The game calls these hooks on the current state, and a state overrides
 * only the input events it handles.
 */
public abstract class State extends InputAdapter {
	protected Freegemas _parent;

	public State(Freegemas parent) {
		_parent = parent;
	}

	public void load() {
	}

	public void unload() {
	}

	public void assignResources() {
	}

	public void update(double deltaT) {
	}

	public void render() {
	}

	/** A state takes the input when it resumes; one with assets to load takes it once they are in. */
	public void resume() {
		Gdx.input.setInputProcessor(this);
	}
}
