/*
 * Exception for a registry path that cannot be resolved to a suitable node; it keeps the path so
 * callers can report it.
 */
package oracle.bi.action.registry;

import oracle.bi.action.invoke.ActionFrameworkException;

/**
 * <p>
 * Some issue locating a node by specified registry path
 * </p>
 *
 */
public class RegistryPathException extends ActionFrameworkException {

    public static final String DEFAULT_MSG_KEY = "invalidPath";

    private String _path;

	public RegistryPathException(final String path) {
		this(DEFAULT_MSG_KEY , path);
	}
	
	public RegistryPathException(final String messageKey, final String path) {
		super(null, messageKey, new String[] {path});
		_path = path;
	}
	
    /**
     * Unlike the other constructors, this one does not pass the path as a message parameter; only
     * extraParams are passed.
     */
    public RegistryPathException(final String messageKey, final Throwable cause, final String path, final String... extraParams) {
        super(null, messageKey, cause, extraParams);
        _path = path;
    }

	public String getPath() {
		return _path;
	}

	@Override
	public String getDefaultMessageKey() {
		return DEFAULT_MSG_KEY;
	}
}
