/*
 * The controller is a Menu that holds one current screen (curMenu) at a time and forwards the
 * frame loop, touch, keys and events to it. It also owns the popup layer (popMenu shown as curPop
 * over a dimming backdrop), the message handler, notices, banners and a periodic network check.
 * All screens are built once in createMenu during init. Screen switches go through startMenu,
 * which destroys the old screen and inits the next one. Popups go through showPop and startPop,
 * which set curPop while curMenu stays as it was. While popMenu holds a popup, screen updates and
 * key handling go only to the popup, and touches go only to curPop.
 */
package zennodex.atv.eldorado.menu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.menu.attendance.AttendMenu;
import zennodex.atv.eldorado.menu.charge.ChargeMenu;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.gacha.GachaMenu;
import zennodex.atv.eldorado.menu.intro.SynopsisMenu;
import zennodex.atv.eldorado.menu.level.LevelMenu;
import zennodex.atv.eldorado.menu.main.Banner;
import zennodex.atv.eldorado.menu.main.BannerView;
import zennodex.atv.eldorado.menu.main.MainMenu;
import zennodex.atv.eldorado.menu.map.MapMenu;
import zennodex.atv.eldorado.menu.medal.MedalMenu;
import zennodex.atv.eldorado.menu.message.MessageHandler;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.atv.eldorado.menu.pop.PopMenu;
import zennodex.atv.eldorado.menu.pvp.PvpMenu;
import zennodex.atv.eldorado.menu.quest.QuestMenu;
import zennodex.atv.eldorado.menu.ranking.RankingMenu;
import zennodex.atv.eldorado.menu.result.ResultMenu;
import zennodex.atv.eldorado.menu.setting.SettingMenu;
import zennodex.atv.eldorado.menu.stage.StageMenu;
import zennodex.atv.eldorado.menu.story.Story100;
import zennodex.atv.eldorado.menu.team.TeamMenu;
import zennodex.atv.eldorado.menu.upgrade.UpgradeMenu;
import zennodex.rgui.FileHandler;
import zennodex.rgui.LoadingView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.notice.Notice;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;

import java.io.IOException;
import java.util.ArrayList;

// Menu를 생성 및 업데이트/파괴
public class MenuController extends Menu
{
	/**
	 * Shared lock for menu switches, popup display and key dispatch, so a key dispatched on one
	 * thread does not interleave with a switch or popup setup on another.
	 */
	public static final Object	CS_MENU	= new Object();

	public Typeface font;
	
	public Menu	curMenu;				// 현재 로딩된 메뉴
	public PopMenu popMenu;				// 등장 팝업 메뉴
	public PopMenu curPop;				// 현재 로딩된 팝업
	/**
	 * Full-screen black rectangle at 0.8 alpha, drawn under curPop to dim the screen; built in
	 * createPop.
	 */
	public RectView backPop;
	public MessageHandler messageHandler;
	public ArrayList<NoticeView> noticeViews;
	/**
	 * Holds notices of type "SIMPLE", which are also in noticeViews. It is created in the
	 * constructor so it exists before getNotice, and destroyNotice destroys only the views in this
	 * list.
	 */
	public ArrayList<NoticeView> simpleList;
	/**
	 * Stays null until the server banner call returns, so getBanner retries after a network error
	 * and fetches only once after success.
	 */
	public ArrayList<BannerView> bannerList;

	public MainMenu mainMenu;
	public UpgradeMenu upgradeMenu;
    public LevelMenu levelMenu;
	public TeamMenu teamMenu;
	public MapMenu mapMenu;
	public StageMenu stageMenu;
	public FieldMenu fieldMenu;
	public GachaMenu gachaMenu;
	public QuestMenu questMenu;
	public MedalMenu medalMenu;
	public SettingMenu settingMenu;
	public AttendMenu attendMenu;
	public ResultMenu resultMenu;
	public ChargeMenu chargeMenu;
	public RankingMenu rankingMenu;
	public PvpMenu pvpMenu;
	public SynopsisMenu synopsisMenu;
	public Story100 story100;

