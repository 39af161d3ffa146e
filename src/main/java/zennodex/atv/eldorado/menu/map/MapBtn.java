/*
 * Map button with a name label that can be hidden behind a question mark. setName must run before
 * lock or open, and setImg before activate, because those methods use name and img without
 * creating them.
 */
package zennodex.atv.eldorado.menu.map;

import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MapBtn extends View
{
    public View img;
    public TextView name;
    public String text;

    public MapBtn(String resFile, float left, float top, int width, int height, MainController mainController)
    {
        super(resFile, left, top, width, height, mainController);
    }

    public MapBtn(int handle, float left, float top, int width, int height, MainController mainController)
    {
        super(handle, left, top, width, height, mainController);
    }

    public void setImg(View img)
    {
        this.img = img;
    }

    public void setName(String text)
    {
        this.text = text;

        // Each setName call creates a fresh label at a fixed position and adds it.
        name = new TextView(60, 138, 122, 27, mainController);
        name.setText(text, 17);
        addView(name);
    }

    public void setName(String text, float x, float y)
    {
        this.text = text;

        name = new TextView(x, y, 122, 27, mainController);

        int fontSize = 17;
        // This exact name gets font 14 instead of 17 in the 122-pixel-wide label.
        if(text.equals("Dungeon of Death")) fontSize = 14;

        name.setText(text, fontSize);
        addView(name);
    }

    /**
     * Disables the button and shows '?' in place of the name. open brings back the stored text at
     * size 17 and enables the button again.
     */
    public void lock()
    {
        this.enable = false;
        name.setText("?", 17);
    }

    public void open()
    {
        this.enable = true;
        name.setText(this.text, 17);
    }

    public void activate()
    {
        super.activate();

        img.activate();
    }
}
