package oracle.bi.action.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.action.invoke.ActionFrameworkException;
import oracle.bi.action.resources.Messages;

/**
 * Logs the framework's exceptions through java.util.logging, on a logger named after this object's
 * class, so each subclass logs under its own name.
 */
public class ActionFrameworkLogger {

    private static final ActionFrameworkLogger s_instance = new ActionFrameworkLogger();

    public static ActionFrameworkLogger getInstance() {
        return s_instance;
    }

    /**
     * Logs the message of messageKey, formatted with params, with the exception attached.
     */
    public void logActionFrameworkException(final ActionFrameworkException exception,
            final Level level, final String messageKey, final String[] params) {
        final String message = new Messages(null).findMessage(messageKey, params);
        Logger.getLogger(getClass().getName()).log(level, message, exception);
    }
}
