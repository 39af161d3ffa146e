/*
 * Loads the design data from the served define.json through ServerController.setJsonDefine, then
 * draws DRAWS cards per case from CharManager.getRandChar and counts them by star. Wide ranges are
 * asserted rather than exact counts, since the draws are random. Each draw is also checked against
 * Define.gachaDisableList.
 */
package zennodex.atv.eldorado.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

/**
 * The gacha's star odds: a card's rates over its star range, the 1-star fallback, disabled
 * characters, and the even odds of BP cards. Design data: the stand-in server's define.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CharManagerTest {

    /**
     * 2000 draws keep the random counts well inside the asserted ranges.
     */
    static final int DRAWS = 2000;

    /** Loads the served design data as the game does after its server check. */
    public static void loadDefine() throws Exception {
        // Fixed version, locale and start date, so every test loads under the same settings.
        Define.versionName = "1.0";
        Define.locale = Locale.KOREA;
        Define.initDate = "2024-06-10";
        // A relative path, so the tests must run from the module's own directory.
        String json = new String(Files.readAllBytes(new File("stubs/server/define/define.json").toPath()), StandardCharsets.UTF_8);
        new ServerController().setJsonDefine(json);
    }

    @Before
    public void load() throws Exception {
        loadDefine();
    }

    int[] stars(int min, int max, ArrayList<Integer> rates) {
        // Indexed by star; 8 entries leave room for stars up to 7.
        int[] count = new int[8];
        for (int i = 0; i < DRAWS; i++) {
            // With no rates given, the BP draw is used.
            CharDesign cd = rates == null ? CharManager.getRandChar(min, max) : CharManager.getRandChar(min, max, rates);
            // No disabled character may ever be drawn.
            assertTrue(!Define.gachaDisableList.contains(cd.num));
            count[cd.star]++;
        }
        return count;
    }

    @Test
    public void drawsFollowTheCardRates() {
        assertEquals(Arrays.asList(0, 80, 20, 0), Define.gachaProb.get(2));
        int[] rare = stars(2, 3, Define.gachaProb.get(2));      // 2..3 stars, 80 / 20
        assertEquals(DRAWS, rare[2] + rare[3]);
        // The 20 % share of 2000 is 400; the test accepts anything strictly between 300 and 500.
        assertTrue(rare[3] > DRAWS * 15 / 100 && rare[3] < DRAWS * 25 / 100);

        int[] hero = stars(3, 4, Define.gachaProb.get(3));      // 3..4 stars; 46 is disabled
        assertEquals(DRAWS, hero[3] + hero[4]);

        int[] free = stars(1, 1, Define.gachaProb.get(0));      // 1 star only
        assertEquals(DRAWS, free[1]);

        // A roll above the rates summed over the range falls back to the 1-star list.
        int[] part = stars(2, 2, new ArrayList<>(Arrays.asList(0, 50, 0, 0)));
        assertEquals(DRAWS, part[1] + part[2]);
        // Half of the rolls exceed the summed 50 and fall back to 1 star: between 800 and 1200 of
        // 2000.
        assertTrue(part[1] > DRAWS * 40 / 100 && part[1] < DRAWS * 60 / 100);

        int[] bp = stars(1, 3, null);                           // BP cards: every star alike
        assertEquals(DRAWS, bp[1] + bp[2] + bp[3]);
        // With even odds each star expects about 667 draws, and each must get more than 500.
        for (int s = 1; s <= 3; s++) assertTrue(bp[s] > DRAWS / 4);
    }
}
