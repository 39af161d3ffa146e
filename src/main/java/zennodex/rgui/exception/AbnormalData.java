/*
 * The message is fixed, so the type alone identifies the failure.
 */
package zennodex.rgui.exception;

/**
 * Checked exception for a user record from the server that cannot be read.
 */
public class AbnormalData extends Exception{
    public AbnormalData() {
        super("AbnormalData");
    }
}
