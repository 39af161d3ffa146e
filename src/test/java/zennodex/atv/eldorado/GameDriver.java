/*
 * Boots MainActivity inside Robolectric against a local GameServer, with a billing object bound in
 * place of the store, and then operates it by hand. start sets the server URL, an optional saved
 * user id, store prices and media info before building the activity, then calls the renderer's
 * surface callbacks and plays 1.5 seconds of frames. run alternates one onDrawFrame with 33 ms of
 * main-looper time, so renderer work and posted UI work advance together. key and type send input
 * and then run keyWait milliseconds. menu, pop, message, focus and state reduce the current screen
 * to short strings for assertions. activity and main stay null until start has run, so start comes
 * first.
 */
package zennodex.atv.eldorado;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;

import stubs.server.GameServer;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.MainGLRenderer;
import zennodex.rgui.server.ServerController;

/**
 * Runs the game under Robolectric as a device would: the stand-in server and billing service, the
 * activity's lifecycle, the GL thread's part (the renderer's calls, one frame every FRAME_MS of
 * looper time) and remote keys handed to MainActivity.onKeyDown. The start and the tests use it.
 */
public class GameDriver {

    /**
     * Frame length in milliseconds; run(ms) plays a frame at t = 0, 33, 66, ..., so run(100) plays
     * 4 frames.
     */
    public static final int FRAME_MS = 33;
    /**
     * Relative path, resolved against the working directory.
     */
    public static final File SERVER_DIR = new File("stubs/server");

    public final GameServer server = new GameServer(SERVER_DIR);
    public final BillingServiceStandIn billing = new BillingServiceStandIn();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public MainController main;
    /**
     * Milliseconds of play after each key or typed text; public, so a test can change it.
     */
    public long keyWait = 600;

    /** Starts the server and the game, as a new user or as the user of the given record. */
    public GameDriver start(String userRecord) throws Exception {
        // The value server.start returns becomes the URL the game uses for its requests.
        Define.initServerUrl = server.start();
        Application app = RuntimeEnvironment.getApplication();
        // With a record, the server stores it and the id it returns is saved under
        // FileHandler.PATH_ID; with null, nothing is saved and the game starts as a new user.
        if (userRecord != null) {
            new FileHandler(app).saveValue(FileHandler.PATH_ID, server.putUser(userRecord));
        }
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        listPrices(new File(SERVER_DIR, "define/define.json"));
        // Robolectric answers bindService for this package and action with the billing object, so
        // the game's billing calls reach it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
        // Every media source reports a duration of 3600000 ms, one hour, with no start delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));

        // setup runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        main = activity.glSurfaceView.mainController;
        MainGLRenderer renderer = activity.glSurfaceView.mRenderer;
        // No GL thread runs under Robolectric, so the surface callbacks are called by hand with
        // null GL objects and a 1920 by 1080 surface.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        run(1500);
        return this;
    }

    /** The store lists every product of the design data: each object with an id and a cost. */
    void listPrices(File define) throws Exception {
        String json = new String(Files.readAllBytes(define.toPath()), StandardCharsets.UTF_8);
        listPrices(new JSONObject(json));
    }

