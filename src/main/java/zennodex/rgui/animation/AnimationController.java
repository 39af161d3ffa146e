/*
 * Keeps the list of views with running animations and advances each one once per update call. init
 * must run first, because both lists are null until then. The bUpdate flag defers removals asked
 * for during update, so the index loop over viewList never skips or shifts an entry. popAnimation
 * builds a two-stage pop-in, chained through the listener.
 */
package zennodex.rgui.animation;

import zennodex.rgui.view.View;

import java.util.ArrayList;

/**
 * Drives the animations of every view that has one set. Views are added by View.setAnimation and
 * removed when their animation is cleared.
 */
public class AnimationController {

    public ArrayList<View> viewList;
    public ArrayList<View> finishList;
    /**
     * True only while update is looping; removeView reads it to choose between deferring and
     * removing at once.
     */
    public boolean bUpdate;

    public void init() {
        viewList = new ArrayList<View>();
        finishList = new ArrayList<View>();
    }

    /**
     * A view whose animation ends clears itself inside animate. Removals made during the loop are
     * collected in finishList and applied after it, so viewList is not changed mid-loop.
     */
    public void update() {
        bUpdate = true;
        // The size is read again on every pass, so a view added by animate during the loop is
        // animated in this same update.
        for(int i=0;i<viewList.size();i++) {
            viewList.get(i).animate();
        }
        bUpdate = false;
        // removeAll drops every occurrence of each deferred view, and finishList is then emptied
        // for the next update.
        viewList.removeAll(finishList);
        finishList.clear();
    }

    public void addView(View view) {
        viewList.add(view);
    }

    public void removeView(View view) {
        if(bUpdate) {
            finishList.add(view);
        } else {
            viewList.remove(view);
        }
    }

    public void clearAll() {
        viewList.clear();
        finishList.clear();
    }

    /**
     * A new animation on each call: scale 0.1 to 1.04 in 200 ms, then 1.04 to 1.0 in 80 ms on the
     * same view, a short overshoot before settling.
     */
    public Animation popAnimation() {
        Animation animation = new Animation() {
            @Override
            public void setData() {
                srcScale = 0.1f;
                dstScale = 1.04f;
                duration = 200;
            }
        };
        animation.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation ani) {
                super.onAnimationEnd(ani);

                Animation ani2 = new Animation() {
                    @Override
                    public void setData() {
                        srcScale = 1.04f;
                        dstScale = 1f;
                        duration = 80;
                    }
                };
                // The second stage replaces the finished one on the same view, so the view runs
                // only one animation at a time.
                ani.view.setAnimation(ani2);
                // startAni fills ani2 through setData.
                ani.view.startAni(true);
            }
        });
        return animation;
    }
}
