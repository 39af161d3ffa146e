/*
 * Value object for one pointer event. x and y are kept as passed in, and only action and pointerId
 * take part in equality.
 */
package zennodex.rgui.gl;

/**
 * One touch handed from MainGLSurfaceView to the menus, read like a MotionEvent. action is the raw
 * MotionEvent action, pointer bits included.
 */
public class TouchEvent {
    public int action;
    public float x;
    public float y;
    public int pointerId;

    public TouchEvent(int action, float x, float y, int pointerId) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Action and pointer id only: the multi-touch list finds a pointer again although it has moved.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof TouchEvent)) {
            return false;
        }
        TouchEvent other = (TouchEvent) obj;
        // Two events with the same action and pointer but different coordinates are equal, so
        // contains and remove on a list match by pointer.
        return other.action == action && other.pointerId == pointerId;
    }

    @Override
    public int hashCode() {
        // Matches equals: the coordinates are left out of the hash as well.
        return action * 31 + pointerId;
    }
}
