/*
 * Builds and runs a horizontally scrolling map-selection screen: a background, ranking and PvP
 * buttons, ten stage-map buttons spread over two river panels inside a scroll view, dim lock
 * overlays, and a minimap marker. The build order in init matters: createTopMaps may create
 * groupAbove, which createMaps then links above the map group, and createLock needs the river
 * panels and mapList that createMaps fills. Left and right moves go through right and left, which
 * move button focus, scroll between panels at the boundary between map indices 4 and 5, start a
 * background fade and move the minimap marker. update and draw advance the scroll, the minimap
 * focus and the fade on each frame.
 */
package zennodex.atv.eldorado.menu.map;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.Position;
import zennodex.rgui.utility.Size;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class MapMenu extends Menu {
	public static int testOpenIDX = 1;
	public View curLock;
	
	public MapMenu( MainController mainController ) {
		super( mainController );
		dirName = "2_map";
	}
	
	/**
	 * Screen-space focus-border positions, one per map; createMaps subtracts the matching
	 * mapPosArr entry to get an offset, e.g. map 1 gives (57-59, 311-314) = (-2, -3).
	 */
	public Position focusPosArr[] = {	new Position( 57, 311)	, new Position( 271, 367), new Position( 481, 313)
							,	new Position( 700, 366)	, new Position( 959, 310), new Position( 1337, 310)
							,	new Position( 1548, 367), new Position( 1761, 316), new Position( 1979, 364)
							,	new Position( 2243, 311) };
	public Size focusSizes[] = {	new Size( 250, 188 ),  new Size( 238, 188 ),   new Size( 270, 188 )
						,	new Size( 247, 189 ),   new Size( 262, 196 ),   new Size( 253, 194 )
						,	new Size( 241, 189 ),   new Size( 259, 179 ),  new Size( 271, 194 )
						,	new Size( 264, 200 ) };
	
	/**
	 * Screen-space positions of eight dim overlays; createLock subtracts the panel origin (35 for
	 * the first four, 1280 for the rest) and 293, so entry 0 lands at (232, 21) inside bgRiver01.
	 */
	public Position[] lockPosArr = { 	new Position( 267, 314), new Position( 483, 314), new Position( 699, 314), new Position( 947, 314)
							,	new Position( 1550, 314), new Position( 1760, 314), new Position( 1982, 314), new Position( 2243, 314)};
	public Size[] lockSizeArr = { 	new Size( 953, 257), new Size( 737, 257 ), new Size( 521, 257 ), new Size( 273, 212 )
						, 	new Size( 949, 260), new Size( 739, 248 ), new Size( 517, 248 ), new Size( 256, 209 )};
	View imgLock01 = null;
	View imgLock02 = null;
	
	/**
	 * Screen-space map positions; indices below 5 go on bgRiver01 minus 35 in x, the rest on
	 * bgRiver02 minus 1280, and y minus 293, e.g. map 6 becomes (57, 22).
	 */
	public Position mapPosArr[] = {	new Position( 59, 314)	, new Position( 268, 369), new Position( 482, 314)
								,	new Position( 699, 335)	, new Position( 947, 314),new Position( 1337, 315)
								,	new Position( 1550, 372), new Position( 1760, 321), new Position( 1982, 367)
								,	new Position( 2243, 311) };
	
	public View btnRanking;
	public View btnPvp;
	public View bg;
	public View bg02;
	public View bgCloud;
	public View bgRiver01;
	public View bgRiver02;
	public View miniMap;
	
	public ButtonGroup groupAbove;
	public ArrayList<View> mapList;
	public ArrayList<View> lockList;
	/**
	 * Indexed in parallel with mapPosArr, focusPosArr, focusSizes, mapTxtArr and miniPosArr, so
	 * every one of these arrays needs at least mapPosArr.length entries or createMaps and
	 * moveMiniMap index past the end.
	 */
	public Size[] mapSizes = { 	new Size( 278, 203), new Size(241,201), new Size( 274, 207), new Size(245,231), new Size( 273, 209)
						, 	new Size( 248, 202), new Size(239,198), new Size( 256, 192), new Size(264,192), new Size( 256, 209)};
	
	public TextView title;
	
	/**
	 * Text offsets inside each map button, passed to setName with the matching Define.mapNames
	 * entry.
	 */
	Position[] mapTxtArr = {new Position(60, 138), new Position(55, 135), new Position(60, 140), new Position(60, 170), new Position(75, 138)
						, 	new Position(62, 137), new Position(52, 133), new Position(62, 132), new Position(56, 139), new Position(59, 142)};
	
	/**
	 * Minimap marker position for each map index, read by moveMiniMap through the focused button's
	 * index in mapList.
	 */
	public Position[] miniPosArr = { 	new Position(65, 623), new Position(86, 630), new Position(106, 623), new Position(127, 630)
							,	new Position(148, 623), new Position(183, 623), new Position(204, 630), new Position(225, 623)
							,	new Position(245, 630), new Position(266, 623)};
	
	public ScrollView scrollView;
	public float scaleDisX;
	
	public void init( MenuParam param ) {
		super.init( param );
		createBase();
		createTopMaps();
		createMaps();
		createUserView();
		createLock();
		moveFocus();
	}
	
	/**
	 * Starts from the first map and replays right() curMap-1 times, so the scroll, fade and
	 * minimap follow as they would for key presses; e.g. curMap 7 takes six steps, crosses index 5
	 * and scrolls to the second panel.
	 */
	public void moveFocus() {
		int curMap = CalDefine.getCurMap( ServerController.userInfo ); 
		for( int i = 0 ; i < curMap -1 ; ++i ) right();
	}
	
	public void createTopMaps() {
		btnRanking = new View( resources.getString( R.string.sm_mapR ), 353, 143, 352, 150, mainController );
		btnRanking.setFocusBorder( "sm_mapR_focus.png", -5, -5, 231, 160 );
		TextView text = new TextView( 44, 107, 122, 27, mainController );
		text.setText( R.string.btn_ranking, 18 );
		btnRanking.addView( text );
		addDraw( btnRanking );
		btnRanking.setAct( new Act( thisMenu ) {
			public void run() {
				super.run();
				startRanking();
			}
		});
		
		btnPvp = new View( "sm_mapPVP.png", 588, 152, 338, 141, mainController );
		btnPvp.setFocusBorder( "sm_mapPVP_focus.png", 99, -5, 244, 151 );
		TextView pvpText = new TextView( 160, 98, 122, 27, mainController );
		pvpText.setText( R.string.map_btn_pvp, 18 );
		btnPvp.addView( pvpText );
		addDraw( btnPvp );
		btnPvp.setAct( new Act( thisMenu ) {
			public void run() {
				super.run();
				startPvp();
			}
		});
		
		// Ranking and PvP stay hidden and dimmed below level 10
		if(ServerController.userInfo.data01.level < 10) {
			text.setText( "?", 18 );
			View v = new View( "sm_mapR_dim.png", 353, 143, 221, 150, mainController );
			addDraw( v );
			
			pvpText.setText( "?", 18 );
			v = new View( "sm_mapPVP_dim.png", 692, 152, 234, 141, mainController );
			addDraw( v );
		}
		else {
			// Only at level 10 and above are the two buttons put in a focus group; otherwise
			// groupAbove stays null and createMaps does not link it.
			View v[][] = {{btnRanking, btnPvp}};
			groupAbove = btnHandler.createGroup( v );
		}
	}
	
	/**
	 * Runs three requests in sequence and hides the progress dialog once all three return; a null
	 * from any of them is turned into NetworkError, so both cases end in the same network-error
	 * dialog instead of opening the ranking menu.
	 */
	public void startRanking() {
		mainController.showProgressDialog();
		try{
			String rankingList = serverController.requestRankingList();
			String dataMy = serverController.putRankingScore();
			String scoreWave = serverController.getScoreWave();
			mainController.hideProgressDialog();
			if( rankingList == null || dataMy == null || scoreWave == null ) throw new NetworkError();
			nextParam.put( "data50", rankingList );
			nextParam.put( "dataMy", dataMy );
			nextParam.put( "scoreWave", scoreWave );
			menuController.startMenu( thisMenu, menuController.rankingMenu, nextParam );
		}
		catch(NetworkError e){
			menuController.showNetworkError(true);
		}
	}
	
	/**
	 * On failure shows a message and stays on this menu; otherwise passes the PvP list to the PvP
	 * menu under "listData".
	 */
	public void startPvp() {
		String listData ;
		try {
			listData = serverController.getPvpRanking();
		} catch (NetworkError e) {
			menuController.showMessage( R.string.str_network_error_body);
			return;
		}
		nextParam.put( "listData", listData );
		menuController.startMenu( thisMenu, menuController.pvpMenu, nextParam ); 
	}
	
	/**
	 * Creates the eight overlays hidden, the first four on bgRiver01 and the rest on bgRiver02,
	 * then lets unlockMap show at most two and locks every MapBtn after the current map.
	 */
	public void createLock() {
		lockList = new ArrayList<View>();
		View parentLay;
		float x;
		
		for( int i=0 ; i<8 ; ++i ) {
			 
			if( i < 4 ) {
				parentLay = bgRiver01;
				x = 35;
			}
			else {
				parentLay = bgRiver02;
				x = 1280;
			}
			
			Position pos = lockPosArr[i];
			Size size = lockSizeArr[i];
			View img = new View( "sm_map_dim" + (i+1) + ".png", pos.x - x, pos.y - 293, size.width, size.height, mainController );
			img.setVisible( false );
			lockList.add( img );
			parentLay.addView( img );
		}
		
		ServerController.userInfo.getTryStageNum();
		int curMap = CalDefine.getCurMap( ServerController.userInfo );
		// Zero-based index of the current map; e.g. curMap 3 gives idx 2, so MapBtns 3 through 9
		// are locked.
		int idx = curMap - 1;
		
		unlockMap( idx );
		
		for( int i = idx + 1 ; i < mapList.size() ; ++i ) {
			((MapBtn)mapList.get( i )).lock();
		}
	}
	
	/**
	 * Hides every overlay, then picks one for each panel by mapIdx: overlays 0 to 3 start at maps
	 * 2 to 5 and get narrower, so a lower index dims more of the first panel, while overlay 4 dims
	 * the second panel until index 5. Index 9, or any index outside 0 to 9, shows none.
	 */
	public void unlockMap( int mapIdx ) {		
		for( int i = 0 ; i < lockList.size() ; ++i ) {
			View v = lockList.get( i );
			v.setVisible( false );
		}
		
		imgLock02 = null;
		imgLock01 = null;
		
		switch( mapIdx ) {
		case 0:
			imgLock01 = lockList.get( 0 );
			imgLock02 = lockList.get( 4 );
			break;
		case 1:
			imgLock01 = lockList.get( 1 );
			imgLock02 = lockList.get( 4 );
			break;	
		case 2:
			imgLock01 = lockList.get( 2 );
			imgLock02 = lockList.get( 4 );
			break;
		case 3:
			imgLock01 = lockList.get( 3 );
			imgLock02 = lockList.get( 4 );
			break;
		case 4:
			imgLock02 = lockList.get( 4 );
			break;
		case 5:
			imgLock02 = lockList.get( 4 );
			break;
		case 6:
			imgLock02 = lockList.get( 5 );
			break;
		case 7:
			imgLock02 = lockList.get( 6 );
			break;
		case 8:
			imgLock02 = lockList.get( 7 );
			break;
		case 9:
			break;
		}
		
		if( imgLock01 != null ) imgLock01.setVisible( true );
		if( imgLock02 != null ) imgLock02.setVisible( true );
	}
	
	/**
	 * Works in two passes: the first makes the ten map images on their panels, the second puts a
	 * MapBtn at the same spot, gives it its focus border and name and attaches the matching image
	 * through setImg.
	 */
	public void createMaps() {
		bgRiver01 = new View( "sm_water1.png", 0, 0, 1211, 309, mainController );
		bgRiver02 = new View( "sm_water2.png", 1280, 0, 1211, 309, mainController );
		
		mapList = new ArrayList<View>();
		View parentLay;
		float x;
		
		ArrayList<View> aniImageList = new ArrayList<View>();
		for( int i=0 ; i<mapPosArr.length ; ++i ) {
			if( i < 5 ) {
				parentLay = bgRiver01;
				x = 35;
			}
			else {
				parentLay = bgRiver02;
				x = 1280;
			}
			
			Position pos = mapPosArr[i];
			Size size = mapSizes[i];
			View img = new View( "sm_map" + (i+1) + ".png", pos.x - x, pos.y - 293, size.width, size.height, mainController );
			img.setAct( new Act( thisMenu ) {
				public void run() {
					super.run();
				}
			});
			parentLay.addView( img );
			aniImageList.add( img );
		}
		
		for( int i=0 ; i<mapPosArr.length ; ++i ) {
			Position pos = mapPosArr[i];
			Size size = mapSizes[i];
			Position posF = focusPosArr[i];
			Size sizeF = focusSizes[i];
			
			if( i < 5 ) {
				parentLay = bgRiver01;
				x = 35;
			}
			else {
				parentLay = bgRiver02;
				x = 1280;
			}
			
			// One-based map number, used for the focus image name and sent on as mapNum; e.g. i =
			// 0 gives "sm_map1_focus.png" and mapNum 1.
			int num = i + 1;
			MapBtn btn = new MapBtn( -1, pos.x - x, pos.y - 293, size.width, size.height, mainController );
			btn.setFocusBorder( "sm_map"+num+"_focus.png", posF.x-pos.x, posF.y-pos.y, sizeF.width, sizeF.height );
			btn.setName( Define.mapNames.get( i ), mapTxtArr[i].x, mapTxtArr[i].y );
			Act act = new Act( thisMenu ) {
				@Override
				public void run() {
					super.run();
					
					// Reads the number from this act's tag, which is set just below before the act
					// is attached to the button.
					int num = (Integer)getTag( "num" );
					nextParam.put( "mapNum", num );
					menuController.startMenu( thisMenu, menuController.stageMenu, nextParam );
				}
			};
			btn.setImg( aniImageList.get( i ) );
			act.putTag( "num", num );
			btn.setAct( act );
			parentLay.addView( btn );
			mapList.add( btn );
		}
		
		View btnPrev = new View( "co_leftbt_direction.png", 532, 629, 216, 71, mainController );
		btnPrev.setFocusBorder( "co_leftbt_focus.png" );
		btnPrev.setAct( new Act( thisMenu ) {
			public void run() {
				super.run();
				menuController.startMenu( thisMenu, menuController.mainMenu, null );
			}
		});
		// Subtracting the button's virtual coordinates turns the screen position into one relative
		// to the button that the text is added to.
		TextView text = new TextView( 597 - btnPrev.virtualX, 629 - btnPrev.virtualY, 151, 71, mainController );
		text.setText( R.string.btn_prev, 26 );
		btnPrev.addView( text );
		addDraw( btnPrev );
		
		ButtonGroup group;
		
		// The map group gets the initial focus, and the groups are linked vertically as
		// ranking/PvP, then maps, then the back button, with the map group made current.
		group = btnHandler.createGroup( mapList );
		focusOn( group.getCur() );
		
		View v[][] = {{btnPrev}};
		ButtonGroup groupPrev = btnHandler.createGroup( v );
		
		if( groupAbove != null ) {
			btnHandler.linkGroupVer( groupAbove, group );
		}
		btnHandler.linkGroupVer( group, groupPrev );
		btnHandler.setCurGroup( group );
		
		createScroll();
		
		// Starts showing only the right arrow because the first panel is the one in view;
		// scrollRight and scrollLeft swap the arrows.
		arrowRight = new View( "sm_rightbt.png", 1230, 377, 40, 66, mainController );
		arrowRight.setVisible( true );
		addDraw( arrowRight );
		
		arrowLeft = new View( "sm_leftbt.png", 11, 377, 40, 66, mainController );
		arrowLeft.setVisible( false );
		addDraw( arrowLeft );
	}
	
	boolean bFadeRight;
	View arrowRight;
	View arrowLeft;
	
	/**
	 * The view sits at (35, 293) and is 1211 by 309, the size of each river panel; it scrolls one
	 * 1280-wide step at speed 1.8 between the two panels.
	 */
	public void createScroll() {
		scaleDisX = Define.scaleX * 1280;
		scrollView = new ScrollView( -1, 35, 293, 1211, 309, mainController );
		scrollView.init( ScrollView.TYPE_SCROLL_HORIZONTAL, 1280, 0, 1 );
		scrollView.setSpeedX( 1.8f );
		scrollView.addItem( bgRiver01 );
		scrollView.addItem( bgRiver02 );
	}
	
	public void createBase() {
		bg = new View( "sm_bg.jpg", 0, 0, 1280, 720, mainController );
		addDraw( bg );
		
		// Starts fully transparent; updateFade raises its alpha after a scroll to the second panel
		// and lowers it after a scroll back.
		bg02 = new View( "sm_bg2.jpg", 0, 0, 1280, 720, mainController );
		bg02.setAlpha( 0 );
		addDraw( bg02 );
	 
		bgCloud = new View( "sm_map.png", 52, 143, 1177, 150, mainController );
		addDraw( bgCloud );
		
		title = new TextView( 481, 70, 318, 39, mainController );
		title.setText( resources.getString(R.string.map_title), 28 );
		addDraw( title );
		
		createMiniMap();
	}
	
	/**
	 * The marker starts on the first map's minimap position, and moveMiniMap moves it as focus
	 * changes.
	 */
	public void createMiniMap() {
		View img = new View( "sm_minimap.png", 46, 602, 263, 69, mainController );
		addDraw( img );
		
		Position firstPos = miniPosArr[0];
		miniMap = new View( "sm_minimap_base.png", firstPos.x, firstPos.y, 24, 20, mainController );
		miniMap.setFocusBorder( "sm_minimap_focus.png" );
		addDraw( miniMap );
	}
	
	/**
	 * Runs after the focus move, so idx is the new position; only reaching index 5 (the first map
	 * on bgRiver02) scrolls, swaps the arrows and fades toward bg02.
	 */
	public void scrollRight() {
		View cur = btnHandler.curGroup.curBtn;
		int idx = mapList.indexOf( cur );
		
		if( idx == 5 ) {
			scrollView.scrollRight( bgRiver02 );
			
			arrowRight.setVisible( false );
			arrowLeft.setVisible( true );
			startFade( true );
		}
	}
	
	/**
	 * Only landing on index 4 after a left move scrolls back to bgRiver01 and fades bg02 out
	 * again.
	 */
	public void scrollLeft() {
		View cur = btnHandler.curGroup.curBtn;
		int idx = mapList.indexOf( cur );
		
		if( idx == 4 ) {
			scrollView.scrollLeft( bgRiver01 );
			arrowRight.setVisible( true );
			arrowLeft.setVisible( false );
			startFade( false );
		}
	}
	
	public void update() {
		super.update();
		
		scrollView.update();
		miniMap.updateFocus();
		updateFade();
	}
	
	/**
	 * The scroll view, which holds both river panels, is drawn after the base draw list, and the
	 * focus borders last.
	 */
	public void draw( float matrixFloat[] ) {
		super.draw( matrixFloat );
		
		scrollView.draw( matrixFloat );
		drawFocus();
	}
	
	public void drawFocus() {
		super.drawFocus();
		miniMap.drawFocus();
	}
	
	public void drawLock( float matrixFloat[] ) {
		if( imgLock01 != null ) {
			imgLock01.draw( matrixFloat );
		}
		if( imgLock02 != null ) {
			imgLock02.draw( matrixFloat );
		}
 
	}

	/**
	 * Sets the hidden back button, which the BACK key triggers, to return to the main menu.
	 */
	public boolean setOnBack(){
		
		btnHiddenBack.setAct(new Act(){
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		
		return false;
	}
	
	public void startPrev() {
		menuController.startMenu( thisMenu, menuController.mainMenu, null );
	}

	public void loadTextures() {
		super.loadTextures();
	}
	
	public void destroy() {
		super.destroy();
	}
		
	@Override
	public void focusOn( View v ) {
		super.focusOn( v );
		if(v == null) return;
		
		if( isStageMap( btnHandler.curGroup.curBtn ) ) {
			miniMap.setVisible( true );
			miniFocusOff();
			miniMap.startFocus();
			miniMap.focusOn();
		}
		else {
			miniMap.setVisible( false );
		}
	}
	
	/**
	 * Tests whether the current group's current button is a MapBtn, and that v is neither the
	 * ranking nor the PvP button.
	 */
	public boolean isStageMap( View v ) {
		if( (btnHandler.curGroup.curBtn instanceof MapBtn) && v != btnRanking && v != btnPvp ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void miniFocusOff() {
		miniMap.endFocus();
		miniMap.focusOff();
	}
	
	@Override
	public void focusOff() {
		super.focusOff();
		miniFocusOff();
	}
	
	/**
	 * Does nothing unless a stage map has focus; e.g. index 6 moves the marker to (204, 630).
	 */
	public void moveMiniMap() {
		View cur = btnHandler.curGroup.curBtn;
		if( !isStageMap( cur ) ) return;
		
		int idx = mapList.indexOf( cur );
		Position pos = miniPosArr[idx];
		miniMap.setVirtualPosition( pos.x, pos.y );
	}
	
	public float fadeAlpha = 1.0f;
	boolean bFadeStart;
	public float fadeSpeed = 0.1f;
	/**
	 * Moves alpha by 0.1 per update, up for a right fade and down for a left one; a step that
	 * would go past 0 or 1 is dropped and the fade stops, so float rounding can leave the alpha
	 * just short of the end value.
	 */
	public void updateFade() {
		if( !bFadeStart ) return;
		float nextAlpha;
		if( !bFadeRight ) nextAlpha = fadeAlpha + fadeSpeed * -1;
		else 			 nextAlpha = fadeAlpha + fadeSpeed;
		
		if( nextAlpha < 0 || nextAlpha > 1 ) {
			stopFade();
			return;
		}
		fadeAlpha = nextAlpha;
		bg02.setAlpha( fadeAlpha );
	}
	
	public void stopFade() {
		bFadeStart = false;
	}
	
	/**
	 * Resets the alpha to the start value for the direction, so a new fade starts over instead of
	 * continuing from where an earlier one stopped.
	 */
	public void startFade( boolean bFadeRight ) {
		bFadeStart = true;
		this.bFadeRight = bFadeRight;
		if( bFadeRight ) fadeAlpha = 0.0f;
		else 			fadeAlpha = 1.0f;
	}

	/**
	 * Checks the index before the move: on the fifth map with try-stage 101 and MAP_MAX 5 it shows
	 * a coming-soon message, but the move still goes ahead.
	 */
	public void right() {
		int idx = mapList.indexOf( btnHandler.curGroup.curBtn );
		if( idx == 4 && ServerController.userInfo.getTryStageNum() == 101 
				&& Define.MAP_MAX == 5 ) {
			menuController.showMessage( R.string.map_coming_soon ); 
		}
		// Order matters: scrollRight and moveMiniMap read the focus that btnHandler.right() has
		// just set.
		btnHandler.right();
		scrollRight();
		moveMiniMap();
	}

	public void left() {
		btnHandler.left();
		scrollLeft();
		moveMiniMap();
	}
	
	@Override
	public void onKeyDown( int keyCode, KeyEvent event ) {
		Log.i( "KeyListener", "keyCode" + keyCode );
		if( Define.curKeyMap.OK == keyCode  ){
			btnHandler.select();
		}else if( Define.curKeyMap.UP == keyCode  ){
			btnHandler.up();
		}else if( Define.curKeyMap.DOWN == keyCode  ){
			btnHandler.down();
		}else if( Define.curKeyMap.LEFT == keyCode ){
			left();
		}else if( Define.curKeyMap.RIGHT == keyCode ){
			right();
		}else if( Define.curKeyMap.RED == keyCode 
				|| Define.curKeyMap.GREEN == keyCode 
				|| Define.curKeyMap.YELLOW == keyCode 
				|| Define.curKeyMap.BLUE == keyCode ){
			// color keys are ignored on this menu
		}else if( Define.curKeyMap.BACK == keyCode ){
			btnHiddenBack.activate();
		}else if( Define.curKeyMap.EXIT == keyCode ){
			menuController.showFinish();
		}
		return;
	}
	
	
}
