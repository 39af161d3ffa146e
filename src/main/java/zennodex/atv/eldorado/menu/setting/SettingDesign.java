/*
 * Holds one settings entry's display values: integer title and des, an image name and an isSwitch
 * string, all set by the constructor and exposed as public fields.
 */
package zennodex.atv.eldorado.menu.setting;

public class SettingDesign {
    public int title;
    public int des;
    public String imgName;
    public String isSwitch;

    public SettingDesign(int title, String imgName, int des, String isSwitch) {
        this.title = title;
        this.imgName = imgName;
        this.des = des;
        this.isSwitch = isSwitch;
    }

}
