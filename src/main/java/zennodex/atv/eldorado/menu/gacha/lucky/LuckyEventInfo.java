/*
 * Parses "flag|start|end"; only an exact "yes" flag enables it, and fewer than three fields throw
 * ArrayIndexOutOfBoundsException.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

public class LuckyEventInfo {
    public boolean enable;
    public String startDate, endDate;

    public LuckyEventInfo(String str) {
        String[] arr = str.split("\\|");

        if(arr[0].equals("yes")) {
            enable = true;
        } else {
            enable = false;
        }

        startDate = arr[1];
        endDate = arr[2];
    }
}
