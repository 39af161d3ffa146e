/*
 * Checked exception carrying the fixed message NetworkError.
 */
package zennodex.rgui.exception;

public class NetworkError extends Exception{
    public NetworkError() {
        super("NetworkError");
    }
}
