/*
 * Drives the real game headless, with GL, graphics and input as Mockito mocks. Every state's
 * resume lands in the captured _processor, and taps and drags are sent straight to it. Saved
 * values are static, so each test clears the preferences and resets the statics before building a
 * fresh game. A test may set a static before opening the shop to choose where the shop starts.
 */
package com.syrovio.xbmmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.stubbing.Answer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;

/** The shop's jobs, run through the game as the desktop start joins it, on a mocked GL. */
public class ShopStateTest {
	private static Input _input;
	private static InputProcessor _processor;
	private Freegemas _game;
	private String _paid;

	@BeforeClass
	public static void startHeadless() throws Exception {
		String arch = System.getProperty("os.arch");
		Assume.assumeFalse("libGDX 1.5.5 has no natives for Arm", arch.startsWith("arm") || arch.startsWith("aarch"));
		// This is set before the application starts because headless preferences are stored under
		// user.home; it keeps them in a new temp folder.
		System.setProperty("user.home", Files.createTempDirectory("prefs").toString());
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative interval stops the headless loop from rendering, so frames run only through
		// frames and shopLoaded.
		config.renderInterval = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
		// Sprite batch shaders check their compile and link status through these calls. Writing 1
		// reports success, and the nonzero handles below keep shader creation from failing.
		Answer<Void> success = call -> {
			int pname = call.getArgument(1);
			if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
				call.<IntBuffer> getArgument(2).put(0, 1);
			}
			return null;
		};
		doAnswer(success).when(Gdx.gl20).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(success).when(Gdx.gl20).glGetProgramiv(anyInt(), anyInt(), any());
		when(Gdx.gl20.glCreateShader(anyInt())).thenReturn(1);
		when(Gdx.gl20.glCreateProgram()).thenReturn(1);
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(720);
		when(Gdx.graphics.getHeight()).thenReturn(1280);
		Gdx.input = _input = mock(Input.class);
		// Every setInputProcessor call, made by State.resume, records the state that now takes
		// input.
		doAnswer(call -> _processor = call.getArgument(0)).when(_input).setInputProcessor(any());
	}

	@Before
	public void newGame() {
		Gdx.app.getPreferences(Freegemas.PREFERENCES).clear();
		startGame();
	}

	/** Puts the saved values back to their first defaults, then starts the game. */
	private void startGame() {
		BuyDiamonState.diamonNum = 0;
		StateGame.roteItemNum = StateGame.hamItemNum = StateGame.boomItemNum = StateGame.clockItemNum = 0;
		StateGame.choiceScene = 0;
		// A fresh array is made each time. In these tests 2 marks the worn scene, 1 a bought one
		// and 0 one not bought.
		ShopState.sceneIsBuy = new int[] { 2, 0, 0, 0, 0, 0 };
		ShopState.setOffy = 0;
		ShopState.movey = 0;
		// The payment bridge only records the code it is asked to pay.
		_game = new Freegemas(new DesktopLauncher(), code -> _paid = code);
		_game.create();
	}

	private void point(int x, int y) {
		when(_input.getX()).thenReturn(x);
		when(_input.getY()).thenReturn(y);
	}

	private void tap(int x, int y) {
		// The processor is read once so touchUp goes to the state that got touchDown, even if
		// touchDown changed the state.
		InputProcessor processor = _processor;
		point(x, y);
		processor.touchDown(x, y, 0, Buttons.LEFT);
		processor.touchUp(x, y, 0, Buttons.LEFT);
	}

	/** Presses at the first y and drags through the others, without lifting. */
	private void drag(int... ys) {
		point(200, ys[0]);
		_processor.touchDown(200, ys[0], 0, Buttons.LEFT);
		for (int y : ys) {
			point(200, y);
			_processor.touchDragged(200, y, 0);
		}
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			_game.render();
		}
	}

	/** Renders until the shop has loaded and taken the input. */
	private ShopState shopLoaded() {
		// The wait is capped at ten seconds, so a shop that never takes input ends it.
		long end = System.currentTimeMillis() + 10000;
		while (!(_processor instanceof ShopState) && System.currentTimeMillis() < end) {
			_game.render();
		}
		return (ShopState) _processor;
	}

	private ShopState openShop() {
		tap(360, 640);
		return shopLoaded();
	}

	@Test
	public void theGameMenuOpensTheShopWhichTakesInputOnceLoaded() {
		assertTrue(_processor instanceof StateGame);
		tap(360, 640);
		// The tap switches states, but the shop takes input only after frames have loaded it.
		assertTrue(_processor instanceof StateGame);
		assertTrue(shopLoaded() != null);
		assertEquals("StateGame", ShopState.lastStateString);
		assertTrue(ShopState.fromMidMenu);
	}

	@Test
	public void dragSnapsBackToTheRowAndStopsAtALimit() {
		ShopState shop = openShop();
		ShopState.setOffy = 480;
		// A 100-pixel drag either way from offset 480 settles back to 480 within 30 frames of
		// release.
		drag(800, 700);
		shop.touchUp(200, 700, 0, Buttons.LEFT);
		frames(30);
		assertEquals(480, ShopState.setOffy);
		drag(700, 800);
		shop.touchUp(200, 800, 0, Buttons.LEFT);
		frames(30);
		assertEquals(480, ShopState.setOffy);

		ShopState.setOffy = 0;
		// Dragging down 300 pixels from offset 0 leaves the offset at 0 and holds scrollPhase at 4
		// until release sets it to 0.
		drag(700, 800, 900, 1000);
		frames(1);
		assertEquals(0, ShopState.setOffy);
		assertEquals(4, shop.scrollPhase);
		shop.touchUp(200, 1000, 0, Buttons.LEFT);
		assertEquals(0, shop.scrollPhase);
	}

	@Test
	public void buyingAPropTakesItsPriceAndIsSaved() {
		BuyDiamonState.diamonNum = 100;
		openShop();
		// This point buys one roteItem for 90 diamonds, so 100 becomes 10.
		tap(590, 370);
		assertEquals(10, BuyDiamonState.diamonNum);
		assertEquals(1, StateGame.roteItemNum);
		// A new preferences object reads the file, which proves that WriteDb flushed the values to
		// disk.
		HeadlessPreferences saved = new HeadlessPreferences(Freegemas.PREFERENCES, ".prefs/");
		assertEquals(10, saved.getInteger("diamonNum"));
		assertEquals(1, saved.getInteger("roteItemNum"));
	}

	@Test
	public void aBoughtSceneCanBeWornInPlaceOfTheOneWornBefore() {
		BuyDiamonState.diamonNum = 100;
		ShopState.setOffy = 480;
		openShop();
		tap(590, 1090);
		assertEquals(10, BuyDiamonState.diamonNum);
		assertArrayEquals(new int[] { 2, 1, 0, 0, 0, 0 }, ShopState.sceneIsBuy);
		// The second tap wears the scene: it takes the 2, the scene worn before drops to 1, and
		// choiceScene follows.
		tap(590, 1090);
		assertArrayEquals(new int[] { 1, 2, 0, 0, 0, 0 }, ShopState.sceneIsBuy);
		assertEquals(1, StateGame.choiceScene);
	}

	@Test
	public void tooFewDiamondsOpenTheDiamondShopWhichReturns() {
		BuyDiamonState.diamonNum = 389;
		openShop();
		// With offset 0, 389 diamonds are too few for the item at this point, so nothing is taken
		// and the diamond shop opens; a tap there leads back to the shop.
		tap(590, 1090);
		assertTrue(_processor instanceof BuyDiamonState);
		assertEquals(389, BuyDiamonState.diamonNum);
		tap(360, 640);
		shopLoaded();
		tap(590, 370);
		assertEquals(299, BuyDiamonState.diamonNum);
	}

	@Test
	public void backReturnsToTheGameMenuOrElseToTheLastState() {
		openShop();
		tap(60, 50);
		assertTrue(_processor instanceof StateGame);
		assertEquals("Shop", ShopState.lastStateString);

		ShopState shop = openShop();
		ShopState.fromMidMenu = false;
		ShopState.lastStateString = "BuyDiamonState";
		shop.keyDown(Keys.BACK);
		assertTrue(_processor instanceof BuyDiamonState);
	}

	@Test
	public void payingForAPackAsksThePaymentServiceWithItsCode() {
		ShopState shop = openShop();
		// BUY_6 is pack index 2, so its pay code is payCod[2].
		shop.toPay(ShopState.BUY_6);
		assertEquals(2, ShopState.shopIndex);
		assertEquals(Message.payCod[2], _paid);
	}

	@Test
	public void afterResumeTheShopLoadsAgainAndTakesTaps() {
		ShopState shop = openShop();
		// The processor is cleared so that shopLoaded waits for resume to hand input back, and it
		// must go to the same shop instance.
		_processor = null;
		_game.resume();
		assertSame(shop, shopLoaded());
		tap(60, 50);
		assertTrue(_processor instanceof StateGame);
	}

	@Test
	public void whatWasSavedIsReadBackWhenTheGameStartsAgain() {
		BuyDiamonState.diamonNum = 7;
		StateGame.clockItemNum = 3;
		StateGame.choiceScene = 2;
		ShopState.sceneIsBuy = new int[] { 1, 0, 2, 0, 0, 0 };
		Freegemas.WriteDb();
		// startGame resets the statics to their defaults but keeps the preferences, so the ReadDb
		// in create must restore the written values.
		startGame();
		assertEquals(7, BuyDiamonState.diamonNum);
		assertEquals(3, StateGame.clockItemNum);
		assertEquals(2, StateGame.choiceScene);
		assertArrayEquals(new int[] { 1, 0, 2, 0, 0, 0 }, ShopState.sceneIsBuy);
	}
}
