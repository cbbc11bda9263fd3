/*
 * Any tap opens the shop after marking that it came from this state's in-game menu. initButter is
 * a public static helper that gives a Button its images from loaded textures.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the game board, which this code does not hold: the game starts here, and a tap is
 * its in-game menu's way to the shop. It keeps the prop counts and the worn scene.
 */
public class StateGame extends State {
	public static int roteItemNum, hamItemNum, boomItemNum, clockItemNum;
	public static byte choiceScene = 0;

	public StateGame(Freegemas parent) {
		super(parent);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// These are set before changeState so the shop reads them when it loads; the shop's back
		// then returns here.
		ShopState.lastStateString = "StateGame";
		ShopState.fromMidMenu = true;
		_parent.changeState("Shop");
		return false;
	}

	/**
	 * Gives the button its normal and pressed images from the asset manager, each flipped to the
	 * y-down screen when its flag is set.
	 */
	public static void initButter(AssetManager am, String normalPath, String pressedPath, Button button,
			boolean flipNormal, boolean flipPressed) {
		// am.get needs both textures to be loaded in the manager already.
		TextureRegion background = new TextureRegion(am.get(normalPath, Texture.class));
		background.flip(false, flipNormal);
		TextureRegion backgroundClicked = new TextureRegion(am.get(pressedPath, Texture.class));
		backgroundClicked.flip(false, flipPressed);
		button.setBackground(background);
		button.setBackgroundClicked(backgroundClicked);
	}
}
