/*
 * A tap or BACK sends the game to whichever state name lastStateString holds, so a caller sets
 * that name before changing here.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.Input.Keys;

/**
 * Stand-in for the diamond shop, whose packs this code does not hold: a tap or the BACK key
 * returns to lastStateString. It keeps the player's diamonds.
 */
public class BuyDiamonState extends State {
	/**
	 * Freegemas saves and reads this under the key diamonNum.
	 */
	public static int diamonNum = 0;
	public static String lastStateString = "";

	public BuyDiamonState(Freegemas parent) {
		super(parent);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		_parent.changeState(lastStateString);
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			_parent.changeState(lastStateString);
		}
		return false;
	}
}
