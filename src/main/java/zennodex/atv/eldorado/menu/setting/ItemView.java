/*
 * Builds one row of the purchase-history list: three equal-width text columns for a PurchaseItem's
 * date, display name and price, laid side by side from left to right. The constructor creates and
 * adds all three views, and destroy releases them.
 */
package zennodex.atv.eldorado.menu.setting;

import android.graphics.Color;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

class ItemView extends View {
    public TextView date;
    public TextView name;
    public TextView price;

    public PurchaseItem item;

    public ItemView(float x, float y, int width, int height, PurchaseItem item, MainController mainController) {
        super(x, y, width, height, mainController);
        this.item = item;

        // Each column is a third of the row, rounded down by integer division. For example, a
        // 910-wide row gives 303-wide columns and leaves 1 pixel unused.
        int colWidth = width/3;
        int rowHeight = height;

        date = new TextView(0, 0, colWidth, rowHeight, mainController);
        date.setText(item.date, 20, Color.parseColor("#fee4aa"));
        date.setText(item.date, 20);
        addView(date);

        String shownName = item.name;
        // Exact matches on "ruby" and "gold" are tested before the substring tests. A name
        // containing both "re" and "first" gets the "re" string. Any other name is shown as it is.
        if(item.name.equals("ruby")) {
            shownName = resources.getString(R.string.ruby);
        } else if(item.name.equals("gold")) {
            shownName = resources.getString(R.string.gold);
        } else if(item.name.contains("re")) {
            shownName = resources.getString(R.string.setting_pay_re);
        } else if(item.name.contains("first")) {
            shownName = resources.getString(R.string.setting_pay_first);
        }
        // Each column starts where the previous one ends, at its virtualX plus its virtualWidth.
        name = new TextView(date.virtualX + date.virtualWidth, 0, colWidth, rowHeight, mainController);
        name.setText(shownName, 20, Color.parseColor("#fee4aa"));
        name.setText(shownName, 20);
        addView(name);

        price = new TextView(name.virtualX + name.virtualWidth, 0, colWidth, rowHeight, mainController);
        price.setText(UtilFunc.formatLength(item.price) + "원", 20, Color.parseColor("#fee4aa"));
        price.setText(UtilFunc.formatLength(item.price) + resources.getString(R.string.setting_pay_kr), 20);
        addView(price);
    }

    @Override
    public void destroy() {
        date.destroy();
        name.destroy();
        price.destroy();
    }
}
