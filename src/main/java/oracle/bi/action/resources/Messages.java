package oracle.bi.action.resources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The framework's messages in one locale, from the MessageBundle properties beside this class.
 */
public class Messages {

    private static final String BUNDLE_NAME = "oracle.bi.action.resources.MessageBundle";

    private final Locale _locale;

    private final ResourceBundle _bundle;

    /**
     * A null locale stands for the default locale.
     */
    public Messages(final Locale locale) {
        _locale = locale != null ? locale : Locale.getDefault();
        _bundle = ResourceBundle.getBundle(BUNDLE_NAME, _locale);
    }

    /**
     * Null when the bundle has no such key.
     */
    public String findMessage(final String key, final String[] params) {
        if (!_bundle.containsKey(key)) {
            return null;
        }
        return new MessageFormat(_bundle.getString(key), _locale).format(params);
    }
}
