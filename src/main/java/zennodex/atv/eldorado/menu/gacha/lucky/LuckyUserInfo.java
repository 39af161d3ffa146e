/*
 * Tracks a user's lucky gacha progress against the step lists in Define.luckyEvent, which must be
 * loaded first; step is 1-based and stepIdx is 0-based.
 */
package zennodex.atv.eldorado.menu.gacha.lucky;

import zennodex.rgui.define.Define;

public class LuckyUserInfo {
    public int getTotal;
    public int curCost;


    public int step, stepIdx;

    public int putTotal;

    public boolean finish;

    public LuckyUserInfo(int step, int getTotal) {
        this.step = step; stepIdx = this.step-1;
        this.getTotal = getTotal;

        // Example: costs 100, 200, 300 at step 3 give curCost 300 and putTotal 300; at step 4,
        // which is finished, curCost stays 0 and the loop sums all 600.
        if(!isFinish(step)) {
            curCost = Define.luckyEvent.costList.get(stepIdx);
        }

        // sum of the costs of all steps before the current one
        for(int i=0; i<Define.luckyEvent.costList.size(); i++) {
            if(i == stepIdx) { break; }
            int val = Define.luckyEvent.costList.get(i);
            putTotal += val;
        }
    }

    /**
     * Valid only before finishing, since afterwards stepIdx is past the end of the lists.
     */
    public int getMin() {
        return Define.luckyEvent.minList.get(stepIdx);
    }

    public int getMax() {
        return Define.luckyEvent.maxList.get(stepIdx);
    }

    public boolean isFinish(int step) {
        return Define.luckyEvent.maxStep <= step;
    }

    public boolean isFinish() {
        return Define.luckyEvent.maxStep <= step;
    }
}
