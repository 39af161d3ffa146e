/*
 * Drives the attendance menu through the game driver: it starts from a saved record, presses OK
 * past the first screen, reads the menu's reward and its day tiles, then presses OK again to
 * claim. The claim is checked on the user data shared through ServerController.userInfo, on the
 * request the driver saw sent and on the stored date. The menu is then restarted with a raised
 * claimed count to check how weeks past the design wrap. The driver is stopped after every test.
 */
package zennodex.atv.eldorado.menu.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ScreenJobsTest.OK;
import static zennodex.atv.eldorado.ScreenJobsTest.record;
import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;
import static zennodex.atv.eldorado.ScreenJobsTest.switchKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.account.data01.Data01;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.atv.eldorado.menu.MenuParam;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

/**
 * Attendance days: the count of days claimed picks week count / 7 and day count % 7, weeks past
 * the design repeat the last one; claiming adds the reward, counts the day and stores the date.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendMenuTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver.
     */
    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * Sorting by virtualX makes index 0 the leftmost tile, so the indexes follow the days of the
     * week whatever order the draw list holds them in.
     */
    List<AttendItem> items(AttendMenu menu) {
        List<AttendItem> items = new ArrayList<>();
        for (View view : menu.drawList) if (view instanceof AttendItem) items.add((AttendItem) view);
        items.sort(Comparator.comparing(item -> item.virtualX));
        return items;
    }

    @Test
    public void theDayIsTheCountInItsWeekAndWeeksPastTheDesignRepeatTheLast() throws Exception {
        game.start(record("3002001", 5, "20000101,9", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 1));
        switchKey(game, OK);
        MenuController mc = game.menus();
        AttendMenu menu = mc.attendMenu;
        Data01 user = ServerController.userInfo.data01;

        // Nine days claimed: week 2, day 3 is 20 ruby; days 1 and 2 show as claimed.
        assertEquals("TY.RUBY", menu.reward.type);
        assertEquals(20, menu.reward.value);
        List<AttendItem> items = items(menu);
        assertEquals(7, items.size());
        // With 9 claimed, 9 % 7 = 2, so index 1 (day 2) is the last tile marked claimed and index
        // 2 (day 3, today's) is not.
        assertTrue(items.get(1).passRewardBG.visible);
        assertFalse(items.get(2).passRewardBG.visible);

        switchKey(game, OK);
        assertEquals("MainMenu", game.menu());
        // Only the second OK claims: ruby rises by the reward's 20 and attendanceNum goes from 9
        // to 10.
        assertEquals(520, user.ruby);
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=20"));
        assertEquals(10, user.attendanceNum);
        assertEquals(Define.initDate.replace("-", ""), user.attendanceDate);

        // Twenty days: week 3 is past the two designed weeks, so week 2's day 7, character 49.
        user.attendanceNum = 20;
        MenuParam param = new MenuParam();
        param.put("date", Define.initDate);
        mc.startMenu(mc.curMenu, menu, param);
        assertEquals("TY.CHAR", menu.reward.type);
        assertEquals(49, menu.reward.value);
    }
}