	public PopView finishPop;
    public boolean bKeyBlock;
    public LoadingView charLoadingView;

    public PopView networkPop;

    /**
     * Time in milliseconds of the last ping, used by updateNetwork to space checks by
     * Define.requestTimeout.
     */
    public long preNetwork;

	public BannerView leftBanner;
	public BannerView rightBanner;

	public int stepCnt	= 0;

	/**
	 * dirName "0_common" names this controller in the "menu old>new" log that startMenu sends. The
	 * message handler and simpleList are created here, before init, so messages and notices work
	 * before any screen exists.
	 */
	public MenuController(MainController mainController)
	{
		super(mainController);
		dirName = "0_common";
		messageHandler = new MessageHandler(this);
        simpleList = new ArrayList<>();
    }

    @Override
	public void init(MenuParam param)
	{
		super.init(param);

		menuController.setCurMenu(this);

		// Font, popup backdrop and every screen are created before keys are unblocked on the next
		// line.
		menuController.setFont();
		menuController.createPop();
		menuController.createMenu();

		setKeyBlock(false);
	}

	public void createCharLoading()
	{
		// A loading view is built only when user info exists and the first character has a
		// non-empty design file name.
		if(ServerController.userInfo !=null
				&& ServerController.userInfo.data02.charList.get(0).charDesign.filename !=null
				&& !ServerController.userInfo.data02.charList.get(0).charDesign.filename.isEmpty())
		{
			CharDesign charDesign = ServerController.userInfo.data02.charList.get(0).charDesign;
			mainController.hideProgressDialog();
			charLoadingView = new LoadingView(mainController.activity);
			// Size is the design size scaled to the screen and truncated by the int cast, e.g.
			// width 100 with scaleX 1.5 gives 150.
			charLoadingView.init(charDesign, (int)(charDesign.width*Define.scaleX), (int)(charDesign.height*Define.scaleY),80);
			mainController.activity.glSurfaceView.mRenderer.curLoading = charLoadingView;
			mainController.showProgressDialog();
		}
	}
	
	/**
	 * The version check runs before the block check, and this order decides which popup is shown
	 * when both apply.
	 */
	public void initCheck()
	{
		checkVersion();
		checkBlock();
	}
	
	/**
	 * Each screen is constructed once and kept in its field; startMenu only calls init and destroy
	 * on these instances. popMenu stays null until this runs, and every showPop dereferences it.
	 */
	public void createMenu()
	{
		popMenu = new PopMenu(mainController);
		
		mainMenu = new MainMenu(mainController);
		mapMenu = new MapMenu(mainController);
		stageMenu = new StageMenu(mainController);
		fieldMenu = new FieldMenu(mainController);
		teamMenu = new TeamMenu(mainController);
		resultMenu = new ResultMenu(mainController);
		medalMenu = new MedalMenu(mainController);
		rankingMenu = new RankingMenu(mainController);
		upgradeMenu = new UpgradeMenu(mainController);
        levelMenu = new LevelMenu(mainController);
		gachaMenu = new GachaMenu(mainController);
		chargeMenu = new ChargeMenu(mainController);

		questMenu = new QuestMenu(mainController);
		settingMenu = new SettingMenu(mainController);
		attendMenu = new AttendMenu(mainController);
		pvpMenu = new PvpMenu(mainController);
		synopsisMenu = new SynopsisMenu(mainController);
		story100 = new Story100(mainController);
	}

	public void changeFPS(int factor)
	{
		// The character frame rate is set from the base rate times factor, e.g. factor 2 doubles
		// it, and factor 1 restores it.
		Define.TARGET_FPS_CHAR = Define.TARGET_FPS_CHAR_ORI*factor;
		Define.setCharFPS();
		menuController.showMessageNow("==== "+factor+" 배속 ====");
	}

