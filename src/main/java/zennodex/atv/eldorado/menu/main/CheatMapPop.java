/*
 * Popup that collects number-key presses into a digit string and shows that string in the popup
 * body.
 */
package zennodex.atv.eldorado.menu.main;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;

public class CheatMapPop extends PopView
{
    public String stageNum = "";

    public CheatMapPop(float left, float top, int width, int height, MainController mainController)
    {
        super(left, top, width, height, mainController);
    }

    public boolean onKeyDown (int code, KeyEvent event)
    {
        boolean bHandled = false;

        Log.i("KeyListener", "keyCode" + code);

        // The digit is the key's offset from NUM_00, so the result depends on the number key codes
        // being consecutive. Any other key returns false and stays unhandled here.
        if(Define.curKeyMap.isNumber(code))
        {
            int num = code - Define.curKeyMap.NUM_00;
            stageNum += num;
            bHandled = true;

            body.setText(stageNum, 20, Color.BLACK);
        }

        return bHandled;
    }


}
