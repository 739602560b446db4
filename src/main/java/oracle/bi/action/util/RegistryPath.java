package oracle.bi.action.util;

/**
 * The path of a registry node as text: "/" is the root, "/Reg/a" a node two levels down.
 */
public class RegistryPath {

    public RegistryPath(final String path) {
        _path = path;
    }

    /**
     * Appends one segment to the parent path.
     */
    public RegistryPath(final RegistryPath parent, final String name) {
        final String parentPath = parent.toString();
        _path = parentPath.endsWith("/") ? parentPath + name : parentPath + "/" + name;
    }

    /**
     * Drops the last segment; the root's parent path is the root itself.
     */
    public RegistryPath getParentPath() {
        final int lastSlash = _path.lastIndexOf('/');
        return new RegistryPath(lastSlash > 0 ? _path.substring(0, lastSlash) : "/");
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof RegistryPath && ((RegistryPath) object)._path.equals(_path);
    }

    @Override
    public int hashCode() {
        return _path.hashCode();
    }

    @Override
    public String toString() {
        return _path;
    }

    private final String _path;
}
