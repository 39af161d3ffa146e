/*
 * Lays out child views in rows of col items, placing each next item to the right of the previous
 * one and wrapping back to the grid's x below the row after col items. init() must run first to
 * set the column count and the item list; setItems() and addItem() then position views using nextX
 * and nextY, which carry the placement point between calls. Separator lines are thin grey
 * RectViews whose thickness is the margin.
 */
package zennodex.rgui.view;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class GridView extends View
{
    public int row;
    public int col;

    public float nextX, nextY;
    public int itemWidth, itemHeight;

    public ArrayList<View> itemList;
    public ArrayList<RectView> lineList;

    public int margin;

    public GridView(float x, float y, int width, int height, MainController mainController)
    {
        super(-1, x, y, width, height, mainController);
    }

    public GridView(String path, float x, float y, int width, int height, MainController mainController)
    {
        super(path, x, y, width, height, mainController);
    }

    public void init(int row, int col, int margin)
    {
        this.row = row;
        this.col = col;

        this.margin = margin;

        this.itemList = new ArrayList<View>();

        this.nextX = this.x;
        // Placement starts at the grid's x and at y 0.
        this.nextY = 0;

        this.itemWidth = (int)Define.virtualCenterX;
        this.itemHeight = this.itemWidth;

    }

    public void setItems(ArrayList<View> items)
    {
        // The passed list itself becomes itemList, so later addItem() calls append to it.
        this.itemList = items;

        for(int i=0; i<this.itemList.size(); )
        {
            View item = this.itemList.get(i);
            item.setPosition(this.nextX, this.nextY);
            addView(item);

            i++;
            // i already counts the placed item, so i % col == 0 marks the end of a row; with col
            // 2, item 0 leaves the next spot to its right and item 1 wraps to x below its bottom
            // edge.
            if(i%this.col == 0)
            {
                this.nextX = this.x;
                // The next row starts at the bottom of the row's last item, so row height follows
                // that item.
                this.nextY = item.bottom;
            }
            else
            {
                this.nextX = item.right;
                this.nextY = item.y;
            }
        }

        createLine();
    }

    public void createLine()
    {
        // Draws a vertical line at the centre, a horizontal one across the middle and one at the
        // bottom edge, each centred on its position by subtracting half the margin.
        int w = this.virtualWidth;
        int margin = this.margin;

        RectView lineVer = new RectView(this.virtualWidth / 2 - margin / 2, 0, margin, this.virtualHeight, this.mainController);
        lineVer.setColor("#dadada");
        addView(lineVer);

        RectView lineHor = new RectView(0, this.virtualHeight / 2 - margin / 2, w, margin, this.mainController);
        lineHor.setColor("#dadada");
        addView(lineHor);

        RectView lineHor2 = new RectView(0, this.virtualHeight - margin / 2, w, margin, this.mainController);
        lineHor2.setColor("#dadada");
        addView(lineHor2);
    }

    public void addItem(View item)
    {
        addView(item);

        item.setPosition(this.nextX, this.nextY);

        this.itemList.add(item);

        // The size counted after adding decides the wrap, matching setItems(); col must be
        // non-zero.
        if(this.itemList.size()%this.col==0)
        {
            this.nextX = this.x;
            this.nextY = item.bottom;
        }
        else
        {
            this.nextX = item.right;
            this.nextY = item.y;
        }
    }

    public void createVer(float x, float y, int h)
    {
        int margin = this.margin;
        RectView line = new RectView(x - margin / 2, y, margin, h, this.mainController);
        line.setColor("#dadada");
        addView(line);
    }

    public void createHor(float x, float y, int w)
    {
        int margin = this.margin;
        RectView line = new RectView(x, y - margin / 2, w, margin, this.mainController);
        line.setColor("#dadada");
        addView(line);
    }
}
