/*
 * Drives whole jobs through GameDriver against the server, whose log of requests is the main
 * evidence: sent finds the first matching request, and sentEtc finds a reported update_user.php
 * ETC value. Tests set server or Define state before game.start, then send keys and advance the
 * clock with run, asserting the menu, popup, dialog text, sound and finishing state. record builds
 * the get_user_data.php text the server serves.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import zennodex.atv.eldorado.account.UserInfo;
import zennodex.rgui.FileHandler;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.sound.SoundController;

/**
 * Jobs 1 to 10: start and login, maintenance, network errors, the version and block gate, exit,
 * background music, key recording, analytics, the on-screen key pad and per-model key maps.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /**
     * Android key codes for the remote keys these tests press.
     */
    static final int OK = 23, RIGHT = 22, UP = 19, BACK = 4, EXIT = 142;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /** A get_user_data.php record of a level 1 user with one character. */
    static String record(String id, String bgm, String attendanceDate) {
        // The stage list is "T" followed by 199 "X" entries, so it holds 200 entries in all.
        StringBuilder stages = new StringBuilder("T");
        for (int i = 1; i < 200; i++) stages.append(",X");
        return id + "||Hero||none||||" + id + ",10000,100,en,US," + bgm + ",1,1,1,0.0,0," + attendanceDate
                + ",0,1500000000000,1:0:0:0:0,1:1:1:1:1:10:1:30,0:0:0:0:0,5||2:1:20:0||" + stages + "||0||US";
    }

    /**
     * Formats as yyyyMMdd (BASIC_ISO_DATE on a LocalDate) in the Asia/Seoul zone, the form the
     * record's attendance field uses.
     */
    static String today() {
        return LocalDate.now(ZoneId.of("Asia/Seoul")).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * Returns the index of the first logged request that starts with start and contains part, or
     * -1. Holding the log's lock during the scan keeps appends made under the same lock from
     * changing the list mid-loop.
     */
    int sent(String start, String part) {
        List<String> log = game.server.log;
        synchronized (log) {
            for (int i = 0; i < log.size(); i++) {
                if (log.get(i).startsWith(start) && log.get(i).contains(part)) return i;
            }
        }
        return -1;
    }

    /**
     * The trailing space keeps etc from matching just the start of a longer ETC value.
     */
    boolean sentEtc(String etc) {
        return sent("update_user.php", "ETC=" + etc + " ") >= 0;
    }

    /**
     * Fails with "no dialog" when nothing is shown; the id must name a TextView in the dialog, or
     * the cast throws.
     */
    String dialogText(int id) {
        Dialog dialog = game.dialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void storedUserLogsInWithItsRecordBonusPointsAndNotices() throws Exception {
        // Bonus points and a notice are set up on the server before start, so the login reads
        // them.
        game.server.setBonusPoint("1000050", 70);
        game.server.addNotice("N1", "SIMPLE", "0", "n1.png", "n1.png");
        game.start(record("1000050", "1", "00000000"));

        assertEquals("SynopsisMenu", game.menu());
        UserInfo user = ServerController.userInfo;
        assertEquals("Hero", user.name);
        assertEquals(10000, user.data01.gold);
        assertEquals(70, user.data01.bp);
        assertEquals(1, game.menus().noticeViews.size());
        // Each index is the first matching request; these requests must come in this order.
        int[] order = {sent("get_server_checking.php", ""), sent("get_server_url.php", ""),
                sent("get_server_time.php", ""), sent("define/define.json", ""),
                sent("get_user_data.php", "id=1000050"), sent("BonusPoint/get_bonus_point.php", "HOST_ID=1000050"),
                sent("notice/get_notice.php", ""), sent("Banner/get_banner.php", ""),
                sent("update_user.php", "ETC=menu >17_synopsis")};
        // Every index before the last must be found (>= 0) and each must be strictly greater than
        // the one before, so the last is found as well. For example, indexes 0, 2, 5 pass, while
        // 0, -1 or 3, 3 fail.
        for (int i = 1; i < order.length; i++) assertTrue("request " + i + " out of order", order[i - 1] >= 0 && order[i] > order[i - 1]);
        // A stored record must not make the game ask for a new id.
        assertEquals(-1, sent("get_new_id.php", ""));
    }

    @Test
    public void maintenanceShowsTheServersTitleAndBodyAndOkEnds() throws Exception {
        // A "Y|title|body" reply; the dialog shows the second and third parts.
        game.server.checking = "Y|점검 중|오전 9시까지 점검합니다";
        game.start(null);

        assertEquals("점검 중", dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals("오전 9시까지 점검합니다", dialogText(android.R.id.message));
        // No request goes past the maintenance check.
        assertEquals(-1, sent("get_server_url.php", ""));
        game.key(OK);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void networkWatchPingsTheServerAndItsPopupEndsTheAppWithTheFlag() throws Exception {
        game.start(null);
        // define.json turns the watch off.
        Define.checkNetworkState = true;
        // Set after start because define.json turns the watch off during the load. A 200 ms
        // timeout with a 300 ms run lets at least one ping go out while the server is still up.
        Define.requestTimeout = 200;
        game.run(300);
        assertTrue(sent("ping.php", "") >= 0);
        assertEquals("-", game.pop());

        // With the server stopped, the next ping fails within 400 ms and opens the network popup.
        game.server.stop();
        game.run(400);
        assertNotNull(game.menus().networkPop);
        assertSame(game.menus().networkPop, game.menus().popMenu.curView);
        game.key(OK);
        assertTrue(game.activity.isFinishing());
        // The flag is saved so that the next start can report this ending (see
        // MenuControllerTest).
        assertEquals("true", new FileHandler(game.activity).loadValue(FileHandler.PATH_NETWORK_FINISH));
    }

    @Test
    public void versionGateOpensTheAppLinkAndEnds() throws Exception {
        // The server reports that an update is needed.
        game.server.needUpdate = true;
        game.start(null);

        assertEquals("PopView", game.pop());
        assertEquals(1, game.menus().popMenu.curView.btnList.size());
        assertEquals(Define.updateNoteEN, game.menus().popMenu.curView.body.text);
        game.key(OK);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link is the server's base URL followed by update.html.
        assertEquals(game.server.getBaseUrl() + "update.html", intent.getDataString());
        assertTrue(sentEtc("업데이트 필요 종료"));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void blockedUserGetsTheBlockPopupAndOkEnds() throws Exception {
        // define.json's blockList holds 1999998.
        game.start(record("1999998", "1", "00000000"));

        // The block popup has a single button, so OK is the only way out and it ends the app.
        assertEquals("PopView", game.pop());
        assertEquals(1, game.menus().popMenu.curView.btnList.size());
        game.key(OK);
        assertTrue(sentEtc("사용자 블럭 종료"));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void blockedUserNeedingAnUpdateGetsTheVersionPopupAndOkEnds() throws Exception {
        game.server.needUpdate = true;
        game.start(record("1999998", "1", "00000000"));

        // The version popup takes precedence over the block popup.
        assertEquals(Define.updateNoteEN, game.menus().popMenu.curView.body.text);
        game.key(OK);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void backOnTheMainMenuAsksToQuitCancelStaysOkEnds() throws Exception {
        // The attendance date is today, so OK on the intro leads to MainMenu; the music test,
        // whose user is new, reaches AttendMenu instead.
        game.start(record("1000050", "1", today()));
        game.key(OK);
        game.run(1000);
        assertEquals("MainMenu", game.menu());

        game.key(BACK);
        assertSame(game.menus().finishPop, game.menus().popMenu.curView);
        // RIGHT moves to the second button, and OK on it closes the popup without ending the app.
        game.keys(RIGHT, OK);
        assertEquals("-", game.pop());
        assertFalse(game.activity.isFinishing());

        // EXIT opens the same finish popup as BACK.
        game.key(EXIT);
        assertSame(game.menus().finishPop, game.menus().popMenu.curView);
        game.key(OK);
        assertTrue(sentEtc("정상 종료"));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void musicFollowsTheScreenPausesAndStaysOffWhenTurnedOff() throws Exception {
        game.start(null);
        SoundController sound = game.main.soundController;
        assertEquals("bgm_intro.mp3", sound.curBGM);
        assertTrue(sound.player.isPlaying());

        // Pausing the controller stops the music, and resuming starts it again after the clock
        // runs.
        game.controller.pause();
        game.run(100);
        assertFalse(sound.player.isPlaying());
        game.controller.resume();
        game.run(100);
        assertTrue(sound.player.isPlaying());

        game.key(OK);
        game.run(500);
        assertEquals("AttendMenu", game.menu());
        assertEquals("bgm_wait.mp3", sound.curBGM);
        assertTrue(sound.player.isPlaying());

        // Turned off in the settings: stopped there, and nothing plays again on resume.
        ServerController.userInfo.data01.bgm = "2";
        // With bgm set to "2", the pause stops the player and the resume does not restart it.
        game.controller.pause();
        game.controller.resume();
        game.run(100);
        assertFalse(sound.player.isPlaying());
    }

    @Test
    public void keysOfARecordedUserAreSentOnExit() throws Exception {
        // define.json's keyRecInfo lists 1999999.
        game.start(record("1999999", "1", "00000000"));
        // Three keys: UP moves, EXIT opens the finish popup, OK confirms, and on exit the recorded
        // keys are sent.
        game.keys(UP, EXIT, OK);

        List<String> logs = game.server.getKeyLogs("1999999");
        assertEquals(1, logs.size());
        // Matches "||" followed by a yyyy-MM-dd HH:mm:ss stamp, which appears at both ends of the
        // log entry.
        String stamp = "\\|\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        // Keys are logged by name: UP as an arrow, then EXIT, the popup opened, OK and the exit
        // reason.
        assertTrue(logs.get(0), logs.get(0).matches(stamp + ",↑,EXIT,pop [^,]*,OK,정상 종료" + stamp));
    }

    @Test
    public void loginIsLoggedToAnalytics() throws Exception {
        List<String> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        // The events list belongs to the shared instance, so it is cleared to count only this
        // start's events.
        events.clear();
        game.start(null);

        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("select_content ") && events.get(0).contains("item_id=login"));
    }

    @Test
    public void keyPadOnAPhoneSendsKeysAndHides() throws Exception {
        // A phone model makes the on-screen key pad visible.
        ShadowBuild.setModel("SM-G960N");
        game.start(null);
        View pad = game.activity.findViewById(R.id.container_key);
        assertEquals(View.VISIBLE, pad.getVisibility());

        // btn_select acts as OK on the intro.
        game.activity.findViewById(R.id.btn_select).performClick();
        game.run(600);
        assertEquals("AttendMenu", game.menu());

        // btn_select_02 toggles the pad: the first click hides it and the second shows it again.
        game.activity.findViewById(R.id.btn_select_02).performClick();
        game.run(100);
        assertEquals(View.GONE, pad.getVisibility());
        game.activity.findViewById(R.id.btn_select_02).performClick();
        game.run(100);
        assertEquals(View.VISIBLE, pad.getVisibility());
    }

    @Test
    public void modelKeyMapReplacesTheDefaultsAndBlockedKeysToast() throws Exception {
        // define.json maps OK to 66 and blocks 142 for this model.
        ShadowBuild.setModel("ATV-REMAP");
        game.start(null);

        // The blocked EXIT only shows a toast and opens no popup.
        game.key(EXIT);
        assertEquals("앱 사용 중에는 지원하지 않는 기능 입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("-", game.pop());
        game.key(OK);
        assertEquals("SynopsisMenu", game.menu());
        // 66 now acts as OK; the run lets the menu switch finish.
        game.key(66);
        game.run(500);
        assertEquals("AttendMenu", game.menu());
    }
}
