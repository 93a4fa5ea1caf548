/*
 * Checked exception that only passes a message and, optionally, a cause to the base Exception,
 * adding no fields or behaviour of its own.
 */
package cms.myphoto.musicplayer.listener;

public class InvalidSettingsRegistrationException extends Exception {

    private static final long serialVersionUID = 1238083070171393782L;

    public InvalidSettingsRegistrationException(String message) {

        super(message);
    }

    public InvalidSettingsRegistrationException(String message, Throwable cause) {

        super(message, cause);
    }
}
