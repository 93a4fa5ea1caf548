package cms.myphoto.musicplayer.listener;

/**
 * Checked exception carrying a message and optionally an underlying cause.
 */
public class AlreadyRegisteredForSettingsException extends Exception {

    private static final long serialVersionUID = 1238083070171393782L;

    public AlreadyRegisteredForSettingsException(String exp) {

        super(exp);
    }

    public AlreadyRegisteredForSettingsException(String exp, Throwable thr) {

        super(exp, thr);
    }
}