	/**
	 * Returns at once if banners were already loaded. The first entry is placed at x 1065 and the
	 * second at x 11, both 213×362 at y 73. A null entry is skipped, so the list may hold zero,
	 * one or two views.
	 */
	public void getBanner()
	{
		if(bannerList != null) {
			return;
		}

		try {
			Banner[] banners = serverController.getBanner();

			bannerList = new ArrayList<>();
			if(banners[0] !=null){
				BannerView banner = new BannerView(1065, 73, 213, 362,mainController);
				banner.setBanner(banners[0]);
				bannerList.add(banner);
			}

			if(banners[1] !=null){
				BannerView banner = new BannerView(11, 73, 213, 362,mainController);
				banner.setBanner(banners[1]);
				bannerList.add(banner);
			}
		} catch (NetworkError networkError) {
			menuController.showMessage(R.string.str_network_error_body);
		}
	}

	public void getNotice()
	{
		if(noticeViews != null){
			return;
		}

		// The list is created before the request, so after a NetworkError it stays empty and later
		// calls return early without retrying.
		noticeViews = new ArrayList<>();

		try {
			ArrayList<Notice> list = serverController.getNotice();

			for(int i = 0; i < list.size(); i++){
				Notice notice = list.get(i);
				NoticeView noticeView = new NoticeView(238, 80, 804, 459,mainController);
				noticeView.setNotice(notice);
				noticeViews.add(noticeView);
				if(notice.type.equals("SIMPLE")){
					if(!simpleList.contains(noticeView)){
						simpleList.add(noticeView);
					}
				}
			}
		}catch(NetworkError err){
			// Passing true makes the popup's OK close the app.
			showNetworkError(true);
		}
	}

    public int getBgHandle()
    {
        // A tryIdx of -1 is replaced by Define.STAGE_MAX. The image number is found by integer
        // division, e.g. with 10 stages per map, tryIdx 25 gives 25/10+1 = 3, loading mm_bg3.jpg.
        int tryIdx = ServerController.userInfo.data03.getTryIdx();
        tryIdx = (tryIdx == -1)?Define.STAGE_MAX:tryIdx;
        int num = (tryIdx/Define.STAGE_PER_MAP)+1;
        return textureManager.loadImage("image/menu/1_main_back/mm_bg"+num+".jpg");
    }

    /**
     * Replaces the current screen, the attendance screen or the intro.
     */
    public void startMain()
    {
        startMenu(curMenu,mainMenu,null);
    }

	public void startSynopsis(String date)
	{
		// A "true" flag left by the network error popup before exiting is reported to the server
		// on this start and then cleared. If the report fails, the flag stays set and is reported
		// on the next start.
		String networkFinish = fileHandler.loadValue(FileHandler.PATH_NETWORK_FINISH);
		if(networkFinish !=null && networkFinish.equals("true")){
			try {
				serverController.updateUserData("이전에 네트워크 오류 종료");
				fileHandler.saveValue(FileHandler.PATH_NETWORK_FINISH,"");
			} catch (NetworkError networkError) {
				networkError.printStackTrace();
			}
		}

		// The "date" entry carries the date argument to the next menu.
		nextParam.put("date",date);
		startMenu(null, synopsisMenu, nextParam);

		// The key recorder is reset after the synopsis screen starts.
		mainController.keyRecorder.init();
	}

	public void startAttendance(String date)
	{
		nextParam.put("date",date);
		// synopsisMenu, not curMenu, is passed as the menu to destroy, so the synopsis screen is
		// torn down whatever curMenu is.
		startMenu(synopsisMenu, attendMenu, nextParam);
	}

