/*
 * Signals that the service behind a registry failed. The message comes from the given bundle key,
 * or from remoteServiceError when the bundle lacks that key.
 */
package oracle.bi.action.invoke;

import java.util.Locale;

/**
 * Thrown by a registry when the service behind it fails.
 */
public class RemoteServiceException extends ActionFrameworkException {

    private static final long serialVersionUID = 1L;

    public static final String DEF_MSG_KEY = "remoteServiceError";

    public RemoteServiceException(final Locale locale, final String messageKey,
            final Throwable cause, final String... params) {
        super(locale, messageKey, cause, params);
    }

    @Override
    public String getDefaultMessageKey() {
        return DEF_MSG_KEY;
    }
}
