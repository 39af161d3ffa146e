/*
 * Keeps the list of owned characters and converts it to and from one string: entries joined by
 * commas, each entry a CharData in its colon-separated form. init replaces the list with one
 * random starter.
 */
package zennodex.atv.eldorado.account.data02;

import zennodex.rgui.define.Define;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;

public class Data02
{
    public ArrayList<CharData> charList    =   new ArrayList<>();

    public void init()
    {
        this.charList.clear();

        this.charList.add(randomChar());
    }

    public void setData(String _data)
    {
        String[] strArr = _data.split(",");

        // An empty string means no characters; otherwise entries are appended to whatever charList
        // already holds.
        if(_data.isEmpty()) return;

        for(int i=0; i<strArr.length; i++)
        {
            String[] strArr2 = strArr[i].split(":");

            this.charList.add(new CharData(strArr2));
        }
    }

    public CharData randomChar()
    {
        int idx = UtilFunc.getRandom(0, Define.initRandChars.length - 1);

        String id = Define.initRandChars[idx];

        // Starters begin at level 1 of 20 with no exp.
        return new CharData(id, 1, 20, 0);
    }

    public String makeData()
    {
        StringBuilder builder = new StringBuilder();

        for(int i=0; i<this.charList.size(); i++)
        {
            CharData cData = this.charList.get(i);

            String saveData = cData.toString();

            if(i != 0) builder.append(",");
            builder.append(saveData);
        }

        return builder.toString();
    }
}