    public void showNetworkError(boolean finish)
    {
        // Only one network popup exists at a time; another call returns here until the popup's OK
        // clears networkPop.
        if(networkPop != null)
			return;

        if(curMenu !=null && curMenu == resultMenu)
            resultMenu.showMedalCover(false);

        networkPop = new PopView(359, 185, 563, 350, mainController);
        // Built with no cancel button and not cancelable, so OK is the only way to close it.
        networkPop.createCommon(false);
		networkPop.setCancelable(false);
        networkPop.setTitle(R.string.str_network_error_title,40);
        networkPop.setBody(R.string.str_network_error_body,23);
        // Going through showPop(PopView) with networkPop drains any queued popups first, so this
        // popup is shown even while another is popping.
        menuController.showPop(networkPop);

        PopAct act = new PopAct(mainController)
        {
            @Override
            public void run()
            {
                super.run();
                // The flag is read from the act's tag set below, not from the method parameter.
                boolean finish = (Boolean) getTag("finish");
                networkPop.setVisible(false);
                if(finish) {
					Log.e(Menu.TAG, " 네트워크 finish");
					// Saving the flag before finishing is what lets startSynopsis report the
					// forced exit on the next start.
					MenuController.this.fileHandler.saveValue(FileHandler.PATH_NETWORK_FINISH,"true");
                    mainController.finish();
                }
                // Clearing networkPop lets updateNetwork resume pings and lets a later error open
                // a new popup.
                if(networkPop !=null){
                    networkPop.destroy();
                    networkPop = null;
                }
            }
        };
        act.putTag("finish", finish);
        networkPop.setOk(act);
    }

    public void showMessage(String msg)
    {
        messageHandler.showMsg(msg);
    }

    public void showMessage(int strId)
    {
        messageHandler.showMsg(resources.getString(strId));
    }

	public void showMessageNow(String msg)
	{
		// Uses showMsgNow with a fixed 2000 instead of showMsg.
		messageHandler.showMsgNow(msg,2000);
	}

	public void showMessageNow(int strId)
	{
		messageHandler.showMsgNow(resources.getString(strId),2000);
	}

	public void showFinish()
	{
		// A new popup is built on each call. OK finishes the app, and cancel runs only the base
		// act.
		finishPop = new PopView(359, 185, 563, 350, mainController);
		finishPop.createCommon(true);
		finishPop.body.setVirtualPositionY(83);
		finishPop.setBody(R.string.main_finish_body, 32);
		finishPop.setOk(new PopAct(mainController) {
			@Override
			public void run()
			{
				super.run();
				mainController.finish("정상 종료");
			}
		});

		finishPop.setCancel(new PopAct(mainController) {
			@Override
			public void run()
			{
				super.run();
			}
		});
		menuController.showPop(finishPop);
	}

	@Override
	public void addEvent(Act ev)
	{
		// Events are dropped while curMenu is null. When the controller itself is current, they go
		// to its own base-class queue.
		if(curMenu != null){
			if(curMenu == this){
				super.addEvent(ev);
			}else {
				curMenu.addEvent(ev);
			}
		}
	}

    public void checkBlock()
    {
        if(Define.isBlock(ServerController.userInfo)){
            PopAct okAct = new PopAct(mainController) {
                @Override
                public void run()
                {
                    super.run();
                    mainController.finish("사용자 블럭 종료");
                }
            };
            // There is no cancel action, so the OK button is moved to sit alone. The only way out
            // is closing the app.
            // Null while another popup, such as the version popup that also ends the app, is shown.
            PopView popView = showPop(resources.getString(R.string.str_block_body),okAct,null, false);
            if(popView != null) popView.btnOk.setVirtualPosition(174, 240);
        }
    }

    public boolean checkVersion()
    {
        String ret = null;
        try {
            // A NetworkError leaves ret null, which counts as valid, so only an explicit
            // "needUpdate" reply marks the version invalid.
            ret = serverController.requestVersionValidation();
        } catch (NetworkError networkError) {

        }

        boolean valid = true;
        if(ret !=null && ret.equals("needUpdate")){
            valid = false;
		}

        if(!valid){
            showVersionInvalid();
        }

        return valid;
    }

    public void startUpdate()
    {
        // Opens Define.appLinkUri with ACTION_VIEW, then finishes the app.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.appLinkUri));
        activity.startActivity(i);

		mainController.finish("업데이트 필요 종료");
    }

    public void showVersionInvalid()
    {
        PopAct okAct = new PopAct(mainController) {
            @Override
            public void run()
            {
                super.run();
                MenuController.this.startUpdate();
            }
        };

        // The note is chosen by Define.isKR(). A null cancel with cancelable false gives a popup
        // whose only button is OK.
        String note = Define.isKR()?Define.updateNoteKR:Define.updateNoteEN;

        showPop(note,okAct,null, false);
    }

