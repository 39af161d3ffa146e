/*
 * A mutable pair of floats; callers may change x and y in place.
 */
package zennodex.rgui.utility;

/**
 * A point in virtual units.
 */
public class Position {
    public float x;
    public float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
