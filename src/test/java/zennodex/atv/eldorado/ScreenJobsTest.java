/*
 * Starts the game from chosen user records and walks the screens before a battle: intro,
 * attendance, main menu, map, stage select, start items and the stage 100 cutscene. Every test
 * begins with record and moves through the screens from the start. It presses arrow keys with move
 * and screen-changing keys with switchKey. It then checks the screen name, the pop-up, the focus,
 * ServerController.userInfo and the stub server's log. Screen changes show up in the log as
 * update_user.php requests whose ETC names the move, such as "menu 1_main>2_map", which is what
 * several assertions look for.
 */
package zennodex.atv.eldorado;

import static zennodex.atv.eldorado.RankingPvpJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.menu.field.FieldMenu;
import zennodex.atv.eldorado.menu.main.MainMenu;
import zennodex.atv.eldorado.menu.map.MapMenu;
import zennodex.atv.eldorado.menu.stage.StageBtn;
import zennodex.atv.eldorado.menu.story.Story100;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

/**
 * Jobs 11-16 and 19: the intro, attendance, main menu, map, stage select, start items and the
 * chapter cutscene, each from the start on a user record.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Android KeyEvent codes; 4 is the back key and 19 to 23 the D-pad.
     */
    public static final int OK = 23, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, BACK = 4;

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * A get_user_data record with gold 50000 and ruby 500; attendance is "date,count"; the stages
     * before tryStage hold an A medal and tryStage is the one to try.
     */
    public static String record(String id, int level, String attendance, String chars, int select, String upgrades, int tryStage) {
        StringBuilder sel = new StringBuilder();
        // Five team slots, as "1:0:0:0:0" for select 1.
        for (int i = 0; i < 5; i++) sel.append(i > 0 ? ":" : "").append(i < select ? i + 1 : 0);
        StringBuilder stages = new StringBuilder();
        // Indexes before tryStage - 1 hold "A", index tryStage - 1 holds "T" and the rest "X":
        // tryStage 1 gives "T,X,X,…" with no medal, and tryStage 45 gives 44 "A" values first.
        for (int i = 0; i < 200; i++) stages.append(i > 0 ? "," : "").append(i < tryStage - 1 ? "A" : i == tryStage - 1 ? "T" : "X");
        // Gold 50000, ruby 500 and 5 PvP entries are fixed; attendance fills the date,count pair
        // that RankingPvpJobsTest.record fills with today and 1.
        return id + "||" + id + "n||none||||" + id + ",50000,500,en,US,1,1,1," + level + ",0.0,0," + attendance
                + ",1500000000000," + sel + "," + upgrades + ",0:0:0:0:0,5||" + chars + "||" + stages + "||0||US";
    }

    /**
     * Arrow keys, each given 200 ms (the controller takes one key per 100 ms). OK needs the
     * driver's longer wait: a button runs its act 200 ms after the press, once its select
     * animation is over.
     */
    public static void move(GameDriver game, int... keys) {
        long wait = game.keyWait;
        // Lowered only for these keys and restored right after, so later OK presses keep the
        // driver's longer wait.
        game.keyWait = 200;
        game.keys(keys);
        game.keyWait = wait;
    }

    /** A key that switches screens, then the half second the controller blocks keys after. */
    public static void switchKey(GameDriver game, int key) {
        game.key(key);
        // Runs 200 ms more after the key's own wait, before the next key is pressed.
        game.run(200);
    }

    String text(int id) {
        // Reads an Android string resource, so assertions compare against the text for the current
        // locale.
        return game.activity.getString(id);
    }

    @Test
    public void introOkLeadsANewUserToAttendance() throws Exception {
        // No record: the driver starts as a new user.
        game.start(null);
        assertEquals("SynopsisMenu", game.menu());

        switchKey(game, OK);
        assertEquals("AttendMenu", game.menu());
        assertTrue(sent(game, "update_user.php", "ETC=menu 17_synopsis>14_attendance"));
    }

    @Test
    public void attendanceGivesTheServersDailyRewardsThenTheDaysCharacter() throws Exception {
        // The server's daily rewards are granted when the attendance screen opens: gold 50000 +
        // 100 and ruby 500 + 5.
        game.server.addDailyReward("RUBY", 5);
        game.server.addDailyReward("GOLD", 100);
        // Six days claimed: today is day 7 of week 1, character 57.
        game.start(record("3000201", 5, "20000101,6", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 1));
        switchKey(game, OK);
        assertEquals("AttendMenu", game.menu());
        assertEquals(50100, ServerController.userInfo.data01.gold);
        assertEquals(505, ServerController.userInfo.data01.ruby);
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=5"));

        switchKey(game, OK);
        assertEquals("MainMenu", game.menu());
        // Define.initDate without dashes, the yyyyMMdd form that attendanceDate stores.
        String today = Define.initDate.replace("-", "");
        // Index 1 because the record had one character, at index 0.
        CharData got = ServerController.userInfo.data02.charList.get(1);
        assertEquals("57", got.id);
        assertTrue(got.isNew);
        assertEquals(7, ServerController.userInfo.data01.attendanceNum);
        assertEquals(today, ServerController.userInfo.data01.attendanceDate);
        // A single update_user line must carry the attendance ETC, the new date and count, and
        // DATA2 listing both characters with the new one as "57:1:20:0".
        assertTrue(game.server.log.stream().anyMatch(l -> l.startsWith("update_user.php") && l.contains("ETC=출석 ")
                && l.contains("," + today + ",7,") && l.contains("DATA2=2:20:20:0,57:1:20:0 ")));
        // The new character puts the badge on Team.
        assertTrue(game.menus().mainMenu.teamNoti.visible);
    }

    @Test
    public void mainMenuGrantsRewardsShowsNoticesAndOffersAndOpensEachButton() throws Exception {
        String id = "3000301";
        game.server.addNotice("7", "GOLD", "300", "n.png", "");
        game.server.addNotice("8", "SIMPLE", "", "n.png", "");
        game.server.addBanner("right_1", "b.png", "");
        game.server.addReward(id, "gift", "RUBY", 7);
        // With this attendance pair, OK from the intro lands on MainMenu rather than AttendMenu.
        game.start(record(id, 5, "99999999,3", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 1));
        // Set after start but before the main menu opens, so that screen's offer check sees a
        // probability of 100.
        Define.eventPaymentFirst.prob = 100;

        switchKey(game, OK);
        MainMenu main = game.menus().mainMenu;
        assertEquals("MainMenu", game.menu());
        assertTrue(sent(game, "update_user.php", "ETC=menu 17_synopsis>1_main"));
        // The pending server reward is granted at once.
        assertEquals(507, ServerController.userInfo.data01.ruby);
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=7"));
        assertTrue(game.server.log.stream().anyMatch(l -> l.contains(" ETC=보상 지급:gift ")));
        // The right banner is on the screen; the free draw is due, nothing else is new.
        View banner = game.menus().bannerList.get(0);
        // Compared by identity: the same banner view object must be in the main menu's draw list.
        assertTrue(main.drawList.stream().anyMatch(v -> v == banner));
        assertTrue(main.gachaNoti.visible);
        assertFalse(main.teamNoti.visible);
        assertFalse(main.questNoti.visible);

        // OK takes the gold notice, BACK skips the simple one, then comes the payment offer.
        assertEquals("NoticeView", game.pop());
        game.key(OK);
        // 50000 + the notice's 300 gold.
        assertEquals(50300, ServerController.userInfo.data01.gold);
        // Taking the gold records notice 7 in dataList; skipping notice 8 with BACK leaves it out.
        assertTrue(ServerController.userInfo.data01.noticeData.dataList.contains("7"));
        assertTrue(sent(game, "update_user.php", "ETC=공지보상:7:300"));
        assertEquals("NoticeView", game.pop());
        game.key(BACK);
        assertFalse(ServerController.userInfo.data01.noticeData.dataList.contains("8"));
        assertEquals("EventPaymentPop", game.pop());
        // The offer opens with focus on cancel, so OK declines it and focus returns to btnStart.
        assertEquals("TextView \"" + text(R.string.str_pop_cancel) + "\"", game.focus());
        game.key(OK);
        assertEquals("-", game.pop());
        assertSame(main.btnStart, main.focusView);

        // UP reaches the row of six; each opens its screen.
        String[] screens = {"TeamMenu", "UpgradeMenu", "GachaMenu", "ChargeMenu", "QuestMenu", "SettingMenu"};
        // Each round starts on Start, presses UP, then RIGHT i times; for i = 2 that is UP, RIGHT,
        // RIGHT, which lands on Gacha.
        for (int i = 0; i < screens.length; i++) {
            move(game, UP);
            for (int j = 0; j < i; j++) move(game, RIGHT);
            View[] buttons = {main.btnTeam, main.btnUpgrade, main.btnGacha, main.btnCharge, main.btnQuest, main.btnSetting};
            assertSame(buttons[i], main.focusView);
            switchKey(game, OK);
            assertEquals(screens[i], game.menu());
            // Back to the main menu; the 500 ms lets it settle before the next round's keys.
            game.menus().startMain();
            game.run(500);
        }

        // Focus is on Start again, so OK opens the map.
        switchKey(game, OK);
        assertEquals("MapMenu", game.menu());
        assertTrue(sent(game, "update_user.php", "ETC=menu 1_main>2_map"));
    }

    @Test
    public void mapMovesOverOpenMapsReachesRankingAtLevelTenAndGoesBack() throws Exception {
        // Level 12, so the top row exists, and stage 45 is the one to try.
        game.start(record("3000401", 12, "99999999,3", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 45));
        switchKey(game, OK);
        switchKey(game, OK);
        MapMenu map = game.menus().mapMenu;
        assertEquals("MapMenu", game.menu());

        // Stage 45 is on map 3; map 4 is locked.
        assertEquals(2, map.mapList.indexOf(map.btnHandler.curGroup.curBtn));
        move(game, LEFT);
        assertEquals(1, map.mapList.indexOf(map.btnHandler.curGroup.curBtn));
        move(game, RIGHT);
        // The second RIGHT stays on map 3, because map 4 is locked.
        move(game, RIGHT);
        assertEquals(2, map.mapList.indexOf(map.btnHandler.curGroup.curBtn));
        move(game, UP);
        assertSame(map.btnRanking, map.focusView);
        move(game, RIGHT);
        assertSame(map.btnPvp, map.focusView);
        // DOWN from the top row goes back to map 3, not to map 1.
        move(game, DOWN);
        assertEquals(2, map.mapList.indexOf(map.focusView));

        switchKey(game, OK);
        assertEquals("StageMenu", game.menu());
        // mapNum counts from 1, unlike the list index.
        assertEquals(3, game.menus().stageMenu.mapNum);
        assertEquals(45, ((StageBtn) game.menus().stageMenu.focusView).stageDesign.stageNum);
        switchKey(game, BACK);
        assertEquals("MapMenu", game.menu());
        switchKey(game, BACK);
        assertEquals("MainMenu", game.menu());
        // Each BACK logs its own move, from stage to map and then from map to main.
        assertTrue(sent(game, "update_user.php", "ETC=menu 3_stage>2_map"));
        assertTrue(sent(game, "update_user.php", "ETC=menu 2_map>1_main"));
    }

    @Test
    public void stageSelectOpensMedalPagesAndAsksForThePassOnTheStageToTry() throws Exception {
        String id = "3000501";
        // Level 5 with stage 3 to try.
        game.start(record(id, 5, "99999999,3", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 3));
        switchKey(game, OK);
        switchKey(game, OK);
        MapMenu map = game.menus().mapMenu;
        // Below level 10 there is nothing above the maps.
        move(game, UP);
        // UP leaves focus on the first map.
        assertEquals(0, map.mapList.indexOf(map.focusView));
        switchKey(game, OK);
        assertEquals("StageMenu", game.menu());
        // Stage select opens with focus on the stage to try.
        assertEquals(3, stageFocus());
        move(game, LEFT);
        assertEquals(2, stageFocus());
        // Set locked and then to try or cleared, a button shows its number, and its medal.
        StageBtn btn = (StageBtn) game.menus().stageMenu.focusView;
        // Each state is set after "X", so the check covers the change from locked to to-try and
        // from locked to cleared.
        btn.setState("X");
        btn.setState("T");
        assertTrue(btn.textNum.visible);
        btn.setState("X");
        btn.setState("A");
        assertTrue(btn.textNum.visible && btn.imgMedal.visible);
        move(game, RIGHT);

        // The locked rows below lead to Prev, then Medal.
        move(game, DOWN);
        move(game, RIGHT);
        switchKey(game, OK);
        assertEquals("MedalMenu", game.menu());
        move(game, RIGHT);
        // RIGHT on the medal page moves focus to its second item.
        assertSame(game.menus().medalMenu.scrollMedal.itemList.get(1), game.menus().medalMenu.focusView);
        switchKey(game, BACK);
        assertEquals("StageMenu", game.menu());
        // Returning from the medal page puts focus back on the stage to try.
        assertEquals(3, stageFocus());

        // Refused by the server below passStage: the pass popup, whose OK starts the purchase.
        Define.passStage = 3;
        game.key(OK);
        assertTrue(sent(game, "get_userpaid_info_from_server.php", "HOST_ID=" + id));
        assertEquals("PassPop", game.pop());
        game.key(OK);
        assertEquals("-", game.pop());
        // The purchase request uses the pass design's id; no purchase completes, so the game stays
        // on stage select.
        assertTrue(game.billing.buyRequests.contains(Define.passDesign.id));
        assertEquals("StageMenu", game.menu());

        // Once the server reports the pass, OK enters the field and shows the start items.
        game.server.setPass(id, true);
        switchKey(game, OK);
        assertEquals("FieldMenu", game.menu());
        assertEquals(3, game.menus().fieldMenu.stageDesign.stageNum);
        assertEquals("StartPop", game.pop());
    }

    /**
     * Throws ClassCastException if focus is not on a stage button.
     */
    int stageFocus() {
        return ((StageBtn) game.menus().stageMenu.focusView).stageDesign.stageNum;
    }

    @Test
    public void startItemsTakeRubyWhenPickedRefundItWhenDroppedAndApplyOnStart() throws Exception {
        game.start(record("3000601", 5, "99999999,3", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 1));
        // Intro to main, main to map, map to stage select, and stage select to the field with its
        // start pop-up.
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        assertEquals("StartPop", game.pop());
        // Snapshot of ruby taken before any item is picked.
        long ruby = ServerController.userInfo.data01.ruby;

        // Attack +20% and HP +20% cost 5 each, two meteors 10.
        move(game, UP);
        game.key(OK);
        assertEquals(ruby - 5, ServerController.userInfo.data01.ruby);
        move(game, RIGHT);
        game.key(OK);
        assertEquals(ruby - 10, ServerController.userInfo.data01.ruby);
        // A second OK on HP +20% drops it and refunds its 5 ruby, so the total goes back to 5
        // spent.
        game.key(OK);
        assertEquals(ruby - 5, ServerController.userInfo.data01.ruby);
        move(game, RIGHT);
        game.key(OK);
        assertEquals(ruby - 15, ServerController.userInfo.data01.ruby);
        move(game, DOWN);
        // DOWN reaches the start button; the net 15 ruby is logged as RUBY=-15.
        game.key(OK);

        FieldMenu field = game.menus().fieldMenu;
        assertEquals("-", game.pop());
        assertTrue(field.bStartGame);
        assertEquals(20, field.ourApBonus);
        // HP bonus 0 because that item was dropped; attack bonus 20 and two meteors stay.
        assertEquals(0, field.ourHpBonus);
        assertEquals(2, field.bonusMeteorNum);
        assertTrue(sent(game, "save_UserInfo_after_PAY.php", "RUBY=-15"));
    }

    @Test
    public void firstClearOfStage100PlaysTheChapterCutsceneThenTheMap() throws Exception {
        // Level 20 with a strong character and high upgrades, and stage 100 to try.
        game.start(record("3000701", 20, "99999999,3", "68:50:50:0", 1, "10:10:10:9:20:15:10:40", 100));
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        switchKey(game, OK);
        // The start pop-up's ETC names map index 4 from Define.mapNames, followed by " #20".
        assertTrue(sent(game, "update_user.php", "ETC=pop StartPop" + Define.mapNames.get(4) + " #20"));
        game.key(OK);
        FieldMenu field = game.menus().fieldMenu;
        assertEquals(100, field.stageDesign.stageNum);

        // The enemy fort falls.
        field.field.yourTower.beaten(field.field.yourTower.curHp, false);
        // Runs 33 ms frames, at most 150 of them (about 5 s), until the result screen appears.
        for (int i = 0; i < 150 && !game.menu().equals("ResultMenu"); i++) game.run(33);
        assertEquals("ResultMenu", game.menu());
        assertTrue(game.menus().resultMenu.bFirstClear100);
        // The first clear adds character 46 after the single team character.
        assertEquals("46", ServerController.userInfo.data02.charList.get(1).id);
        // Index 100 is the next stage, now set to try.
        assertEquals("T", ServerController.userInfo.data03.stageList.get(100));
        // No buttons and no way back: the cutscene follows 10 s later.
        assertEquals("-", game.focus());
        switchKey(game, BACK);
        assertEquals("ResultMenu", game.menu());
        // Setting every pending delay to 0 skips the wait before the cutscene.
        for (DelayAct act : game.menus().resultMenu.delayActList) act.setDelay(0);
        game.run(300);
        assertEquals("Story100", game.menu());

        // Four scenes, then the map.
        Story100 story = game.menus().story100;
        // Three delays are pending; clearing them and setting endFrame to 0 ends the cutscene on
        // the next frames.
        assertEquals(3, story.delayList.size());
        story.delayList.clear();
        story.endFrame = 0;
        game.run(300);
        assertEquals("MapMenu", game.menu());
        assertTrue(sent(game, "update_user.php", "ETC=menu 6_result>story100"));
        assertTrue(sent(game, "update_user.php", "ETC=menu story100>2_map"));
    }
}