	public void setCurMenu(Menu cur)
	{
		curMenu = cur;
	}

	public void setFont()
	{
		// The Typeface is loaded from assets once; later calls keep the cached one.
		if(font == null)
		{
			font = Typeface.createFromAsset(activity.getAssets(), "font/NanumGothic-Bold.ttf");
		}
	}

	@Override
	public boolean processEvent()
	{
		// Returns false when no menu is current.
		boolean ret = false;
		if(curMenu != null){
			if(curMenu == this){
				ret = super.processEvent();
			}else {
				ret = curMenu.processEvent();
			}
		}

		return ret;
	}

	@Override
	public void update()
	{
		// The network check runs only while a real screen is current, and it runs even while a
		// popup is up.
		if(curMenu != null && curMenu != this) {
			updateNetwork();
		}

		// While popMenu holds a popup, only the popup updates; the return also pauses animations
		// and messages for that frame.
		if (popMenu != null && popMenu.hasPop())
		{
			popMenu.update();
			return;
		}

		if (curMenu != null && curMenu != this && curPop == null)
		{
			curMenu.update();
			curMenu.updateFPS();
		}

		if (animationController != null)
		{
			animationController.update();
		}

		if (messageHandler != null)
		{
			messageHandler.update();
		}
	}

	public void updateNetwork()
	{
		// Checks run at most once per Define.requestTimeout ms and pause while the network popup
		// is shown, e.g. with 5000 and a last ping at 10000, the next runs at 15000 or later.
		if(!Define.checkNetworkState)
			return;

		if(networkPop !=null)
			return;

		long cur = System.currentTimeMillis();
		if(cur-preNetwork >= (Define.requestTimeout)){
			checkNetwork();
			preNetwork = cur;
		}
	}

	public void checkNetwork()
	{
		if(!sendPing()){
			menuController.showNetworkError(true);
		}
	}

	/**
	 * Runs Define.networkPingUrl as a process and blocks the calling thread in waitFor until it
	 * ends. Exit code 0 counts as reachable; any other code, or a process that failed to start,
	 * counts as unreachable.
	 */
	public boolean sendPing()
	{
		Runtime runtime = Runtime.getRuntime();
		Process ipProcess = null;

		String command = Define.networkPingUrl;

		try {
			ipProcess = runtime.exec(command);
		}catch (IOException e) {
			Log.d("runtime.exec()", e.getMessage());
		}

		if(ipProcess !=null){
			try {
				ipProcess.waitFor();
			} catch (InterruptedException e) {
				Log.d("proc.waitFor", e.getMessage());
			}
		}

		// 프로세스 실행에 실패하면 네트워크 없음으로 간주
		int exitValue = (ipProcess != null) ? ipProcess.exitValue() : -1;

		boolean ret = false;
		if(exitValue==0)
			ret = true;
		else if(exitValue==1)
			ret = false ;

		if(ipProcess !=null){
			// The process is destroyed after its exit code is read.
			ipProcess.destroy();
		}

		return ret;
	}

	@Override
	public void draw(float[] mMatrix)
	{
		// Drawing order is screen, then backdrop and popup, then messages, then the screen's FPS
		// overlay, so popups and messages appear above the screen.
		drawMenu(mMatrix);
		drawPop(mMatrix);
		messageHandler.draw(mMatrix);

		if(curMenu != null && curMenu != this){
			curMenu.drawFPS(mMatrix);
		}
	}

	public void drawMenu(float[] mMatrix)
	{
		if (curMenu != null && curMenu != this)
		{
			curMenu.draw(mMatrix);
		}
	}

	@Override
	public void check()
	{
		if (curMenu != null && curMenu != this)
		{
			curMenu.check();
		}

		messageHandler.check();
	}
	
