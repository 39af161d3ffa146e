/*
 * Timer act: setDelay arms a deadline, and update polls the clock and queues this act on the
 * menu's controller once the deadline has passed, then disarms.
 */
package zennodex.rgui.act;

import zennodex.atv.eldorado.menu.Menu;

public abstract class DelayAct extends Act {

    public Boolean start = false;
    public Boolean finish = false;
    public Menu menu;
    long startTime ,endTime;
    public DelayAct(Menu menu) {
        super(menu);
        this.menu = menu;
    }
    public void setDelay(long delay) {
        startTime = System.currentTimeMillis();
        endTime = startTime + delay;
        start = true;
    }
    /**
     * Nothing fires unless update is called after the deadline; e.g. setDelay(500) at time 1000
     * queues the act on the first update at 1500 or later, and only once.
     */
    public void update() {

        if(start) {
            long curTime = System.currentTimeMillis();//밀리초
            long doTime = endTime - curTime;
            if(doTime <= 0) {

                menu.menuController.addEvent(this);
                start = false;
                finish = true;
            }
        }

    }
}
