/*
 * Holds every subsystem of the app and runs its startup, per-frame work, input routing and
 * shutdown. The constructor only builds the subsystems; init() then starts the loading indicator,
 * reads version and locale, initializes the server link, picks blocked keys, initializes the other
 * subsystems, checks the account and starts the game, and finally sets bCompleteInit. While
 * running, render() drives menuController each frame, and key, touch and resume/pause input is
 * wrapped in Act objects queued on menuController rather than run at once. finish() tears the
 * subsystems down in a fixed order and closes the activity, and finish(String) first reports a
 * message to the server.
 */
package zennodex.rgui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import zennodex.atv.eldorado.FirebaseHandler;
import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.button.KeyMap;
import zennodex.atv.eldorado.menu.payment.MyIabHelper;
import zennodex.atv.eldorado.menu.payment.PaymentController;
import zennodex.atv.eldorado.menu.quest.QuestHandler;
import zennodex.atv.eldorado.record.KeyRecorder;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.animation.AnimationController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.AbnormalData;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.ServerChecking;
import zennodex.rgui.gl.DynamicHandle;
import zennodex.rgui.gl.MainGLSurfaceView;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.listener.MyDialogListener;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.server.ServerTimer;
import zennodex.rgui.sound.SoundController;
import zennodex.rgui.utility.DateHandler;
import zennodex.rgui.utility.RootingChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainController{
    public static String TAG = "MainController";
    public MainActivity activity;
    public Context context;
    public Resources resources;
    public DateHandler dateHandler;
    public RootingChecker rootingChecker;
    public FileHandler fileHandler;
    public Handler handler;
    public ServerTimer serverTimer;
    public ServerController serverController;
    public FirebaseHandler firebaseHandler;
    public NetworkChangeReceiver networkChangeReceiver;
    public TextureManager textureManager;
    public ShaderManager shaderManager;
    public MenuController menuController;
    public KeyRecorder keyRecorder;
    public PaymentController paymentController;
    public MyIabHelper iabHelper;

    public AnimationController animationController;
    public QuestHandler questHandler;
    public static KeyMap keyMap;

    public SoundController soundController;
    /**
     * Static, so it is shared by every instance; the constructor resets it, and init sets it true
     * both on success and on the network-error exit, but not on the server-check exit.
     */
    public static boolean bCompleteInit = false;
    /**
     * Keeps showNetworkError to one dialog at a time; it is cleared when that dialog's OK is
     * pressed.
     */
    public boolean bNetworkPop = false;

    /**
     * Both views are assigned only by createKeyBtn, which init calls only when the device is not a
     * TV, so hideKey needs createKeyBtn to have run first.
     */
    Button select02;
    RelativeLayout layoutKey;

    /**
     * Only constructs the subsystems, each given this controller as a back reference; none does
     * its startup work until init() calls its own init.
     */
    public MainController(MainActivity activity_){
        activity = activity_;
        context = activity.getApplicationContext();
        handler = activity.handler;
        resources = activity.getResources();

        bNetworkPop = false;

        textureManager = new TextureManager(this);
        shaderManager = new ShaderManager(this);
        rootingChecker = new RootingChecker(this);
        serverTimer = new ServerTimer(this);
        fileHandler = new FileHandler(activity_);
        dateHandler = new DateHandler();

        serverController = new ServerController(this);
        menuController = new MenuController(this);
        animationController = new AnimationController();
        soundController = new SoundController(this);
        paymentController = new PaymentController(this);
        questHandler = new QuestHandler(this);
        keyRecorder = new KeyRecorder(this);
        iabHelper = new MyIabHelper(this);
        firebaseHandler = new FirebaseHandler(this);
        // The receiver is not registered here; it starts listening only when init calls
        // networkChangeReceiver.init(this).
        networkChangeReceiver = new NetworkChangeReceiver();

        bCompleteInit = false;
    }

    /**
     * Copies the locale of the current resource configuration into Define.locale for app-wide use.
     */
    public void setLocale(){
        Define.locale = context.getResources().getConfiguration().locale;
    }

    /**
     * Each return after showProgressDialog first hides the indicator, so the loading animation
     * never stays up after init ends.
     */
    public void init() {
        Log.e(TAG, "init");

        // Startup runs only when the activity has set bDelayStart; otherwise init does nothing and
        // bCompleteInit stays false.
        if(!activity.bDelayStart){
            return;
        }

        showProgressDialog();

        setVersion();
        setLocale();

        try {
            serverController.init();
        } catch (NetworkError e) {
            // Makes menuController its own current menu so queued events, including the finish Act
            // from the network dialog, still have a target even though menu init never ran.
            menuController.setCurMenu(menuController);
            menuController.menuController = menuController;
            bCompleteInit = true;
            hideProgressDialog();
            showNetworkError(true);
            return;
        } catch (ServerChecking e) {
            // A server-check failure shows the server's own message, and its OK closes the app
            // without the network-dialog path.
            hideProgressDialog();
            showServerChecking(e);
            return;
        }

        // Runs after serverController.init and before the other subsystems, and fills
        // Define.blockKeys from Define.keyBlockModels and Define.modelName.
        createKeys();

        Log.e(TAG, "shaderManager");
        shaderManager.init();
        Log.e(TAG, "textureManager");
        textureManager.init();
        Log.e(TAG, "animationController");
        animationController.init();
        Log.e(TAG, "soundController");
        soundController.init();
        paymentController.init();
        iabHelper.init();
        firebaseHandler.init();
        networkChangeReceiver.init(this);
        Log.e(TAG, "menuController");
        // Menu init comes after the graphics, sound and payment subsystems, and startGame right
        // after it uses menuController for notice, banner and synopsis.
        menuController.init(null);

        startGame();

        // Set even when checkID failed, because checkID catches its own errors and only shows the
        // network dialog, which then finishes the app.
        bCompleteInit = true;

        if (!Define.isTV()) {
            createKeyBtn();
        }
        hideProgressDialog();
    }

    /**
     * True as soon as one listed package is installed; the loop stops at the first hit, and an
     * empty array gives false.
     */
    public boolean isPackageExisted(String[] target){

        boolean result = false;
        for(int i=0;i<target.length;i++){
            if(isPackageExisted(target[i])){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isPackageExisted(String target) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether getPackageInfo throws NameNotFoundException matters; the returned info
            // is not used.
            PackageInfo info =pm.getPackageInfo(target,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Account check and game start come first, then Define.setKeyMap; a JSON error there is
     * printed and the game keeps running.
     */
    public void startGame() {
        Log.e(TAG, "startGame");

        checkID();

        Log.e(TAG, "checkID end");
        try {
            Define.setKeyMap();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * isFinish travels to the OK handler as a tag on the listener; when true, OK queues an Act
     * that calls finish() from the event queue, which render drains in its processEvent step.
     */
    public void showNetworkError(boolean isFinish){
        Log.e(TAG, "network init bNetworkPop " + bNetworkPop);

        // A second call while a network dialog is already showing is ignored, so repeated failures
        // do not stack dialogs.
        if(bNetworkPop){
            return;
        }
        bNetworkPop = true;
        MyDialogListener listener = new MyDialogListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if((boolean)getTag("isFinish")){
                    Act act = new Act(){
                        @Override
                        public void run() {
                            super.run();
                            finish();
                        }
                    };
                    addEvent(act);
                }
                bNetworkPop = false;
            }
        };
        listener.putTag("isFinish", isFinish);
        showDialog(R.string.str_network_error_title, R.string.str_network_error_body, listener);
    }

    /**
     * Outcomes by id: null or text containing "error" raises NetworkError; "no" registers a new
     * user and checks again; anything else loads that user's data and starts the game. Example: on
     * a first launch the stored id is empty, the server answers "no", insertNewUser runs, the
     * nested call asks again and gets a real id, starts the game and saves the id.
     */
    public void checkID(){
        String id = fileHandler.loadValue(FileHandler.PATH_ID);
        String userData = "";
        UserInfo info;

        try{
            if(id == null || id.isEmpty()) {
                id = serverController.requestUserIdFromAdid();
            }
            // The user info is built before the id is checked, so it exists on every branch that
            // reaches startGame.
            info = serverController.createUserInfo();

            if (id == null || id.contains("error")) {
                Log.e(TAG, "network error : ");
                throw new NetworkError();
            } else if (id.equals("no")) {
                serverController.insertNewUser();
                // The nested check's game start counts the run.
                checkID();
            } else {
                userData = serverController.requestUserData(id);
                startGame(userData, info);
                // The id is stored only after startGame returned without an exception, so a failed
                // start leaves nothing saved and the next launch asks the server again.
                fileHandler.saveValue(FileHandler.PATH_ID, id);
            }
        } catch (NetworkError e) {
            showNetworkError(true);
        } catch (AbnormalData e) {
            showNetworkError(true);
        }
    }

    /**
     * Notice and banner are requested before the bonus-point reply is checked, so they are fetched
     * even when that reply then raises NetworkError.
     */
    public void startGame(String userData, UserInfo info) throws AbnormalData, NetworkError {
        String adID = serverController.getAdID();
        serverController.userInfo.setData(userData, adID);

        String bonusPoint = serverController.requestBonusPoint();
        menuController.getNotice();
        menuController.getBanner();

        // An empty reply or one containing "error" counts as a network failure and reaches
        // checkID's handler; any other value is parsed as a long.
        if (bonusPoint.isEmpty() || bonusPoint.contains("error")) {
            throw new NetworkError();
        }
        info.data01.setBP(Long.valueOf(bonusPoint));
        String[] serverTime = serverController.requestServerTime();
        // start synopsis
        menuController.createCharLoading();
        // Only the second element of the server-time reply is used, to start the synopsis.
        menuController.startSynopsis(serverTime[1]);

        // The logo is hidden and the run counted last, so both happen only when every request
        // above succeeded.
        hideLogo();
        serverController.updateRunCount();
    }

    /**
     * The exception message is split on '|'; its second and third pieces become the title and
     * body. Example: "x|Title|Body" shows "Title" over "Body". OK calls finish() directly, with no
     * server report.
     */
    public void showServerChecking(ServerChecking e) {
        String[] splited = e.getMessage().split("\\|");
        showDialog(splited[1], splited[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Forwards the depth flag to the GL renderer of the activity's surface view.
     */
    public void setDepth(boolean val){
        activity.glSurfaceView.mRenderer.setDepth(val);
    }

    /**
     * Reads this app's own package info and stores its version name and its version code as a
     * string in Define.
     */
    public void setVersion(){
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e){
            Log.e("Define", e.getMessage());
        }

        Define.versionName = info.versionName;
        Define.versionCode = ""+info.versionCode;
    }

    /**
     * Blocks the keys of the first keyBlockModels entry whose models list holds this device's
     * model, as Define.setKeyMap picks the key map. With no match every key passes.
     */
    public void createKeys(){
        // Reset first, so an earlier match never lingers; null means no key is blocked. Example:
        // an entry {"models":["A","B"],"keys":[4,82]} with modelName "B" gives blockKeys [4, 82].
        Define.blockKeys = null;
        try {
            for (int i = 0; i < Define.keyBlockModels.length(); i++) {
                JSONObject obj = Define.keyBlockModels.getJSONObject(i);
                JSONArray models = obj.getJSONArray("models");
                for (int j = 0; j < models.length(); j++) {
                    if (models.getString(j).equals(Define.modelName)) {
                        JSONArray keys = obj.getJSONArray("keys");
                        Define.blockKeys = new ArrayList<>();
                        for (int k = 0; k < keys.length(); k++) Define.blockKeys.add(keys.getInt(k));
                        // Returns at the first matching entry, so later entries naming the same
                        // model are ignored.
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is printed, and blockKeys keeps whatever it held when the error was
            // thrown.
            e.printStackTrace();
        }
    }

    public void setMultiTouch(boolean bMultiTouch) {
        // The flag is static on MainGLSurfaceView, so it applies to every surface view.
        MainGLSurfaceView.bMultiTouch = bMultiTouch;

    }

    public void hideKey(){
        // The visibility change runs through activity.handler, not on the calling thread.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                layoutKey.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Every on-screen button shares one listener that switches on the view id and turns each
     * button into onKeyDown with the matching code from Define.curKeyMap. Taps therefore go
     * through the same queued path as hardware keys.
     */
    public void createKeyBtn(){
        layoutKey = activity.findViewById(R.id.container_key);
        Button btnLeft = layoutKey.findViewById(R.id.btn_left);
        Button btnRight = layoutKey.findViewById(R.id.btn_right);
        Button btnUp = layoutKey.findViewById(R.id.btn_up);
        Button btnDown = layoutKey.findViewById(R.id.btn_down);
        Button btnSelect = layoutKey.findViewById(R.id.btn_select);
        Button btnRed = layoutKey.findViewById(R.id.btn_red);
        Button btnGreen = layoutKey.findViewById(R.id.btn_green);
        Button btnYellow = layoutKey.findViewById(R.id.btn_yellow);
        Button btnBlue = layoutKey.findViewById(R.id.btn_blue);
        Button btnNum0 = layoutKey.findViewById(R.id.btn_num_0);
        select02  = activity.findViewById(R.id.btn_select_02);
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                layoutKey.setVisibility(View.VISIBLE);
                select02.setVisibility(View.VISIBLE);
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_left:
                        // A synthetic ACTION_DOWN event carries the mapped key code, since menu
                        // code reads both the code and the event.
                        onKeyDown(Define.curKeyMap.LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.LEFT));
                        break;
                    case R.id.btn_right:
                        onKeyDown(Define.curKeyMap.RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.RIGHT));
                        break;
                    case R.id.btn_up:
                        onKeyDown(Define.curKeyMap.UP, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.UP));
                        break;
                    case R.id.btn_down:
                        onKeyDown(Define.curKeyMap.DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.DOWN));
                        // Down also toggles the extra select button: each tap flips it between
                        // shown and gone.
                        select02.setVisibility(select02.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
                        break;
                    case R.id.btn_select:
                        onKeyDown(Define.curKeyMap.OK, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.OK));
                        break;
                    case R.id.btn_select_02:
                        // The extra select button sends no key; it shows or hides the whole key
                        // pad in turn.
                        layoutKey.setVisibility(layoutKey.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
                        break;
                    case R.id.btn_red:
                        onKeyDown(Define.curKeyMap.RED, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.RED));
                        break;
                    case R.id.btn_green:
                        onKeyDown(Define.curKeyMap.GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.GREEN));
                        break;
                    case R.id.btn_yellow:
                        onKeyDown(Define.curKeyMap.YELLOW, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.YELLOW));
                        break;
                    case R.id.btn_blue:
                        onKeyDown(Define.curKeyMap.BLUE, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.BLUE));
                        break;
                    case R.id.btn_num_0:
                        onKeyDown(Define.curKeyMap.NUM_00, new KeyEvent(KeyEvent.ACTION_DOWN, Define.curKeyMap.NUM_00));
                        break;
                }
            }
        };
        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
        btnDown.setOnClickListener(listener);
        btnUp.setOnClickListener(listener);
        btnSelect.setOnClickListener(listener);
        btnRed.setOnClickListener(listener);
        btnGreen.setOnClickListener(listener);
        btnYellow.setOnClickListener(listener);
        btnBlue.setOnClickListener(listener);
        btnNum0.setOnClickListener(listener);
        select02.setOnClickListener(listener);
    }

    /**
     * Handling key event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Act is queued while holding MenuController.CS_MENU, so queuing does not interleave
        // with other code that locks it. While a loading animation runs, keys are swallowed, and
        // the method returns true on every path, so each key counts as handled.
        if(menuController != null) {
            synchronized (MenuController.CS_MENU) {
                if (isLoading()) {
                    return true;
                }
                // The Act is tied to the menu current at the moment of the press; keyCode and
                // event reach its run method through tags.
                Act act = new Act(menuController.curMenu) {
                    @Override
                    public void run() {
                        super.run();

                        int keyCode = (int) getTag("keyCode");
                        KeyEvent event = (KeyEvent) getTag("event");

                        menuController.onKeyDown(keyCode, event);
                    }
                };
                act.putTag("keyCode", keyCode);
                act.putTag("event", event);
                menuController.addEvent(act);
            }
        }
        return true;
    }

    /**
     * True only when the renderer has a current loading object and that object reports it is still
     * loading.
     */
    public boolean isLoading(){
        if(activity.glSurfaceView.mRenderer.curLoading == null) {
            return false;
        }else{
            if(activity.glSurfaceView.mRenderer.curLoading.isLoading()) {
                return true;
            }
        }

        return false;
    }

    public void showProgressDialog() {
        // If the surface view, renderer or loading object does not exist yet, nothing happens.
        if(activity != null && activity.glSurfaceView != null
                && activity.glSurfaceView.mRenderer != null
                && activity.glSurfaceView.mRenderer.curLoading != null) {
            activity.glSurfaceView.mRenderer.curLoading.start();
        }
    }

    public void hideProgressDialog() {
        // Same null chain as showProgressDialog, so hiding before the renderer exists does
        // nothing.
        if(activity != null && activity.glSurfaceView != null
                && activity.glSurfaceView.mRenderer != null
                && activity.glSurfaceView.mRenderer.curLoading != null) {
            activity.glSurfaceView.mRenderer.curLoading.stop();
        }
    }

    public void hideLogo() {
        Log.e(TAG, "hideLogo");
        // The logo view change is posted to the handler, not made on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.container_logo).setVisibility(View.GONE);
            }
        });
    }

    public void showLogo(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.container_logo).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Nothing is shown once the activity is gone or finishing. Title, message and OK action reach
     * the posted runnable through tags, and the dialog cannot be cancelled, so only OK closes it.
     */
    public void showDialog(final String title, final String msg, final DialogInterface.OnClickListener okAct){
        Log.e(TAG, "showDialog " + title + " " + msg);
        if(activity == null || activity.isFinishing()) {
            Log.e(TAG, "activity " + activity);
            return;
        }

        MyRunnable runnable = new MyRunnable() {
            @Override
            public void run() {
                super.run();
                Log.e(TAG, "runnable ");
                String title = (String) getTag("title");
                String msg = (String) getTag("msg");
                DialogInterface.OnClickListener okAct = (DialogInterface.OnClickListener) getTag("okAct");

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog));
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.str_pop_ok, okAct);
                builder.setCancelable(false);
                builder.show();
            }
        };
        runnable.putTag("title", title);
        runnable.putTag("msg", msg);
        runnable.putTag("okAct", okAct);
        handler.post(runnable);


    }

    /**
     * The resource ids are turned into strings here, then handled by the String version.
     */
    public void showDialog(int title, int msg, final DialogInterface.OnClickListener okAct){
        showDialog(resources.getString(title), resources.getString(msg), okAct);
    }

    /**
     * Unlike the one-button versions, this dialog is built on the calling thread, not posted to
     * the handler, and also cannot be cancelled.
     */
    public void showDialog(String title, String msg, final DialogInterface.OnClickListener okAct, final DialogInterface.OnClickListener noAct){
        if(activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder  builder = new AlertDialog.Builder (new ContextThemeWrapper(activity, R.style.myDialog));
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.str_pop_ok, okAct);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.str_pop_cancel, noAct);
        builder.show();
    }

    /**
     * This version makes no setCancelable call, so its dialog keeps the builder's default
     * cancelable setting.
     */
    public void showDialog(final int title, final int msg, final DialogInterface.OnClickListener okAct, final DialogInterface.OnClickListener noAct){
        if(activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder  builder = new AlertDialog.Builder (new ContextThemeWrapper(activity, R.style.myDialog));
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.str_pop_ok, okAct);
        builder.setNegativeButton(R.string.str_pop_cancel, noAct);
        builder.show();
    }

    /**
     * Launches the other app when it has a launch entry, then shuts this one down, reporting the
     * package through finish(String).
     */
    public void startApp(String packageName){

        if(packageName == null || packageName.isEmpty()){
            return;
        }

        // getLaunchIntentForPackage returns null when the package has no launch entry; finish
        // still runs in that case.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if(intent != null) activity.startActivity(intent);

        finish("앱 실행:" + packageName);
    }

    /**
     * Each frame runs update, draw, check and then processEvent, so queued Acts run only after the
     * frame is drawn.
     */
    public void render(float[] mProjection) {
        menuController.update();
        menuController.draw(mProjection);
        menuController.check();
        menuController.processEvent();
    }

    public void addEvent(Act act){
        menuController.addEvent(act);
    }

    public void onResume() {
        Log.d(TAG, "onResume");

        // Starting the music is queued on menuController's event queue, so it runs at the next
        // processEvent, not during the lifecycle callback.
        Act act = new Act(menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                soundController.playBGM();
            }
        };
        menuController.addEvent(act);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        Act act = new Act(menuController.curMenu) {
            @Override
            public void run() {
                super.run();
                soundController.stopBGM();
            }
        };
        menuController.addEvent(act);
    }

    public void onDestroy() {
        // Reports the destroy to the server, then runs the full teardown.
        Log.d(TAG, "onDestroy");

        finish("surface view destroy");
    }

    public void onTouch(TouchEvent event){
        menuController.onTouch(event);
    }

    public void onBack(){
        menuController.setOnBack();
    }

    public void addDynamicHandle(DynamicHandle handle){
        // An open popup takes the handle; only with no popup does the current menu get it.
        if(menuController.curPop != null){
            menuController.curPop.addDynamicHandle(handle);
        }else {
            menuController.curMenu.addDynamicHandle(handle);
        }
    }

    public boolean finish(String msg){
        // A network failure during the report is printed and shutdown goes on, so finish() always
        // runs.
        try {
            serverController.updateUserData(msg);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        finish();

        return true;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data){
        // Only results with this request code go to iabHelper; other codes are ignored.
        if (requestCode == 2201) {
            iabHelper.onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Teardown order: menus, server link, network receiver, sound, server timer and textures, then
     * the logo is posted back, keyRecorder sends its log, and the activity finishes last. It
     * always returns true.
     */
    public boolean finish(){
        Log.e(TAG, "menuController" );
        menuController.destroy();
        Log.e(TAG, "serverController" );
        Log.e(TAG, "serverController" );
        serverController.destroy();
        networkChangeReceiver.destroy();
        Log.e(TAG, "soundController" );
        soundController.destroy();
        Log.e(TAG, "serverTimer" );
        serverTimer.destroy();
        Log.e(TAG, "tvManager" );
        Log.e(TAG, "textureManager" );
        textureManager.destroy();
        Log.e(TAG, "showLogo" );
        showLogo();
        Log.e(TAG, "keyRecorder" );
        keyRecorder.sendLog();
        Log.e(TAG, "activity" );
        activity.finish();

        Log.e(TAG, "finish");
        return true;
    }
}
