/*
 * The server's answer is stored unparsed; whoever catches this exception splits out the title and
 * body.
 */
package zennodex.rgui.exception;

/**
 * Checked exception for a server under maintenance. The message is the server's whole answer,
 * "Y|title|body".
 */
public class ServerChecking extends Exception{
    public ServerChecking(String message) {
        super(message);
    }
}
