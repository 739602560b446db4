/*
 * Exception for a registry provider that fails to start, as declared by ActionRegistry.init and
 * startup. It is built from a locale, message key, cause and parameters, or from a plain message
 * and cause.
 */
package oracle.bi.action.registry;

import java.util.Locale;

import oracle.bi.action.invoke.ActionFrameworkException;

public class ProviderInitException extends ActionFrameworkException {
	
	public static final String DEF_MSG_KEY = "providerInitError";

	public ProviderInitException(final Locale locale, final String messageKey,
			final Throwable cause, final String... params) {
		super(locale, messageKey, cause, params);
	}
	
	public ProviderInitException(final String message, final Throwable cause) {
		super(message, cause);
	}

	@Override
	public String getDefaultMessageKey() {
		return DEF_MSG_KEY;
	}
	
	
}
