/*
 * Runs the shop screen, a list of ten item rows that scrolls up and down; the first four rows buy
 * consumables for diamonds and the last six buy a game scene, equip it and mark it in use. load
 * queues the textures, and update polls the asset manager and calls assignResources once loading
 * ends; only then do render and the touch handlers act. Touch events drive scrolling through the
 * shared fields setOffy, movey, nextPoint and scrollPhase, and render reads the same offset each
 * frame to place rows and their buttons. Purchases change static counters on BuyDiamonState and
 * StateGame and are saved with Freegemas.WriteDb.
 */
package com.syrovio.xbmmd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class ShopState extends com.syrovio.xbmmd.State {
	/**
	 * Loading lasts until update sees every queued asset ready; then Active.
	 */
	public enum State {
		Loading, Active
	};
	 /**
	  * touchDown and touchUp test buttons 0 to 9 by literal index, and images shop_item1 to
	  * shop_item10 are loaded, so this count and those lists go together.
	  */
	 public static int itemNum = 10;
	public static int startNum = 10;
	public static String lastStateString = "";
	public static int startIndex = 0;
	public static int cowNum = 4;
	public static boolean fromMidMenu ;
	/**
	 * Height of one row in pixels; scrolling snaps to multiples of it, and the offset is clamped
	 * to 0..1440, which is six rows.
	 */
	static int lineHigh = 240;
	/**
	 * One entry per scene row (rows 4 to 9): 0 not bought (buy button), 1 bought (equip button), 2
	 * in use (wear button). It is static, so it outlives this screen object; scene 0 starts in
	 * use.
	 */
	static int[] sceneIsBuy = {  2, 0, 0, 0, 0, 0 };
	/**
	 * movey is the drag distance since touchDown, setOffy the committed scroll offset, and
	 * nextPoint the row index that snapping moves toward.
	 */
	static float movey = 0;
	static int setOffy = 0;
	static int nextPoint = 0;
	/**
	 * 0 idle, 1 dragging (offset is setOffy+movey), 2 snapping after release, 3 settled, 4 drag
	 * hit a bound and is frozen until release. In phases 2 and 3 movey is already folded into
	 * setOffy, so the offset is setOffy alone.
	 */
	int scrollPhase = 0;
	/**
	 * True when the last counted drag had movey >= 0, meaning the pointer moved toward smaller y.
	 */
	boolean isUp = false;

	public static byte  shopIndex=0;
	private State _state = State.Loading;
	LanguagesManager _lang = LanguagesManager.getInstance();
	
	// local copies of assets
	private TextureRegion _imgBeijing_tou, _imgBeijing_zhong,_imgBeijing_xia,_imgGrid;
	
	private BitmapFont _fontLoading, _fontStarNum;
	private TextureRegion _img_board[];
	
	private Button _addDiomButton, _backButton;
	private Button _shopItemButton[],_sceneButton[];
	
	public static final byte BUY_2 = 0;
	public static final byte BUY_4 = 1;
	public static final byte BUY_6 = 2;
	public static final byte BUY_8 = 3;
	private Vector3 _mousePos,_mousePos_bak;

	public ShopState(Freegemas game) {
		super(game);
		_fontLoading = Freegemas.getPlatformResolver().loadFont(
				"data/load.png", "data/load.fnt", .6f, Color.WHITE);
		_addDiomButton = new Button(game, 615, 200, "");
		_backButton = new Button(game, 10, 10, "");
		_shopItemButton = new Button[itemNum];
		_sceneButton = new Button[6];
		for(int i=0; i<itemNum; i++){
			// Starting y only; render rewrites each item button's y every frame to follow the
			// scroll.
			_shopItemButton[i]=new Button(game, 502, 350+lineHigh*i, "");
		}
		for(int i=0; i<6; i++){
			_sceneButton[i]=new Button(game, 502, 350 + lineHigh*4+lineHigh*i, "");
		}
		
		// _mousePos is reused by every event; _mousePos_bak keeps the touchDown point that drag
		// distance is measured from.
		_mousePos = new Vector3();
		_mousePos_bak = new Vector3();
	}

	public void assignResources() {
		super.assignResources();

		AssetManager am = _parent.getAssetManager();

		// The background texture is cut into three bands, header 0..275, middle 276..1202 and
		// footer 1203..1279 (276+927+77 = 1280). Each band is flipped vertically to match the
		// y-down layout, where the footer sits at 1280-77.
		_imgBeijing_tou = new TextureRegion(am.get("data/shop_background.png",
				Texture.class), 0, 0, 720, 276);
		_imgBeijing_tou.flip(false, true);
		_imgBeijing_zhong = new TextureRegion(am.get("data/shop_background.png",
				Texture.class), 0, 276, 720, 927);
		_imgBeijing_zhong.flip(false, true);
		_imgBeijing_xia = new TextureRegion(am.get("data/shop_background.png",
				Texture.class), 0, 1203, 720, 77);
		_imgBeijing_xia.flip(false, true);
		_img_board = new TextureRegion[itemNum];
		for(int i=0; i<itemNum;i++){
			_img_board[i] = new TextureRegion(am.get("data/shop_item"+(i+1)+".png", Texture.class));
			_img_board[i].flip(false, true);
		}
		_imgGrid = new TextureRegion(am.get("data/grid.png", Texture.class));
		
		StateGame.initButter(am, "data/btn_back1.png", "data/btn_back2.png", _backButton, true, true);
		StateGame.initButter(am, "data/btn_add1.png", "data/btn_add2.png", _addDiomButton, true, true);

		// Rows 4 to 9 read sceneIsBuy[i-4] to choose equip or wear images; consumable rows and
		// unbought scenes get buy images.
		for(int i=0; i<itemNum; i++){
			if(i>=4 && sceneIsBuy[i-4]==1){
				StateGame.initButter(am, "data/btn_equip1.png", "data/btn_equip2.png", _shopItemButton[i], true, true);
			}else if(i>=4 && sceneIsBuy[i-4]==2){
				StateGame.initButter(am, "data/btn_wear1.png", "data/btn_wear2.png", _shopItemButton[i], true, true);
			}else{
				StateGame.initButter(am, "data/btn_buy1.png", "data/btn_buy2.png", _shopItemButton[i], true, true);
			}
		}
	
		
		_imgGrid.flip(false, true);
		// Input is routed to this screen only once its resources are assigned.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void load() {
		super.load();
		AssetManager am = _parent.getAssetManager();
		// Loaded directly rather than queued, so the font exists before the asset manager
		// finishes.
		_fontStarNum  = Freegemas.getPlatformResolver().loadFont("data/lcd.png",
				"data/lcd.fnt", 0.4f, Color.WHITE);
		am.load("data/shop_background.png", Texture.class);
		am.load("data/grid.png", Texture.class);
		am.load("data/btn_add1.png", Texture.class);
		am.load("data/btn_add2.png", Texture.class);
		am.load("data/btn_buy1.png", Texture.class);
		am.load("data/btn_buy2.png", Texture.class);
		am.load("data/btn_equip1.png", Texture.class);
		am.load("data/btn_equip2.png", Texture.class);
		am.load("data/btn_wear1.png", Texture.class);
		am.load("data/btn_wear2.png", Texture.class);
	
		am.load("data/btn_back1.png", Texture.class);
		am.load("data/btn_back2.png", Texture.class);
		am.load("data/img_coin.png", Texture.class);
		am.load("data/img_gem.png", Texture.class);
		am.load("data/img_prop1.png", Texture.class);
		
		
		// These names must match the ones assignResources reads and unload releases.
		for(int j=0; j<itemNum; j++){
			am.load("data/shop_item"+(j+1)+".png", Texture.class);
		}
		
		for (int i = 0; i < 8; i++) {
			am.load("data/btn_gem_" + (i + 1) + ".png", Texture.class);
		}

	}

	@Override
	public void unload() {
		AssetManager am = _parent.getAssetManager();
		am.unload("data/shop_background.png");
		am.unload("data/grid.png");
		am.unload("data/btn_add1.png");
		am.unload("data/btn_add2.png");
		am.unload("data/btn_buy1.png");
		am.unload("data/btn_buy2.png");
		am.unload("data/btn_equip1.png");
		am.unload("data/btn_equip2.png");
		am.unload("data/btn_wear1.png");
		am.unload("data/btn_wear2.png");
		am.unload("data/img_coin.png");
		am.unload("data/img_gem.png");
		am.unload("data/img_prop1.png");
		am.unload("data/btn_back1.png");
		am.unload("data/btn_back2.png");
		for(int j=0; j<itemNum; j++){
			am.unload("data/shop_item"+(j+1)+".png");
		}
		
		for (int i = 0; i < 8; i++)
			am.unload("data/btn_gem_" + (i + 1) + ".png");
		_fontStarNum = null;
	}

	@Override
	public void render() {
		SpriteBatch batch = _parent.getSpriteBatch();
		if (_state == State.Loading) {

			String loading = _lang.getString("Loading...");
			BitmapFont.TextBounds bounds = _fontLoading.getBounds(loading);
			// Centers the text on the 720x1280 screen.
			_fontLoading.draw(batch, loading, (720.0f - bounds.width) / 2.0f,
					(1280.0f - bounds.height) / 2.0f);
		} else {
			if (_imgBeijing_tou != null) {
				batch.draw(_imgBeijing_zhong, 0, 276);
				
				for(int i=0; i<_shopItemButton.length; i++){
					// Row i is drawn at 253+240*i minus the offset, and its button at 330+240*i
					// minus the same offset, so hit tests follow the row. For example, with
					// setOffy 480 and phase 3, row 2 draws at 253.
					batch.draw(_img_board[i], 38, 253+lineHigh*i - (scrollPhase==2||scrollPhase==3?setOffy:(setOffy+movey))  );
					_shopItemButton[i]._pos.y = 330+lineHigh*i - (scrollPhase==2||scrollPhase==3?setOffy:(setOffy+movey));
					_shopItemButton[i].render();
					
				}
				
				
		
				// Header and footer are drawn after the rows so they cover rows scrolled beneath
				// them.
				batch.draw(_imgBeijing_tou, 0, 0);
				batch.draw(_imgBeijing_xia, 0, 1280-77);
			}
			_addDiomButton.render();
			// Right-aligned at x 578 by subtracting the text width.
			_fontStarNum.draw(batch, ("" + BuyDiamonState.diamonNum),
					578 - _fontStarNum.getBounds("" + BuyDiamonState.diamonNum).width,
					216);
			_backButton.render();
		}
	}

	@Override
	public void resume() {
		// Returning to Loading makes update call assignResources again once the assets report
		// ready.
		_state = State.Loading;
	}

	public void update(double deltaT) {
		if (_state == State.Loading) {
			// AssetManager.update loads a little each call and returns true only when everything
			// queued is loaded.
			if (_parent.getAssetManager().update()) {
				assignResources();
				_state = State.Active;
			}
		}

		// Phase 2 first clamps an out-of-range offset to 0 or 1440 and settles; otherwise it moves
		// 10 pixels per update toward nextPoint*lineHigh.
		if (scrollPhase == 2) {// 弹性
			if ( (scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey))> 1440
					|| (scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) < 0) {

				if ( (scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) > 1440) {
					setOffy = 1440; // 大于最大提时设为最大值
					scrollPhase = 3;
					movey = 0;
				}

				if ((scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) < 0) {
					setOffy = 0; // 小于最小提时设为0
					scrollPhase = 3;
					movey = 0;
				}

			} else {
				// snap the offset to the next row boundary
				if (!isUp) {
					// Stepping runs only while setOffy is off a row boundary. For example, with
					// setOffy 500 and isUp false, nextPoint is 3; the offset steps 510, 520 and
					// on, and once it reaches 720 or more it is set to 720 and phase 3 begins.
					if (setOffy % lineHigh != 0) {
						setOffy += 10;
						if (setOffy >= nextPoint * lineHigh) {
							scrollPhase = 3;
							setOffy = nextPoint * lineHigh;

						}
					}
				} else {
					// For example, setOffy 500 with nextPoint 2 steps 490 and then 480, which
					// meets the <= test and settles at 480.
					if (setOffy % lineHigh != 0) {
						setOffy -= 10;
						if (setOffy <= nextPoint * lineHigh) {
							scrollPhase = 3;
							setOffy = nextPoint * lineHigh;

						}

					}
				}

			}
		}
	}

	public boolean touchDragged (int x, int y, int pointer) {	// 鼠标拖动
		// Reads the pointer through Gdx.input instead of the parameters, then unprojects it into
		// world coordinates.
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		
		
		// Leaving 0..1440 clamps the offset and sets phase 4, which ignores the rest of the drag
		// until touchUp.
		if ( (scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey))> 1440
				|| (scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) < 0) {
			
			if ((scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) > 1440) {
				setOffy = 1440; // 大于最大提时设为最大值
				scrollPhase = 4;
				movey = 0;
			}
			System.out.println("setOffy=="+setOffy+"  (setOffy + movey)=="+(setOffy + movey));
			if ((scrollPhase==2||scrollPhase==3?setOffy: (setOffy + movey)) < 0) {
				
				setOffy = 0; // 小于最小提时设为0
				scrollPhase = 4;
				movey = 0;
			}
		
		}else if (scrollPhase != 4 && _mousePos.y > 260 && _mousePos.y < 1220) {
			if (Math.abs(_mousePos_bak.y - _mousePos.y) > 10) {
				movey = _mousePos_bak.y - _mousePos.y;
				scrollPhase = 1;
				if (_mousePos_bak.y - _mousePos.y >= 0) {
					isUp = true;
				} else {
					isUp = false;
				}
			}
		}
		return false;
	}
	
	public boolean touchDown (int x, int y, int pointer, int button) {
		if (button != Input.Buttons.LEFT)
			return false;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		// The start point that touchDragged measures drag distance from.
		_mousePos_bak.x = _mousePos.x;
		_mousePos_bak.y = _mousePos.y;
		
		if (_state == State.Active) {
			// The back button is tested only when the add button missed; results are ignored here,
			// and the actions run in touchUp.
			if (!_addDiomButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
				_backButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			}
			_shopItemButton[0].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[1].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[2].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[3].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[4].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[5].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[6].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[7].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[8].isClicked((int) _mousePos.x, (int) _mousePos.y);
			_shopItemButton[9].isClicked((int) _mousePos.x, (int) _mousePos.y);
		
		}
		return false;
	}
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (button != Input.Buttons.LEFT)
			return false;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);

		System.out.println("scrollPhasetouchUp==="+scrollPhase);
		
		// Releasing a frozen drag returns to idle and drops its distance.
		if(scrollPhase==4){
			scrollPhase=0;
			movey=0;
		}
		
		if (scrollPhase ==1) {
			// Commits the drag: the float movey is added to the int setOffy and the result
			// truncated. nextPoint is the floor for an upward drag and the ceiling otherwise, so
			// 500 gives 2 or 3, while an exact 480 gives 2 either way.
			setOffy += movey;
			if (isUp) {
				nextPoint = setOffy / lineHigh;
			} else {
				if (setOffy % lineHigh != 0) {
					nextPoint = setOffy / lineHigh + 1;
				} else {
					nextPoint = setOffy / lineHigh;
				}
			}
			scrollPhase =2;
		}
		
		if (_state == State.Active) {
			_addDiomButton.isClicked((int) _mousePos.x, (int) _mousePos.y);
			if (_backButton.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
				// After arriving from the game through the mid menu, back marks lastStateString as
				// "Shop" and returns to StateGame; otherwise it goes to the stored previous state.
				if(lastStateString == "StateGame"&&fromMidMenu){
					ShopState.lastStateString = "Shop";
					_parent.changeState("StateGame");
				}
				else _parent.changeState(ShopState.lastStateString);
			}
			// Consumable rows cost 90, 90, 190 and 390 diamonds; each purchase adds one to a
			// StateGame counter and saves. When short of diamonds, BuyDiamonState opens with
			// lastStateString "Shop" so it can return here.
			if(_shopItemButton[0].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				if(BuyDiamonState.diamonNum>=90){
					BuyDiamonState.diamonNum -=90;
					StateGame.roteItemNum++;
					Freegemas.WriteDb();
				}else{
					BuyDiamonState.lastStateString = "Shop";
					_parent.changeState("BuyDiamonState");
				}
			}
			if(_shopItemButton[1].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				if(BuyDiamonState.diamonNum>=90){
					BuyDiamonState.diamonNum -=90;
					StateGame.hamItemNum++;
					Freegemas.WriteDb();
				}else{
					BuyDiamonState.lastStateString = "Shop";
					_parent.changeState("BuyDiamonState");
				}
			}
			if(_shopItemButton[2].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				if(BuyDiamonState.diamonNum>=190){
					BuyDiamonState.diamonNum -=190;
					StateGame.boomItemNum++;
					Freegemas.WriteDb();
				}else{
					BuyDiamonState.lastStateString = "Shop";
					_parent.changeState("BuyDiamonState");
				}
			}
			if(_shopItemButton[3].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				if(BuyDiamonState.diamonNum>=390){
					BuyDiamonState.diamonNum -=390;
					StateGame.clockItemNum++;
					Freegemas.WriteDb();
				}else{
					BuyDiamonState.lastStateString = "Shop";
					_parent.changeState("BuyDiamonState");
				}
			}
			
			// Rows 4 to 9 map to scenes 0 to 5.
			if(_shopItemButton[4].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(0);
			}
			if(_shopItemButton[5].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(1);
			}
			if(_shopItemButton[6].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(2);
			}
			if(_shopItemButton[7].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(3);
			}
			if(_shopItemButton[8].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(4);
			}
			if(_shopItemButton[9].isClicked((int) _mousePos.x,(int) _mousePos.y)){
				checkButtom(5);
			}
			 
		}

		// Every button's pressed state is reset after each release, whether or not it fired.
		for(int i=0; i<itemNum; i++){
			_shopItemButton[i].touchUp();
		}
		_addDiomButton.touchUp();
		_backButton.touchUp();
	
		return false;
	}
	
	/**
	 * State 0 buys the scene for 90 diamonds and shows equip; state 1 puts it in use and shows
	 * wear; state 2 does nothing. For example, {2,1,0,0,0,0} after clicking scene 1 becomes
	 * {1,2,0,0,0,0} with choiceScene 1.
	 */
	public void checkButtom(int buttomIndex){
		
		if(sceneIsBuy[buttomIndex]==0){
			
			if(BuyDiamonState.diamonNum>=90){
				BuyDiamonState.diamonNum -=90;
				sceneIsBuy[buttomIndex] = 1;
				_shopItemButton[buttomIndex+4] = changeBackGround("data/btn_equip1.png", "data/btn_equip2.png", buttomIndex, _shopItemButton[buttomIndex+4]);
				Freegemas.WriteDb();
			}else{
				BuyDiamonState.lastStateString = "Shop";
				_parent.changeState("BuyDiamonState");
			}
			
		}else if(sceneIsBuy[buttomIndex]==1){
			// This scene is not saved here, unlike the purchase branch.
			sceneIsBuy[buttomIndex] = 2;
			_shopItemButton[buttomIndex+4] = changeBackGround(
					"data/btn_wear1.png", "data/btn_wear2.png", buttomIndex, _shopItemButton[buttomIndex+4]);
			StateGame.choiceScene = (byte)buttomIndex;
			// Every other scene in use drops back to 1, so only the chosen scene stays in state 2.
			for(int i=0; i<sceneIsBuy.length; i++){
				if(i!=buttomIndex && sceneIsBuy[i]==2){
					sceneIsBuy[i] = 1;
					_shopItemButton[i+4] = changeBackGround(
							"data/btn_equip1.png","data/btn_equip2.png", buttomIndex, _shopItemButton[i+4]);
				}
			}
		}
	}
	
	/**
	 * Takes both button images from the asset manager, which load() filled, flipped to match the
	 * y-down screen.
	 */
	public Button changeBackGround(String normalPath, String pressedPath, int buttomIndex, Button temp){
		 TextureRegion tempBackground = new TextureRegion(
				 _parent.getAssetManager().get(normalPath, Texture.class));
				 tempBackground.flip(false, true);
				 
		 TextureRegion tempbutterpress = new TextureRegion(
				 _parent.getAssetManager().get(pressedPath, Texture.class));
				 tempbutterpress.flip(false, true);
				 
				 // Changes the given button in place and returns it, so the caller's reassignment
				 // keeps the same object.
				 temp.setBackground(tempBackground);
				 temp.setBackgroundClicked(tempbutterpress);
		 return temp;
	}

	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			// The hardware back key follows the same rule as the back button.
			if(lastStateString == "StateGame"&&fromMidMenu){
				ShopState.lastStateString = "Shop";
				_parent.changeState("StateGame");
			}
			else _parent.changeState(ShopState.lastStateString);
		}
		return false;
	}
	
	public void toPay(byte index){
		// Stores the index in the static shopIndex and passes the matching entry of Message.payCod
		// to the payment call.
		shopIndex=index;
		Freegemas.message.pay(Message.payCod[shopIndex]);
	}
}
