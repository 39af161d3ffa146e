/*
 * Drives TeamMenu's select, cancel, sell and evolve actions directly on its cards, using a record
 * of eight characters of which five start selected. card() finds a card by its CharData string, so
 * each action names the character it targets, and selections are checked through
 * UserInfo.getSelectCnt and the head of charList. The steps share one user: the team is cut to one
 * member and then grown with a second 2, after which a non-member is sold and a level-40 character
 * evolved, with the gold and ruby carried between steps.
 */
package zennodex.atv.eldorado.menu.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.RankingPvpJobsTest.lastMessage;
import static zennodex.atv.eldorado.RankingPvpJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.UserInfo;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

/**
 * The team's rules: one to five members with no two of the same character, team members not for
 * sale, the sell price, and the evolution event's ruby.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMenuTest {

    GameDriver game = new GameDriver();
    TeamMenu team;

    @After
    public void stop() {
        game.stop();
    }

    TeamCard card(String charData) {
        // A linear search over the scroll view's items that compares the full colon string; a
        // missing card fails the test, naming that string.
        for (View view : team.scrollView.itemList) {
            TeamCard card = (TeamCard) view;
            if (card.charData.toString().equals(charData)) return card;
        }
        throw new AssertionError(charData);
    }

    String message(int id) {
        return game.activity.getString(id);
    }

    @Test
    public void oneToFiveDistinctMembersSellingOnlyOthersAndTheEvolutionEventRuby() throws Exception {
        // Set before start; evolving the 1-star below pays the first entry, 7.
        game.server.evolRuby = new int[]{7, 8, 9, 10};
        game.start(record("4000501", 12, 100000, 500, 5, "1:1:1:1:1:10:1:30",
                "2:5:20:0,49:10:30:0,57:20:20:0,66:3:40:0,50:1:40:0,56:2:30:0,2:3:20:0,2:40:40:0", 5));
        game.key(23);
        MenuController mc = game.menus();
        mc.startMenu(mc.curMenu, mc.teamMenu, null);
        team = mc.teamMenu;
        UserInfo user = ServerController.userInfo;

        team.selectChar(card("56:2:30:0"));
        assertEquals(message(R.string.team_msg_select_max), lastMessage(game));
        // A sixth selection is refused at the maximum of five, and the count stays 5.
        assertEquals(5, user.getSelectCnt());

        for (String member : new String[]{"2:5:20:0", "49:10:30:0", "66:3:40:0", "50:1:40:0"}) team.cancelChar(card(member));
        // Cancelling four of the five leaves only 57:20:20:0.
        assertEquals(1, user.getSelectCnt());
        team.cancelChar(card("57:20:20:0"));
        assertEquals(message(R.string.team_msg_select_min), lastMessage(game));
        // The last member cannot be cancelled.
        assertEquals(1, user.getSelectCnt());

        team.selectChar(card("2:3:20:0"));
        assertEquals(2, user.getSelectCnt());
        team.selectChar(card("2:5:20:0"));
        // 2:5:20:0 is refused because a 2 is already in the team.
        assertEquals(message(R.string.team_msg_select_same), lastMessage(game));
        // The selected members sit at the head of charList in the order they were selected.
        assertEquals("[57:20:20:0, 2:3:20:0]", user.data02.charList.subList(0, 2).toString());

        // 57 is a team member, so it cannot be sold and no popup opens.
        team.showGoldPop(card("57:20:20:0"));
        assertEquals(message(R.string.team_msg_sell_select), lastMessage(game));
        assertEquals("-", game.pop());
        // A 3-star at level 3: 900 + (3600 - 900) / 40 * 3 = 1101.
        team.showGoldPop(card("66:3:40:0"));
        game.key(23);
        // 100000 + 1101 = 101101 gold.
        assertEquals(101101, user.data01.gold);
        assertTrue(!user.data02.charList.toString().contains("66:"));

        // Evolving the 1-star at 40 costs 5000 and the event pays the 1-star entry, 7 ruby.
        team.showEvolPop(card("2:40:40:0"));
        game.key(23);
        // 101101 - 5000 = 96101 gold, and ruby 500 + 7 = 507.
        assertEquals(96101, user.data01.gold);
        assertEquals(507, user.data01.ruby);
        // The evolved character appears as a 49 at level 1 with cap 30.
        assertTrue(user.data02.charList.toString().contains("49:1:30:0"));
    }
}
