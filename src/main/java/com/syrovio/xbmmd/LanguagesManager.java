/*
 * A single instance is made lazily and loads the bundle on the first getInstance, so that call
 * must come after the application has started and Gdx.files is set. getString never throws for a
 * missing key.
 */
package com.syrovio.xbmmd;

import java.util.MissingResourceException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

/** The game's text in the device locale's language, from data/strings. */
public class LanguagesManager {
	private static LanguagesManager _instance;
	private I18NBundle _bundle = I18NBundle.createBundle(Gdx.files.internal("data/strings"));

	public static LanguagesManager getInstance() {
		if (_instance == null) {
			_instance = new LanguagesManager();
		}
		return _instance;
	}

	/** The text for key, or the key itself when there is none. */
	public String getString(String key) {
		try {
			return _bundle.get(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