	public PopView showPop(int msgId, PopAct ok, PopAct cancel)
	{
		// cancelable is true, so a cancel button is created even when cancel is null.
		return showPop(resources.getString(msgId),ok,cancel,true);
	}

	public PopView showPop(String msg)
	{
		PopAct okAct = new PopAct(mainController) {
			@Override
			public void run()
			{
				super.run();
			}
		};
		PopAct cancel = new PopAct(mainController){
			@Override
			public void run()
			{
				super.run();
			}
		};
		// Passes a null cancel with cancelable true, so the popup gets a cancel button with no
		// act.
		return showPop(msg,okAct,null, true);
	}

	public PopView showPop(int resId)
	{
		String msg = resources.getString(resId);

		return showPop(msg);
	}

	public PopView showPop(String msg,PopAct ok,PopAct cancel, boolean cancelable)
	{
		// Returns null without queuing while another popup is popping, so callers must handle
		// null.
		if (popMenu.isPopping())
		{
			Log.e(TAG, "is popping return null");
			return null;
		}

		synchronized (CS_MENU)
		{
			PopView pop = new PopView(UtilFunc.getAlignVirtualCenterX(563), UtilFunc.getAlignVirtualCenterY(350), 563, 350, mainController);

			// The one-button layout is used only when there is no cancel act and the popup is not
			// cancelable.
			if(cancel == null && !cancelable){
				pop.createCommon(false);
			}else{
				pop.createCommon(true);
				pop.setCancel(cancel);
			}

			pop.setBody(msg,30);
			pop.setOk(ok);
			pop.setCancelable(cancelable);
			popMenu.addPopView(pop);
			// startPop keeps curMenu as the screen underneath and makes popMenu the current popup.
			startPop(curMenu, popMenu, nextParam);
			return pop;
		}
	}
	
	public PopView showPop(PopView pop)
	{
		if(pop == networkPop){
			while(popMenu.nextPop());
		}else {
			if (popMenu.isPopping())
			{
				Log.e(TAG, "is popping return null");
				return null;
			}
		}

		synchronized (CS_MENU)
		{
			popMenu.addPopView(pop);
			startPop(curMenu, popMenu, nextParam);
			return pop;
		}
	}
	
	/**
	 * Shows popups queued earlier with addPop, passing no parameters.
	 */
	public void showPop()
	{
		if (popMenu.isPopping())
		{
			Log.e(TAG, "is popping return null");
			return;
		}
		
		synchronized (CS_MENU)
		{
			startPop(curMenu, popMenu, null);
		}
	}
	
	/**
	 * Queues a popup without showing it; showPop() displays the queue.
	 */
	public void addPop(PopView pop)
	{
		popMenu.addPopView(pop);
	}

	public void hidePop()
	{
		if(curPop == null)
			return;
		
		// Moves to the next queued popup. Only when none remain is the screen told through
		// onHidePop, and the popup layer is destroyed and cleared.
		if (curPop.nextPop() == false)
		{
			curMenu.onHidePop();
			
			curPop.destroy();
			setCurPop(null);
		}
	}
	
	public void createPop()
	{
		backPop = new RectView(0,0,(int)Define.virtualWidth,(int) Define.virtualHeight,mainController);
		backPop.setColor(Color.BLACK);
		backPop.setAlpha(0.8f);
	}

	public void drawPop(float[] mMatrix)
	{
		if (curPop != null)
		{
			backPop.draw(mMatrix);
			curPop.draw(mMatrix);
		}
	}

	@Override
	public boolean setOnBack()
	{
		// Returns true when no menu is current.
		return (curMenu != null ? curMenu.setOnBack() : true);
	}
	
	@Override
	public View onTouch(TouchEvent ev)
	{
		View target = null;
		
		// While a popup is shown, touches go only to it, so views underneath cannot be hit.
		// Otherwise the controller's own views are tried before the screen's.
		if (curPop != null)
		{
			target = curPop.onTouch(ev);
		}
		else
		{
			target = super.onTouch(ev);
			
			if(target == null) {
				target = curMenu.onTouch(ev);
			}
		}
		
		return target;
	}

