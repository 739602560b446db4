package oracle.bi.action.invoke;

import java.util.Locale;

import oracle.bi.action.resources.Messages;

/**
 * Base class for the framework's exceptions. The message is looked up by key in the message bundle
 * and formatted with the params; a key the bundle lacks falls back to the default key.
 */
public abstract class ActionFrameworkException extends Exception {

    private static final long serialVersionUID = 1L;

    private Locale _locale;

    private String _messageKey;

    private String[] _params;

    public ActionFrameworkException(final Locale locale, final String messageKey,
            final Throwable cause, final String... params) {
        super(cause);
        _locale = locale;
        _messageKey = messageKey;
        _params = params;
    }

    public ActionFrameworkException(final Locale locale, final String messageKey,
            final String... params) {
        this(locale, messageKey, null, params);
    }

    /**
     * The message is returned as given, with no lookup.
     */
    public ActionFrameworkException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public abstract String getDefaultMessageKey();

    @Override
    public String getMessage() {
        return findMessage(new Messages(_locale));
    }

    public String getLocalizedUserMessage(final Messages messages) {
        return findMessage(messages);
    }

    private String findMessage(final Messages messages) {
        if (_messageKey == null) {
            return super.getMessage();
        }
        final String message = messages.findMessage(_messageKey, _params);
        return message != null ? message : messages.findMessage(getDefaultMessageKey(), _params);
    }
}
