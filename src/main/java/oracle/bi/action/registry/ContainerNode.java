/*
 * Container node that remembers its children only as paths and resolves them through its registry,
 * which returns cached nodes or discovers them. The registry fills the path list after discovery
 * through setChildPaths and addChildPath. Lookups by name or path read only this list, so they
 * find nothing until the children have been listed.
 */
package oracle.bi.action.registry;

import java.util.ArrayList;
import java.util.Collections;

import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.util.RegistryPath;

/**
 * <p>
 * Encapsulates a container node
 * </p>
 * 
 */
public class ContainerNode extends Node {

	public ContainerNode(final String name, final ContainerNode parent, final Object underlying)
	{
	    this(name, parent, null, underlying);
	}

	public ContainerNode(final String name, final ContainerNode parent, final ActionRegistry registry) 
	{
	    this(name, parent, registry, null);
	}

	public ContainerNode(final String name, final ContainerNode parent, final ActionRegistry registry, final Object underlying)
    {
		super(name, parent, registry, underlying);
	}
	
    public Node[] getChildren() throws ChildNodeException, RemoteServiceException {
        // A container with no registry on itself or on any ancestor, such as ROOT_NODE, throws
        // here.
        if (getRegistry()==null) {
            throw new ChildNodeException("Error no registry found", getPath().toString());            
        }
        return getRegistry().getChildren(this);
    }

    public void setChildPaths(final RegistryPath[] childPaths) {
        // Replaces the list with the array's entries, nulls included.
        _childPaths = new ArrayList<RegistryPath>();
        Collections.addAll(_childPaths, childPaths);
    }

    public void addChildPath(final RegistryPath childPath) {
        // Duplicates are judged by RegistryPath.equals.
        if (!_childPaths.contains(childPath)) {
            _childPaths.add(childPath);
        }
    }

    /**
     * Always returns a new array, empty rather than null.
     */
    public RegistryPath[] getChildPaths() {
        if (_childPaths != null) {
            return _childPaths.toArray(new RegistryPath[_childPaths.size()]);
        } else {
            return new RegistryPath[0];
        }
    }

    public boolean hasChildAtPath(final RegistryPath path) {
        return _childPaths.contains(path);
    }

    public boolean hasChildNamed(final String name) {
        final RegistryPath childPath = new RegistryPath(getPath(), name);
        return hasChildAtPath(childPath);
    }

    /**
     * Returns null when the path is not in the list; a listed path that the registry can no longer
     * resolve raises RegistryPathException with key "invalidPath".
     */
    protected Node getChildAtPath(RegistryPath path) throws ChildNodeException, RegistryPathException, RemoteServiceException {
        if (hasChildAtPath(path)) {
            final Node node = getRegistry().getNode(path.toString());
            if (node == null) {
                throw new RegistryPathException("invalidPath", path.toString());
            }
            return node;
        }
        return null;
    }

    public Node getChildByName(final String name) throws ChildNodeException, RegistryPathException, RemoteServiceException {
        final RegistryPath childPath = new RegistryPath(getPath(), name);
        return getChildAtPath(childPath);
    }

    private ArrayList<RegistryPath> _childPaths = new ArrayList<RegistryPath>();

}
