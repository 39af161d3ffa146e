/*
 * The message is fixed, so callers tell this case apart only by its type.
 */
package zennodex.rgui.exception;

/**
 * Checked exception for a PvP search that found no opponent.
 */
public class NotFoundPVP extends Exception{
    public NotFoundPVP() {
        super("NotFoundPVP");
    }
}
