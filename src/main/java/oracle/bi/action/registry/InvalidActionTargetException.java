/*
 * RegistryPathException subtype raised when a path does not resolve to an action target node.
 */
package oracle.bi.action.registry;

public class InvalidActionTargetException extends RegistryPathException
{

    public InvalidActionTargetException(final String message, final String path)
    {
        super(message, path);
    }

}