	public void setKeyBlock(boolean block)
	{
		bKeyBlock = block;
	}

	/**
	 * Keys stay blocked from the start of the switch until 500 ms after it ends. The old menu is
	 * destroyed before the new one's init, and curMenu is set first, so events raised during init
	 * reach the new menu. A switch to the menu already current does nothing.
	 */
	public void startMenu(final Menu curMenu, final Menu nextMenu, final MenuParam param)
	{
        if(curMenu == nextMenu)
            return;
        setKeyBlock(true);
		mainController.showProgressDialog();

		synchronized (CS_MENU)
		{
			animationController.clearAll();

			String menuName = "";
			if(curMenu !=null) {
				menuName = curMenu.dirName;
				curMenu.destroy();
			}
			
			setCurMenu(nextMenu);
			nextMenu.init(param);

			try {
				// Logs the switch as "menu old>new", with an empty old name when there was no
				// previous menu, e.g. "menu >0_common". A failed log is only printed.
				serverController.updateUserData("menu "+menuName+">"+nextMenu.dirName);
			} catch (NetworkError networkError) {
				networkError.printStackTrace();
			}
		}
		mainController.hideProgressDialog();

		mainController.activity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                setKeyBlock(false);
			}
		}, 500);

	}
	
	public void startPop(Menu curMenu, PopMenu nextMenu, MenuParam param)
	{
		mainController.showProgressDialog();
		// The screen underneath is told through onShowPop before the popup inits, and curMenu must
		// not be null here.
		curMenu.onShowPop();
		setCurMenu(curMenu);
		
		setCurPop(nextMenu);
		nextMenu.init(param);
		mainController.hideProgressDialog();
	}

	public void setCurPop(PopMenu cur)
	{
		curPop = cur;
	}

    public long keyStartTime;

    public void setKeyStartTime()
    {
        keyStartTime = System.currentTimeMillis();
    }

    /**
     * Returns true once Define.keyDelay ms have passed since the last handled key, e.g. with 200,
     * a key at 1000 is handled, one at 1100 is ignored, and one at 1250 is handled.
     */
    public boolean checkKeyTime()
    {
        long cur = System.currentTimeMillis();

        return cur- keyStartTime >= Define.keyDelay;
    }

	@Override
	public void onKeyDown(int keyCode, KeyEvent event)
	{
        if(!checkKeyTime())
            return;

		synchronized (CS_MENU)
		{
			// Keys go only to the popup while one is pending, and this path returns before
			// setKeyStartTime, so popup keys do not restart the delay.
			if (popMenu != null && popMenu.hasPop())
			{
				mainController.keyRecorder.addKey(keyCode);
				popMenu.onKeyDown(keyCode, event);
				return;
			}

			if (curMenu != null && curMenu != this)
			{
				mainController.keyRecorder.addKey(keyCode);
				curMenu.onKeyDown(keyCode, event);
			}
		}

        setKeyStartTime();
	}

	@Override
	public void destroy()
	{
		super.destroy();
		
		if (curMenu != null && curMenu != this)
		{
			curMenu.destroy();
			curMenu = null;
		}
		
		if (curPop != null)
		{
			curPop.destroy();
			curPop = null;
		}


		destroyNotice();
		destroyBanner();
		destroyCharLoading();

		// Clearing the reference lets a later showNetworkError open a new popup.
		networkPop = null;
	}

	public void destroyCharLoading()
	{
		if(charLoadingView !=null){
			charLoadingView.destroyLoading();
		}
	}

	/**
	 * Destroys each banner view but keeps the list, so getBanner does not fetch again.
	 */
	public void destroyBanner()
	{
		if(bannerList == null)
			return;

		for(int i = 0; i < bannerList.size(); i++){
			bannerList.get(i).destroy();
		}
	}

	/**
	 * Only views in simpleList are destroyed here.
	 */
	public void destroyNotice()
	{
		if(simpleList == null)
			return;

		for(int i = 0; i < simpleList.size(); i++){
			simpleList.get(i).destroy();
		}
	}
}
