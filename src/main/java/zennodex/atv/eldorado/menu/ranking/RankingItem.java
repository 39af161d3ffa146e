/*
 * One row of the ranking board: four text columns (rank, name, level, score) placed inside the
 * row, filled by setData from one parsed ranking entry, and framed with a red rounded box when the
 * entry's user id matches the signed-in user. RankingMenu creates ten of these rows and calls
 * setData once for each entry it receives.
 */
package zennodex.atv.eldorado.menu.ranking;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class RankingItem extends View {
    /**
     * Child x offsets are relative to the row, which RankingMenu places at x 136. Name, level and
     * score therefore land at 232, 502 and 626, the same x and widths as the menu's column
     * headers, and the rank column (81, width 140) centres at 151, under its header.
     */
    public TextView tvRanking, tvName, tvLevel, tvScore;

    public RankingItem(float x, float y, int width, int height, MainController _mainController) {
        super(-1, x, y, width, height, _mainController);
        int nTextHeight = 35;

        tvRanking = new TextView(-55, 0, 140, nTextHeight, _mainController);
        addView(tvRanking);

        tvName = new TextView(96, 0, 230, nTextHeight, _mainController);
        addView(tvName);

        tvLevel = new TextView(366, 0, 84, nTextHeight, _mainController);
        addView(tvLevel);

        tvScore = new TextView(490, 0, 230, nTextHeight, _mainController);
        addView(tvScore);
    }

    /**
     * str needs at least five fields (rank, user id, name, level, score), or indexing throws. rowIdx
     * is the row index: row 0 gets red text, and rows 0 to 2 get rank colour -1, which is opaque
     * white.
     */
    public void setData(String[] str, int rowIdx) {
        // str[1], the user id, is never displayed and is only compared below.
        int baseColor = Color.rgb(65, 49, 32);
        if (rowIdx == 0) baseColor = Color.rgb(191, 2, 2);
        int rankingColor = (rowIdx < 3)? -1 : Color.BLACK;

        tvRanking.setTextColor(rankingColor);
        tvRanking.setText(str[0], 22);

        tvName.setTextColor(baseColor);
        tvName.setText(str[2], 22);

        tvLevel.setTextColor(baseColor);
        tvLevel.setText(str[3], 22);

        tvScore.setTextColor(baseColor);
        tvScore.setText(str[4], 22);

        // highlight the row of the current user
        if (str[1].equals(ServerController.userInfo.id)) {
            // Height 39 equals the row pitch, and y -2 leaves a 2-pixel margin above and below the
            // 35-pixel row.
            RoundRectView mine = new RoundRectView(85-virtualX, -2, 790, 39, mainController);
            mine.setRound(5, 5);
            mine.setStroke(Color.RED, 6);
            addView(mine);
        }
    }

    public void setReduction(int nReduction) {
        tvRanking.setHandle(nReduction);
        tvRanking.setVirtualSize(4, 20);
        tvRanking.setVirtualPosition(13, 10);

        tvName.setHandle(nReduction);
        tvName.setVirtualSize(4, 20);
        tvName.setVirtualPosition(212, 10);

        tvLevel.setHandle(nReduction);
        tvLevel.setVirtualSize(4, 20);
        tvLevel.setVirtualPosition(406, 10);

        tvScore.setHandle(nReduction);
        tvScore.setVirtualSize(4, 20);
        tvScore.setVirtualPosition(604, 10);
    }

}
