package com.syrovio.xbmmd;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** What each platform's start supplies to the game. */
public interface PlatformResolver {
	/** A font from two internal files, flipped for the y-down screen, scaled and coloured. */
	BitmapFont loadFont(String png, String fnt, float scale, Color color);
}