    /**
     * Walks objects and arrays recursively, so products at any depth are found; every object with
     * both id and cost becomes a price prefixed with a currency sign, and other values are
     * ignored.
     */
    void listPrices(Object node) {
        if (node instanceof JSONObject) {
            JSONObject obj = (JSONObject) node;
            if (obj.has("id") && obj.has("cost")) {
                billing.prices.put(obj.optString("id"), "\u20a9" + obj.opt("cost"));
            }
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) listPrices(obj.opt(keys.next()));
        } else if (node instanceof JSONArray) {
            JSONArray arr = (JSONArray) node;
            for (int i = 0; i < arr.length(); i++) listPrices(arr.opt(i));
        }
    }

    /** Plays frames for the given time of the game's clock. */
    public void run(long ms) {
        // Stops early once the activity is finishing, so a quit does not keep drawing frames.
        for (long t = 0; t < ms && !activity.isFinishing(); t += FRAME_MS) {
            activity.glSurfaceView.mRenderer.onDrawFrame(null);
            // Each frame is drawn first, then the main looper idles 33 ms, so Handler posts and
            // timers due in that time run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
    }

    /** A remote key: a showing dialog takes OK and BACK on its buttons, else the activity. */
    public void key(int code) {
        Dialog dialog = dialog();
        // Only an AlertDialog turns OK (DPAD_CENTER) into a click on its positive button and BACK
        // into a click on its negative one; a missing or hidden button makes the key do nothing,
        // and other keys or a missing dialog fall through to onKeyDown.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_BACK)) {
            View button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(code == KeyEvent.KEYCODE_BACK ? Dialog.BUTTON_NEGATIVE : Dialog.BUTTON_POSITIVE);
            if (button != null && button.getVisibility() == View.VISIBLE) button.performClick();
        } else {
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        // Every key, even one that did nothing, is followed by keyWait milliseconds of frames.
        run(keyWait);
    }

    public void keys(int... codes) {
        // Each code gets its own keyWait pause.
        for (int code : codes) key(code);
    }

    /** Types into the EditText on screen and submits it as the keyboard's Done does. */
    public void type(String text) {
        // Tries the two known fields in order and uses the first one shown; if neither is shown,
        // nothing is typed but keyWait still runs.
        for (int id : new int[]{R.id.edit_name, R.id.edit_cheat_stage}) {
            EditText edit = activity.findViewById(id);
            if (edit != null && edit.isShown()) {
                edit.setText(text);
                // Fires the Done action as the soft keyboard would, so the game's editor listener
                // handles the submit.
                edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            }
        }
        run(keyWait);
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public MenuController menus() {
        return main.menuController;
    }

    public String menu() {
        Menu menu = menus().curMenu;
        // "-" when no menu is current, else the menu's simple class name.
        return menu == null ? "-" : menu.getClass().getSimpleName();
    }

    public String pop() {
        MenuController mc = menus();
        // "-" when no popup is open or the popup menu has no current view.
        return mc.curPop == null || mc.popMenu.curView == null ? "-" : mc.popMenu.curView.getClass().getSimpleName();
    }

    public String message() {
        MenuController mc = menus();
        // "-" when there is no message handler or no current message.
        return mc.messageHandler == null || mc.messageHandler.curMsg == null ? "-" : mc.messageHandler.curMsg.tvMsg.text;
    }

    public String focus() {
        MenuController mc = menus();
        // An open popup holds the focus rather than the menu beneath it.
        Menu menu = mc.curPop != null ? mc.curPop : mc.curMenu;
        if (menu == null || menu.focusView == null) return "-";
        zennodex.rgui.view.View view = menu.focusView;
        // These are the game's own view classes, not Android's; the text of a game TextView is
        // quoted after its class name, the form the tests compare with.
        String text = view instanceof zennodex.rgui.view.text.TextView ? ((zennodex.rgui.view.text.TextView) view).text : null;
        return view.getClass().getSimpleName() + (text == null ? "" : " \"" + text + "\"");
    }

    public String state() {
        // Joins the screen read-outs, any showing dialog's title and message, and the user's id,
        // name, level, gold and ruby into one line.
        StringBuilder sb = new StringBuilder();
        sb.append("menu=").append(menu());
        if (menus().curMenu != null) sb.append('(').append(menus().curMenu.dirName).append(')');
        sb.append(" pop=").append(pop()).append(" focus=").append(focus()).append(" msg=").append(message());
        Dialog dialog = dialog();
        if (dialog != null) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            TextView body = dialog.findViewById(android.R.id.message);
            sb.append(" dialog=\"").append(title == null ? "" : title.getText()).append(" | ")
                    .append(body == null ? "" : body.getText()).append('"');
        }
        UserInfo user = ServerController.userInfo;
        if (user != null && user.data01 != null) {
            sb.append(" user=").append(user.id).append(" name=").append(user.name)
                    .append(" lv=").append(user.data01.level).append(" gold=").append(user.data01.gold)
                    .append(" ruby=").append(user.data01.ruby);
        }
        if (activity.isFinishing()) sb.append(" FINISHED");
        return sb.toString();
    }

    public void stop() {
        // Only the server is stopped; the activity is not destroyed here.
        server.stop();
    }
}
