/*
 * Exception for a registry provider that fails to shut down, as declared by
 * ActionRegistry.shutdown. It is built from a locale, message key, cause and parameters, or from a
 * plain message and cause.
 */
package oracle.bi.action.registry;

import java.util.Locale;

import oracle.bi.action.invoke.ActionFrameworkException;

public class ProviderShutdownException extends ActionFrameworkException {

	public static final String DEF_MSG_KEY = "providerShutdownError";

	public ProviderShutdownException(final Locale locale, final String messageKey,
			final Throwable cause, final String... params) {
		super(locale, messageKey, cause, params);
	}
	
	public ProviderShutdownException(final String message, final Throwable cause) {
		super(message, cause);
	}

	@Override
	public String getDefaultMessageKey() {
		return DEF_MSG_KEY;
	}

}
