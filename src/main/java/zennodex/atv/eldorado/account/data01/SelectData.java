/*
 * Records which character slots are selected as 1-based slot numbers stored as strings. It writes
 * them as a ':'-joined row of Define.SELECT_CHAR_MAX entries, padded with "0".
 */
package zennodex.atv.eldorado.account.data01;

import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class SelectData {
    public ArrayList<String> dataList = new ArrayList<>();

    public SelectData() {

    }

    public void init() {
        selectChar(1);
    }

    public void clearData() {
        dataList.clear();
    }

    /**
     * Replaces the list with "1" up to max, e.g. max 3 gives [1,2,3]; max 0 leaves it empty.
     */
    public void selectChar(int max) {
        clearData();

        int cnt = 0;
        while (cnt < max) {
            cnt++;
            String num = "" + cnt;
            dataList.add(num);
        }
    }

    /**
     * Appends to the current list without clearing it. Each non-"0" piece adds its 1-based
     * position rather than its own text, e.g. "5:0:7" adds "1" and "3".
     */
    public void setData(String data) {
        String d[] = data.split(":");

        for(int i=0;i<d.length;i++) {
            if(!d[i].equals("0")) {
                String value = (i+1)+"";
                dataList.add(value);
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Always emits SELECT_CHAR_MAX entries: missing ones become "0", and entries past the
        // limit are left out.
        for(int i=0;i<Define.SELECT_CHAR_MAX;i++) {
            if(i < dataList.size()) {
                String value = dataList.get(i);
                sb.append(value);
            } else {
                sb.append("0");
            }

            if(i != Define.SELECT_CHAR_MAX-1) {
                sb.append(":");
            }
        }

        return sb.toString();
    }
}
