/*
 * Checks UserInfo on a loaded user: the attendance check, the stage list padded to its full
 * length, the medal bonus of each set of five stages, the stage to try next, and a character added
 * as new.
 */
package zennodex.atv.eldorado.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zennodex.atv.eldorado.ScreenJobsTest.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zennodex.atv.eldorado.GameDriver;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The user's attendance date (due on any later day), stage marks with the medal bonus of each
 * five stages, and characters added as new.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void attendanceIsDueOnALaterDayAndFiveMedalledStagesMakeABonus() throws Exception {
        // The saved stage list stops at the stage to try: it loads filled up with locked stages.
        game.start(record("3001901", 5, "20240101,3", "2:20:20:0", 1, "1:1:1:1:1:10:1:30", 5).replaceAll("(,X)+\\|\\|", "||"));
        UserInfo user = ServerController.userInfo;
        // Loading pads the short list back to STAGE_LIMIT entries, with "X" in the added places.
        assertEquals(Define.STAGE_LIMIT, user.data03.stageList.size());
        assertEquals("X", user.getMedal(6));
        // Only a strictly later day is due: both later dates are, while the same day and an
        // earlier day are not.
        assertTrue(user.isAttendance("20240102"));
        assertTrue(user.isAttendance("20250101"));
        assertFalse(user.isAttendance("20240101"));
        assertFalse(user.isAttendance("20231231"));

        // Stages 1-4 hold A (3 points each); a B on stage 5 makes 14 of 15 points.
        assertEquals(5, user.getTryStageNum());
        assertEquals(0f, user.getMedalBonus()[0], 0);
        user.setMedal(5, "B");
        user.setMedal(6, "T");
        // 14 / 15 is 0.933..., which is 0.93 to two places; the 0.0001 tolerance needs the bonus
        // at that value.
        assertEquals(0.93f, user.getMedalBonus()[0], 0.0001f);
        // Marking stage 6 "T" moves the stage to try from 5 to 6.
        assertEquals(6, user.getTryStageNum());
        // A clear without a medal gives the set no bonus.
        user.setMedal(5, "D");
        assertEquals(0f, user.getMedalBonus()[0], 0);

        CharData added = user.addChar(Define.charDesigns.get(49));
        // The new card is added after the one character already held, at index 1, and the same
        // object is returned.
        assertSame(added, user.data02.charList.get(1));
        assertTrue(added.isNew);
        assertEquals(1, added.curLvl);
        assertEquals(30, added.maxLvl);
    }
}
