/*
 * Starts the game in an LWJGL window, passing itself as the font loader and a BillingStandIn as
 * the Message. The window is half the 720 x 1280 camera's size each way, so the whole view is
 * drawn at half scale.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** The desktop start: the game in a 360 x 640 window, with the billing stand-in. */
public class DesktopLauncher implements PlatformResolver {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 360;
		config.height = 640;
		new LwjglApplication(new Freegemas(new DesktopLauncher(), new BillingStandIn()), config);
	}

	@Override
	public BitmapFont loadFont(String png, String fnt, float scale, Color color) {
		// The true flag flips the glyphs to suit the y-down camera.
		BitmapFont font = new BitmapFont(Gdx.files.internal(fnt), Gdx.files.internal(png), true);
		font.setScale(scale);
		font.setColor(color);
		return font;
	}
}
