/*
 * Keeps a grid of views for directional focus movement. The constructor wires each non-null cell
 * to its nearest non-null neighbours in all four directions, and the get*View methods then step
 * one current button along those links, moving only onto enabled targets. Groups can also point at
 * neighbouring groups, which ButtonHandler follows when a move cannot leave the current button.
 */
package zennodex.atv.eldorado.menu.button;

import zennodex.rgui.view.View;

public class ButtonGroup {
    /**
     * Rows may hold null cells as gaps. Every row is walked up to the length of row 0, so no row
     * may be shorter than the first.
     */
    public View[][] btnArr;

    public ButtonGroup leftGroup, rightGroup, aboveGroup, belowGroup;
    /**
     * The button that holds focus within this group. It is kept while another group is active, so
     * coming back to this group resumes where focus left.
     */
    public View curBtn;

    public ButtonGroup(View[][] btns) {
        btnArr = btns;
        linkBtnArr(btnArr);
    }

    /**
     * Lazily picks the first visible, enabled cell when nothing is current yet. It returns null if
     * the grid has no such cell, and then tries again on the next call.
     */
    public View getCur() {
        if (curBtn == null)
            curBtn = findEnableBtn();
        return curBtn;
    }

    public void setCur(View curBtn) {
        this.curBtn = curBtn;
    }

    /**
     * Scans row by row, left to right, so the top-left usable cell wins. Requires at least one
     * row, and takes the width from row 0.
     */
    public View findEnableBtn() {
        int h = btnArr.length;
        int w = btnArr[0].length;
        for (int i=0; i<h; i++) {
            for (int j = 0; j < w; j++) {
                if (btnArr[i][j] != null && btnArr[i][j].visible && btnArr[i][j].enable) {
                    return btnArr[i][j];
                }
            }
        }
        return null;
    }

    /**
     * `lastBtn` holds the last non-null cell seen, so a null gap is bridged. In a row {A, null, C}, A
     * and C become left/right neighbours. `lastBtn` is not reset between rows, so a row that starts with
     * null links its second cell back to the previous row's last button.
     */
    public void linkBtnArr(View[][] btnArr) {

        int v, h;
        int verCount = btnArr.length;
        int horCount = btnArr[0].length;
        View lastBtn, nextBtn;
        lastBtn = null;
        for (v = 0; v < verCount; v++) {
            for (h = 0; h < horCount; h++) {
                if(btnArr[v][h] != null)
                    lastBtn = btnArr[v][h];
                // Bounded by this row's own length so that h + 1 stays inside the row.
                if (h < btnArr[v].length - 1) {
                    nextBtn = btnArr[v][h + 1];
                    if (nextBtn != null && lastBtn != null) {
                        lastBtn.setRightView(nextBtn);
                        nextBtn.setLeftView(lastBtn);
                    }
                }
            }
        }
        // Reset before the column pass, which bridges null gaps the same way from top to bottom.
        // lastBtn again carries across columns, so a column whose top cell is null links its
        // second cell below the previous column's last button.
        lastBtn = null;
        // Example: with rows {A, B, C} and {D, E, null}, this pass links A above D and B above E,
        // while C gets no below neighbour.
        for (h = 0; h < horCount; h++) {
            for (v = 0; v < verCount; v++) {
                if(btnArr[v][h] != null)
                    lastBtn = btnArr[v][h];
                if (v < verCount - 1) {
                    nextBtn = btnArr[v + 1][h];
                    if (nextBtn != null && lastBtn != null) {
                        lastBtn.setBelowView(nextBtn);
                        nextBtn.setAboveView(lastBtn);
                    }
                }
            }
        }
    }

    /**
     * Moves only when the neighbour exists and is enabled; visibility is not checked. Otherwise
     * the same view comes back, which callers read as reaching the edge. Returns null without
     * calling getCur when nothing is current.
     */
    public View getLeftView() {
        if (curBtn == null)
            return null;
        if (curBtn.leftView != null && curBtn.leftView.enable) {
            curBtn = curBtn.leftView;
        }
        return curBtn;
    }

    /**
     * Same rule as getLeftView, following rightView instead.
     */
    public View getRightView() {
        if (curBtn == null)
            return null;
        if (curBtn.rightView != null && curBtn.rightView.enable) {
            curBtn = curBtn.rightView;
        }
        return curBtn;
    }

    /**
     * Same rule as getLeftView, following aboveView instead.
     */
    public View getAboveView() {
        if (curBtn == null)
            return null;

        if (curBtn.aboveView != null && curBtn.aboveView.enable)
            curBtn = curBtn.aboveView;
        return curBtn;
    }

    /**
     * Same rule as getLeftView, following belowView instead.
     */
    public View getBelowView() {
        if (curBtn == null)
            return null;

        if (curBtn.belowView != null && curBtn.belowView.enable)
            curBtn = curBtn.belowView;
        return curBtn;
    }

    //get/set
    public ButtonGroup getRightGroup() {
        return rightGroup;
    }

    public ButtonGroup getAboveGroup() {
        return aboveGroup;
    }

    public ButtonGroup getBelowGroup() {
        return belowGroup;
    }

    public ButtonGroup getLeftGroup() {
        return leftGroup;
    }

    public void setRightGroup(ButtonGroup rightGroup) {
        this.rightGroup = rightGroup;
    }

    public void setLeftGroup(ButtonGroup leftGroup) {
        this.leftGroup = leftGroup;
    }

    public void setAboveGroup(ButtonGroup aboveGroup) {
        this.aboveGroup = aboveGroup;
    }

    public void setBelowGroup(ButtonGroup belowGroup) {
        this.belowGroup = belowGroup;
    }
}
