/*
 * Scrolls a list of child items vertically or horizontally in response to touch, then keeps them
 * moving each frame. onTouch turns the change between successive move events into item shifts
 * through onMove. On release, a drag longer than moveLimit turns the last delta into moveSpeed,
 * which update decays; a shorter drag is treated as a tap on the topmost target under both points.
 * Magnetic mode instead eases items toward a target offset set by setDistanceX or setDistanceY.
 * Acts are queued in eventList and run only when processEvent is called.
 */
package zennodex.rgui.view;

import android.util.Log;
import android.view.MotionEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TouchEvent;

import java.util.ArrayList;

public class ScrollView extends View {


    public static String TAG = "ScrollView";
    public static int TYPE_SCROLL_VERTICAL = 1;//세로 스크롤
    public static int TYPE_SCROLL_HORIZONTAL = 2;//가로 스크롤

    public int scrollType;
    float speedX = 2;
    float speedY = 2;
    /**
     * Fling speed in pixels per frame; update makes it non-negative and the update methods shrink
     * it by 6/7 each frame until integer division reaches zero.
     */
    public int moveSpeed;


    public Act stopAct;
    public Act touchUpAct;
    public float curX;
    public float curY;
    public float preX;
    public float preY;
    public float moveX;
    public float moveY;
    public float downX;
    public float downY;
    public float gapX;
    public float gapY;
    public boolean bMagnetic = false;
    /**
     * Kept non-negative; direction records the sign, true when dst is greater than src.
     */
    public int distance;//current to dst distance
    public float srcY, dstY;
    public float srcX, dstX;
    public boolean direction = false;
    public boolean bSlide;
    public boolean bTouchUp = false;
    public boolean bMove = false;

    /**
     * Number of items visible at once; leftIdx and rightIdx bound the visible index range.
     */
    public int screenViewCnt;
    public boolean bGapX = false;
    public int leftIdx;
    public int rightIdx;
    /**
     * Checked for taps from the end, so later-added views win; addTouch fills it with items and
     * those of their children that have an act.
     */
    public ArrayList<View> touchList = new ArrayList<>();
    public ArrayList<View> itemList = new ArrayList<>();//스크롤 뷰의 아이템
    public ArrayList<Act> eventList = new ArrayList<>();

    public View rightItem;
    public View leftItem;
    public View downView;
    /**
     * Limit on the summed drag in both axes, above which a release counts as a fling rather than a
     * tap.
     */
    public float moveLimit;
    public float totalMoveX;
    public float totalMoveY;

    public ScrollView(int handle, float x, float y, int w, int h, MainController m) {
        super(handle, x, y, w, h, m);

    }

    /**
     * Gaps are item spacing in design units, scaled to pixels here; rightIdx starts at cnt - 1, so
     * cnt 4 shows indices 0 to 3.
     */
    public void init(int type, float gapX, float gapY, int cnt) {
        scrollType = type;
        this.screenViewCnt = cnt;
        this.gapX = gapX * Define.scaleX;
        this.gapY = gapY * Define.scaleY;
        rightIdx = cnt - 1;
        leftIdx = 0;
    }

    public void setEnableGapX(boolean bool) {
        bGapX = bool;

    }

