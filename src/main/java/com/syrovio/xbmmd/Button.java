/*
 * Draws one of two images at _pos with the game's shared sprite batch. Input code calls isClicked
 * on a touch and touchUp on release, and both images must be set before either call or render.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/** An image button at _pos that shows its pressed image from isClicked until touchUp. */
public class Button {
	public Vector2 _pos;
	private Freegemas _parent;
	private TextureRegion _background, _backgroundClicked;
	private boolean _clicked;

	public Button(Freegemas parent, int x, int y, String text) {
		_parent = parent;
		_pos = new Vector2(x, y);
	}

	public void setBackground(TextureRegion background) {
		_background = background;
	}

	public void setBackgroundClicked(TextureRegion backgroundClicked) {
		_backgroundClicked = backgroundClicked;
	}

	public void render() {
		_parent.getSpriteBatch().draw(_clicked ? _backgroundClicked : _background, _pos.x, _pos.y);
	}

	/** True, and pressed, when the point lies in the button's image. */
	public boolean isClicked(int x, int y) {
		// The hit box is half-open and takes the normal image's size: at (100, 200), an 80 x 40
		// image hits x 100 to 179 and y 200 to 239.
		boolean hit = x >= _pos.x && x < _pos.x + _background.getRegionWidth() && y >= _pos.y
				&& y < _pos.y + _background.getRegionHeight();
		// The |= keeps a press until touchUp, so a later miss never clears it.
		_clicked |= hit;
		return hit;
	}

	public void touchUp() {
		_clicked = false;
	}
}
