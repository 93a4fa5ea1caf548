/*
 * Checked exception that only passes a message and, optionally, a cause to the base Exception,
 * adding no fields or behaviour of its own.
 */
package cms.myphoto.musicplayer.listener;

public class AlreadyRegisteredForSettingsException extends Exception {

    private static final long serialVersionUID = 1238083070171393782L;

    public AlreadyRegisteredForSettingsException(String message) {

        super(message);
    }

    public AlreadyRegisteredForSettingsException(String message, Throwable cause) {

        super(message, cause);
    }
}
