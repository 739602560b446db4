/*
 * Exception for failures while listing a container's children, carrying the container path and,
 * for one overload, where the search looked. The overloads differ in the message parameters they
 * pass: the path, then the cause's message, the search location or the underlying object's text.
 * Its user message uses a separate key with the path as the only parameter.
 */
package oracle.bi.action.registry;

import oracle.bi.action.invoke.ActionFrameworkException;
import oracle.bi.action.resources.Messages;

public class ChildNodeException extends ActionFrameworkException {

    private static final long serialVersionUID = 5722353480203896658L;
    public static final String DEFAULT_MSG_KEY = "childNodesError";
    public static final String LOCATION_KEY = "childNodesErrorWithLocation";
    public static final String USER_ERR_KEY = "childNodesUserError";

    private String _path;
    private String _searchLocation;

    public ChildNodeException(final String messageKey, final Throwable cause, final String path) {
        // The cause's localized message becomes the second message parameter, so the cause is
        // dereferenced and must not be null.
        super(null, messageKey, cause, new String[] {path, cause.getLocalizedMessage() });
        _path = path;
    }

    public ChildNodeException(final String messageKey, final Throwable cause, final String path,
            final String searchLocation) {
        // This overload uses the cause's plain message, placed after the path and the search
        // location.
        super(null, messageKey, cause, new String[] {path, searchLocation,
                cause.getMessage() });
        _path = path;
        _searchLocation = searchLocation;
    }

    public ChildNodeException(final String messageKey, final String path) {
        super(null, messageKey, new String[] {path });
        _path = path;
    }

    public ChildNodeException(final String messageKey, final String path,
            final Object underlyingObject) {
        super(null, messageKey, new String[] {path, underlyingObject.toString() });
        _path = path;
    }

    @Override
    public String getDefaultMessageKey() {
        return DEFAULT_MSG_KEY;
    }

    public String getPath() {
        return _path;
    }

    public String getSearchLocation() {
        return _searchLocation;
    }

    /**
     * Get a localized user message for this class
     * 
     * @param messages
     * @return Localized message for the node path
     */
    @Override
    public String getLocalizedUserMessage(Messages messages) {
        // Leaves out the search location and the cause and passes only the path.
        return messages.findMessage(ChildNodeException.USER_ERR_KEY, new String[] {getPath()});
    }
}
