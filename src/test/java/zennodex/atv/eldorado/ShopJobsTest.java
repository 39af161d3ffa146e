/*
 * Tests the gacha draw, the lucky event step and the charge screen for a user stored on the stub
 * server. putUser stores a record built by record and chars. open starts the game from that record
 * and presses OK past the intro, and openFromMain counts right from Team to the wanted top-row
 * button. The checks read ServerController.userInfo, the server's log, its stored record and lucky
 * state, and the buy requests the billing object recorded. A purchase request is recorded but
 * never completes, so ruby stays as it was.
 */
package zennodex.atv.eldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import stubs.server.GameServer;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * Jobs 25 to 27 from the start: gacha draws and their result screen, the lucky event, the charge
 * screen (gold for ruby, a ruby package through the unpaid billing stand-in, the event offer).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static final int OK = 23, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, BACK = 4;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * A get_user_data record: level 5, stages 1-5 cleared, attendance claimed today, team of one,
     * the given gold, ruby and characters (DATA2).
     */
    public static String record(String id, String name, long gold, long ruby, String chars) {
        // Today in the server's zone, so attendance is already claimed and OK from the intro
        // reaches the main menu.
        String today = LocalDate.now(GameServer.ZONE).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Stages 1 to 5 hold "A" and stage 6 is "T"; indexes 6 to 199 are "X".
        StringBuilder stages = new StringBuilder("A,A,A,A,A,T");
        for (int i = 6; i < 200; i++) stages.append(",X");
        // A Korean-locale record with advertising id "adid-" plus the id, a team of one
        // ("1:0:0:0:0") and 5 PvP entries.
        return id + "||" + name + "||adid-" + id + "||||" + id + "," + gold + "," + ruby + ",ko,KR,1,1,1,5,0.0,0," + today
                + ",1,1500000000000,1:0:0:0:0,1:1:1:1:1:10:1:30,0:0:0:0:0,5||" + chars + "||" + stages + "||0||KR";
    }

    /** The given number of 1-star characters (design 2), as DATA2. */
    public static String chars(int count) {
        String[] list = new String[count];
        // Every character is "2:1:20:0"; a count of 0 gives an empty string.
        Arrays.fill(list, "2:1:20:0");
        return String.join(",", list);
    }

    /** Starts as the stored user, skips the intro and opens the main menu's n-th top button. */
    public static void open(GameDriver game, String id, int button) throws Exception {
        game.start(game.server.getRecord(id));
        game.key(OK);
        openFromMain(game, button);
    }

    /** On the main menu: up to the top row, to Team, then right to the n-th button, OK. */
    public static void openFromMain(GameDriver game, int button) {
        assertEquals("MainMenu", game.menu());
        game.key(UP);
        while (game.menus().curMenu.focusView != game.menus().mainMenu.btnTeam) game.key(LEFT);
        // Button 0 is Team, 2 is Gacha and 3 is Charge.
        for (int i = 0; i < button; i++) game.key(RIGHT);
        game.key(OK);
    }

    /** Moves the server's clock past questInitTime's window (Monday 00:00-00:05) when now is in it. */
    public static void avoidQuestReset(GameDriver game) {
        ZonedDateTime now = ZonedDateTime.now(GameServer.ZONE);
        // Checks the first ten minutes, a wider span than the window itself, and moves the
        // server's clock ten minutes ahead when now falls inside it.
        if (now.getDayOfWeek() == DayOfWeek.MONDAY && now.getHour() == 0 && now.getMinute() < 10) {
            game.server.timeOffsetMs = 10 * 60000L;
        }
    }

    /** Whether the message is on screen or queued to show. */
    public static boolean shown(GameDriver game, int text) {
        String msg = game.activity.getString(text);
        // Matches any queued message, including the one on screen, by its text.
        return game.menus().messageHandler.msgList.stream().anyMatch(m -> msg.equals(m.tvMsg.text));
    }

    public static boolean logged(GameDriver game, String start, String part) {
        // Reads the log under its own monitor, as sent does.
        synchronized (game.server.log) {
            return game.server.log.stream().anyMatch(l -> l.startsWith(start) && l.contains(part));
        }
    }

    @Test
    public void gachaDrawsForRubyAndShowsTheResult() throws Exception {
        String id = game.server.putUser(record("1000901", "hero", 5000, 500, chars(1)));
        open(game, id, 2);
        assertEquals("GachaMenu", game.menu());

        game.keys(RIGHT, OK);                       // the ruby card (10 ruby)
        assertEquals("SpendPop", game.pop());
        game.key(OK);
        game.run(3000);                             // the draw's animation ends on the result buttons
        // 500 - 10 for the draw, with one new character added.
        assertEquals(490, ServerController.userInfo.data01.ruby);
        assertEquals(2, ServerController.userInfo.data02.charList.size());
        assertTrue(logged(game, "put_history_gacha.php", "TYPE=1"));
        assertTrue(logged(game, "update_user.php", "ETC=캐릭터뽑기:RUBY10"));
        // The draw's result screen opens with focus on Once More.
        assertTrue(game.focus().contains("Once More"));

        game.key(OK);                               // once more, 10% off
        game.key(OK);
        game.run(3000);
        // Once more costs 10 less 10%, which is 9: 490 - 9 = 481.
        assertEquals(481, ServerController.userInfo.data01.ruby);
        assertEquals(3, ServerController.userInfo.data02.charList.size());
        // The server's stored record now holds 481 as well.
        assertTrue(game.server.getRecord(id).contains(",481,"));

        // Two RIGHT presses from Once More reach the Team button.
        game.keys(RIGHT, RIGHT, OK);                // Team
        assertEquals("TeamMenu", game.menu());
    }

    @Test
    public void luckyEventStepGivesRuby() throws Exception {
        game.server.luckyEvent = true;
        String id = game.server.putUser(record("1000902", "hero", 5000, 500, chars(1)));
        open(game, id, 2);
        assertTrue(game.focus().startsWith("GachaCardLucky"));

        game.key(OK);
        assertEquals("LuckyPop", game.pop());
        game.key(OK);
        game.run(3000);
        // The stored lucky state is "step||won".
        String[] state = game.server.getLuckyState(id).split("\\|\\|");
        int won = Integer.parseInt(state[1]);
        assertEquals("2", state[0]);
        assertTrue(won >= 5 && won <= 20);          // step 1: cost 10, 5..20 back
        // 500, minus the step's 10, plus the ruby won.
        assertEquals(500 - 10 + won, ServerController.userInfo.data01.ruby);
        assertTrue(logged(game, "LuckEvent/update_luck_event.php", "EVENT_NUM=2"));
        assertEquals(2, game.menus().gachaMenu.luckyUserInfo.step);
        assertEquals(20, game.menus().gachaMenu.luckyCard.gachaData.cost);   // step 2 costs 20
    }

    @Test
    public void chargeSellsGoldAndLeavesThePackageUnpaid() throws Exception {
        String id = game.server.putUser(record("1000903", "hero", 5000, 500, chars(1)));
        game.start(game.server.getRecord(id));
        // Set after start but before the main menu opens, so the offer shows there.
        Define.eventPaymentFirst.prob = 100;        // the event offer shows on the first main menu
        game.key(OK);
        assertEquals("EventPaymentPop", game.pop());
        game.keys(LEFT, OK);                        // Buy
        assertEquals(Arrays.asList("event_first"), game.billing.buyRequests);

        openFromMain(game, 3);
        assertEquals("ChargeMenu", game.menu());
        // The first OK picks the gold card and the second confirms: gold 5000 + 1000, ruby 500 -
        // 10.
        game.keys(OK, OK);                          // 1000 gold for 10 ruby
        assertEquals(6000, ServerController.userInfo.data01.gold);
        assertEquals(490, ServerController.userInfo.data01.ruby);
        assertTrue(logged(game, "save_UserInfo_after_PAY.php", "RUBY=-10"));

        // The won sign followed by 1100, the price from the store's list.
        assertEquals("\u20a91100", Define.paymentDesigns.get(0).displayPrice);   // the store's price list
        game.keys(DOWN, OK);                        // 100 ruby for 1100 won
        assertEquals(Arrays.asList("event_first", "ruby_100"), game.billing.buyRequests);
        // The monthly payment limit is checked for this user before the purchase is requested.
        assertTrue(logged(game, "get_pay_month_limit.php", id));
        assertEquals("-", game.pop());
        // No item is pending and no ruby is added, because the purchase never completes.
        assertNull(game.main.iabHelper.curItem);
        assertEquals(490, ServerController.userInfo.data01.ruby);
        // The server's pay history for the user reads "-3".
        assertEquals("-3", game.server.getPayHistory(id));
    }
}