    public void moveY(float move) {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).offsetToY(move);
        }

    }

    public void moveX(float move) {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).offsetToX(move);
        }
    }

    /**
     * Lays items out in a row from this view's left edge, one gapX apart, without regard to their
     * own widths.
     */
    public void scrollToStart() {
        float curX = left;

        for (int i = 0; i < itemList.size(); i++) {
            View item = itemList.get(i);
            item.setPositionX(curX);

            curX += gapX;
        }
    }

    public void scrollToEnd() {
        // Starts so the last slot ends at the right edge: with right 1000, gapX 200 and 3 items,
        // items go to 400, 600 and 800.
        float curX = right - gapX * itemList.size();

        for (int i = 0; i < itemList.size(); i++) {
            View item = itemList.get(i);
            item.setPositionX(curX);
            curX += gapX;
        }

        float endLeft = itemList.get(itemList.size() - 1).right;
    }

    public void scrollTop() {
        float move = getMaxTop().oriTop;
        scrollY(0);
    }

    public void scrollBottom() {
        // How far the lowest item's original bottom, placed under this view's absolute top,
        // reaches past the view's bottom; nothing happens if it already fits.
        float move = (getMaxBottom().oriBottom + getAbsY()) - getAbsBottom();
        if (move < 0) return;
        scrollY(-move);

    }

    /**
     * Arms magnetic easing; distance gets the span truncated to int.
     */
    public void setDistanceY(float src, float dst, boolean magnetic) {
        bMagnetic = magnetic;
        dstY = dst;
        srcY = src;
        distance = (int) (dst - src);

        if (distance > 0) direction = true;
        else {
            distance = -1 * distance;
            direction = false;
        }
    }

    /**
     * Positions are offsets from each item's original y, so scrollY(0) restores the initial
     * layout.
     */
    public void scrollY(float move) {

        for (int i = 0; i < itemList.size(); i++) {
            View item = itemList.get(i);
            item.setPositionY(move + item.oriY);
        }
    }

    public int getIndex(View v) {
        return itemList.indexOf(v);
    }

    public void setDistanceX(float src, float dst, boolean magnetic) {
        bMagnetic = magnetic;
        srcX = src;
        dstX = dst;
        distance = (int) (dst - src);

        if (distance > 0) {
            direction = true;
        } else {
            distance = -1 * distance;
            direction = false;
        }

    }


    public void scrollX(final float move) {

        for (int i = 0; i < itemList.size(); i++) {
            View item = itemList.get(i);
            item.setPositionX(move + item.oriX);
        }
    }

    public void scroll(final int scrollCnt, final boolean bAnim) {
        // Scrolling by scrollCnt items moves everything left by scrollCnt * gapX; when animated,
        // easing starts from the first item's current offset.
        final float move = scrollCnt * gapX;
        View src = getStartItem();

        if (bAnim) setDistanceX(src.x - src.oriX, -move, bAnim);
        else scrollX(-move);
    }

    public void scrollRight(final View v, final boolean bAnim) {

        int itemIdx = getIndex(v);

        // Returns when v is already in view. For itemIdx 7, screenViewCnt 3 and leftIdx 2,
        // scrollCnt is 5, so items 5 to 7 become visible.
        if ((itemIdx - leftIdx) < screenViewCnt) return;

        int scrollCnt = itemIdx - (screenViewCnt - 1);
        scroll(scrollCnt, bAnim);
        leftIdx = scrollCnt;
        rightIdx = itemIdx;
    }

    public void setLeftIdx(int idx) {
        leftIdx = idx;
    }

    public void setRightIdx(int idx) {
        rightIdx = idx;
    }

    public void scrollRight(final View v) {
        scrollRight(v, true);
    }

    public void scrollLeft(final View v, final boolean bAnim) {
        int itemIdx = getIndex(v);
        // Skips when fewer than screenViewCnt slots separate v from rightIdx.
        if ((rightIdx - itemIdx) < screenViewCnt) return;

        // Places v in the first visible slot by scrolling itemIdx gaps.
        scroll(itemIdx, bAnim);
        rightIdx = itemIdx + screenViewCnt - 1;
        leftIdx = itemIdx;
    }

    public void scrollLeft(final View v) {
        scrollLeft(v, true);
    }

    /**
     * Each frame divides the remaining int distance by speedY and places items that far short of
     * dstY: distance 100 at speed 2 goes 50, 25, 12, 6, 3, 1, 0, then snaps to dstY and clears
     * bMagnetic.
     */
    public void updateMagneticY() {
        if (distance > 0) {
            distance /= speedY;
            if (direction) scrollY(dstY - distance);
            else scrollY(dstY + distance);

        } else {
            bMagnetic = false;
            scrollY(dstY);
        }
    }

    public void setSpeedX(float speed) {
        speedX = speed;
    }

    public void setSpeedY(float speed) {
        speedY = speed;
    }

    public void updateMagneticX() {
        if (distance > 0) {
            distance /= speedX;
            if (direction) scrollX(dstX - distance);
            else scrollX(dstX + distance);

        } else {
            bMagnetic = false;
            scrollX(dstX);
        }
    }

    /**
     * Each item also becomes a touch target along with its children that have an act, and
     * setExpandTouch(false) is applied to it.
     */
    public void addItem(View item) {
        itemList.add(item);
        addView(item);
        addTouch(item);

        item.setExpandTouch(false);
    }

    public void removeItem(View item) {
        itemList.remove(item);
        removeView(item);
        removeTouch(item);
    }

    /**
     * Only children with a non-null act are descended into, so children of a child without an act
     * are never added.
     */
    public void addTouch(View touch) {
        touchList.add(touch);

        for (int i = 0; i < touch.childList.size(); i++) {
            View v = touch.childList.get(i);
            if (v.act != null) addTouch(v);
        }

    }

    public void removeTouch(View touch) {
        touchList.remove(touch);

        // Takes out the children addTouch put in, those that have an act.
        for (int i = 0; i < touch.childList.size(); i++) {
            View v = touch.childList.get(i);
            if (v.act != null) removeTouch(v);
        }
    }

    public View getEndItem() {
        if (!itemList.isEmpty()) {
            return itemList.get(itemList.size() - 1);
        }
        return null;
    }

    public View getStartItem() {
        if (!itemList.isEmpty()) {
            return itemList.get(0);
        }
        return null;
    }

    public View getBottomItem() {
        if (itemList.isEmpty()) return null;


        return itemList.get(itemList.size() - 1);
    }

    public View getTopItem() {
        if (itemList.isEmpty()) return null;

        return itemList.get(0);
    }

    /**
     * Takes a negative gap to move content right; if the first item would pass the left edge,
     * items snap back to the start layout instead.
     */
    public void moveRight(float gap) {
        View item = getStartItem();
        if (item == null) return;

        float pos = item.left - gap;

        if (pos > left) scrollToStart();
        else {
            moveX(-gap);
        }

    }

    public void moveLeft(float gap) {
        View item = getEndItem();
        if (item == null) return;
        // Treats the last item's left plus one gapX as the content's right end; if that would land
        // left of the view's right edge, items snap to the end layout.
        float pos = item.left + gapX - gap;

        if (pos < right) scrollToEnd();
        else {
            moveX(-gap);
        }

    }

    public void moveDown(float gap) {
        View item = getTopItem();
        if (item == null) return;
        float pos = item.getAbsY() - gap;

        // If the top item would move below the view's top, scrollTop resets items to their
        // original y.
        if (pos > top) scrollTop();
        else {
            moveY(-gap);
        }

    }

    public void moveUp(float gap) {
        // Uses the lowest item rather than the last one, since it bounds how far content can rise.
        View item = getMaxBottom();
        if (item == null) return;
        float pos = item.getAbsBottom() - gap;

        if (pos < bottom) scrollBottom();
        else moveY(-gap);

    }

    /**
     * Returns the item with the greatest bottom, or null when the list is empty; on ties the
     * earliest wins.
     */
    public View getMaxBottom() {
        View item = null;
        for (int i = 0; i < itemList.size(); i++) {
            if (item == null) item = itemList.get(0);

            View view = itemList.get(i);
            if (view.bottom > item.bottom) {
                item = view;
            }
        }


        return item;
    }

    public View getMaxTop() {
        View item = null;
        for (int i = 0; i < itemList.size(); i++) {
            if (item == null) item = itemList.get(0);

            View view = itemList.get(i);
            if (view.top < item.top) {
                item = view;
            }
        }

        return item;
    }

    public void updateHorizontal() {
        // moveX keeps the sign of the last drag delta and so picks the fling direction; once speed
        // reaches zero after a release, onStopScroll fires once and bTouchUp is cleared.
        if (moveX < 0) {
            if (moveSpeed > 0) {
                moveRight(-moveSpeed);
                // Integer decay: 20 becomes 17, 14, 12, 10, 8 and on down to 0.
                moveSpeed = moveSpeed * 6 / 7;
            } else if (bTouchUp) {
                bTouchUp = false;
                moveSpeed = 0;
                onStopScroll();
            }
        } else if (moveX > 0) {
            if (moveSpeed > 0) {
                moveLeft(moveSpeed);
                moveSpeed = moveSpeed * 6 / 7;
            } else if (bTouchUp) {
                bTouchUp = false;
                moveSpeed = 0;
                onStopScroll();
            }
        }
    }

    public void updateVertical() {
        if (moveY < 0) {


            if (moveSpeed > 0) {
                moveDown(-moveSpeed);
                moveSpeed = moveSpeed * 6 / 7;
            } else if (bTouchUp) {
                onStopScroll();
                bTouchUp = false;
                moveSpeed = 0;
            }


        } else if (moveY > 0) {


            if (moveSpeed > 0) {
                moveUp(moveSpeed);
                moveSpeed = moveSpeed * 6 / 7;
            } else {
                if (bTouchUp) {
                    bTouchUp = false;
                    moveSpeed = 0;
                    onStopScroll();
                }
            }


        }
    }

    @Override
    public void update() {

        // Flinging runs only while bSlide is set, and magnetic easing can run in the same frame.
        if (bSlide) {
            moveSpeed = moveSpeed < 0 ? moveSpeed * -1 : moveSpeed;

            if (scrollType == TYPE_SCROLL_HORIZONTAL) {
                updateHorizontal();
            } else if (scrollType == TYPE_SCROLL_VERTICAL) {
                updateVertical();
            }
        }


        if (bMagnetic) {
            // Any type other than vertical uses horizontal easing.
            if (scrollType == TYPE_SCROLL_VERTICAL) updateMagneticY();
            else updateMagneticX();
        }

        updateChild();
    }

    public boolean isScrolling() {
        Log.e(TAG, "isScrolling bMagnetic :" + bMagnetic);
        return bMagnetic || bSlide;
    }

    public void updateChild() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).update();
        }
    }

    @Override
    public boolean draw(float[] matrix) {
        return super.draw(matrix);
    }


    public void setOnTouchUpAct(Act act) {
        touchUpAct = act;
    }

    public void setOnStopScrollAct(Act act) {
        stopAct = act;
    }


    public void onStopScroll() {
        if (stopAct != null) stopAct.run();
    }

    public void setTouchList(ArrayList<View> list) {
        touchList = list;
    }

    public void setMoveLimit(float limit) {
        moveLimit = limit;
    }

    /**
     * Runs every queued act in order, then clears the queue; returns true if at least one ran.
     */
    public boolean processEvent() {
        boolean result = false;
        for (int i = 0; i < eventList.size(); i++) {
            Act act = eventList.get(i);
            act.run();
            result = true;
        }
        eventList.clear();
        return result;
    }

    public View onTouch(TouchEvent event) {
        View touchedItem = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curX = event.getX();
                curY = event.getY();

                // Remembers the pressed target so move and up events reach the same view.
                downView = activeTouchDown(curX, curY);
                if (downView != null) downView.onTouchDown(curX, curY);

                downX = curX;
                downY = curY;

                preX = downX;
                preY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                bMove = true;
                curX = event.getX();
                curY = event.getY();
                if (downView != null) downView.onTouchMove(curX, curY, curMenu);

                // Delta is previous minus current, so dragging left or up gives positive values
                // that move content the same way.
                moveX = preX - curX;
                moveY = preY - curY;

                totalMoveX += moveX;
                totalMoveY += moveY;

                onMove(moveX, moveY);//slide -swipe

                preX = curX;
                preY = curY;

                break;

            case MotionEvent.ACTION_UP:


                // Totals are signed sums of deltas, so a drag that returns near its start counts
                // as near zero.
                if (totalMoveX < 0) totalMoveX *= -1;
                if (totalMoveY < 0) totalMoveY *= -1;

                if ((totalMoveX + totalMoveY) > moveLimit) {
                    if (scrollType == TYPE_SCROLL_VERTICAL) {
                        // The cast applies before doubling, so a last moveY of 7.6 gives speed 14.
                        moveSpeed = (int) moveY * 2;
                    } else {
                        moveSpeed = (int) moveX * 2;
                    }

                    bTouchUp = true;
                    if (touchUpAct != null) addEvent(touchUpAct);

                } else {
                    // A short drag counts as a tap; the item must contain both the down and the up
                    // points.
                    curX = event.getX();
                    curY = event.getY();

                    touchedItem = activeTouch(downX, downY, curX, curY);
                }

                if (downView != null) {
                    downView.onTouchUp();
                    downView = null;
                }

                // Cleared so the next gesture starts from zero.
                totalMoveX = 0;
                totalMoveY = 0;
                break;
        }

        return touchedItem;
    }

    public View activeTouchDown(float x, float y) {
        // Walks from the end so the most recently added target under the point wins.
        for (int i = touchList.size() - 1; i >= 0; i--) {
            View view = touchList.get(i);

            if (view.visible && view.selectable && view.isTouched(x, y)) return view;
        }

        return null;
    }

    /**
     * Direction follows the delta's sign; zero goes to moveLeft or moveUp.
     */
    public void onMove(float moveX, float moveY) {
        if (scrollType == TYPE_SCROLL_HORIZONTAL) {
            if (moveX < 0) {
                moveRight(moveX);
            } else {
                moveLeft(moveX);
            }
        } else {
            if (moveY < 0) {
                moveDown(moveY);
            } else {
                moveUp(moveY);
            }
        }
    }

    public void setSlide(boolean b) {
        bSlide = b;
    }

    /**
     * Queues the act of the topmost matching target instead of activating it, for processEvent to
     * run later.
     */
    public void activeTouch(int x, int y) {
        for (int i = touchList.size() - 1; i >= 0; i--) {
            View item = touchList.get(i);
            if (item.visible && item.selectable && item.isTouched(x, y)) {
                addEvent(item.act);
                break;
            }
        }
    }

    public View activeTouch(float downX, float downY, float upX, float upY) {
        for (int i = touchList.size() - 1; i >= 0; i--) {
            View item = touchList.get(i);
            if (item.visible && item.selectable && item.isTouched(downX, downY) && item.isTouched(upX, upY)) {
                item.activate();
                return item;
            }
        }

        return null;

    }


    /**
     * Null acts are dropped, so items without an act add nothing to the queue.
     */
    public void addEvent(Act act) {
        if (act != null) {
            eventList.add(act);
        }
    }


}
