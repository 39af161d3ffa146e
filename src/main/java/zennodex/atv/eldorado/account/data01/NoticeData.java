/*
 * Keeps a fixed number of notice strings, with "0" marking an empty slot, and converts them to and
 * from a ':'-joined string. init fills Define.NOTICE_MAX empty slots, and addNotice writes into
 * the first empty one.
 */
package zennodex.atv.eldorado.account.data01;

import zennodex.rgui.define.Define;

import java.util.ArrayList;
import java.util.Arrays;

public class NoticeData {
    public ArrayList<String> dataList = new ArrayList<>();

    public NoticeData() {

    }

    public void init() {
        dataList.clear();

        for(int i=0;i<Define.NOTICE_MAX;i++) {
            dataList.add("0");
        }
    }

    public void addNotice(String str) {
        int idx = -1;

        // 0으로 세팅된 곳에 값을 세팅한다.
        for(int i=0;i<dataList.size();i++) {
            String s = dataList.get(i);
            if(s.equals("0")) {
                idx=i;
                break;
            }
        }

        // When no slot is empty, the oldest entry at index 0 is dropped and the new one appended,
        // so the size stays the same; e.g. [a,b,c] plus d gives [b,c,d].
        if(idx != -1) {
            dataList.set(idx,str);
        } else {
            dataList.remove(0);
            dataList.add(str);
        }
    }

    public void setData(String value) {
        String d[] = value.split(":");
        dataList = new ArrayList<>(Arrays.asList(d));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        for(int i=0;i<dataList.size();i++) {
            sb.append(dataList.get(i));
            // The separator is left out only after index NOTICE_MAX-1; e.g. with NOTICE_MAX 3,
            // [a,b,c] gives "a:b:c".
            if(i != Define.NOTICE_MAX -1) {
                sb.append(":");
            }
        }

        return sb.toString();
    }
}
