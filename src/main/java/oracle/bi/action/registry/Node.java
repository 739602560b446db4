/*
 * Holds a node's name, parent, registry, flags and an underlying object, and works out its path
 * from the parent chain each time getPath is called. Equality and the hash code both use that
 * path, so two nodes with the same path are equal whatever their class. A node without its own
 * registry uses the nearest ancestor's.
 */
package oracle.bi.action.registry;

import oracle.bi.action.util.RegistryPath;

/**
 * <p>
 * Base class for nodes in an action registry
 * </p>
 * 
 * 
 */
public abstract class Node {

	/**
	 * The parent must already have a path, since setParent reads it; a parent that has no parent
	 * itself throws IllegalArgumentException unless it overrides getPath.
	 */
	public Node(final String name, final ContainerNode parent, final ActionRegistry registry,
            final Object underlying) {
		_name = name;
		setParent(parent); // Make sure _parentPath is also set.
		setUnderlyingObject(underlying);
		_registry = registry;
	}

    /**
     * Rebuilt on every call by recursing up to a node that overrides getPath, such as ROOT_NODE.
     */
    public RegistryPath getPath() throws IllegalArgumentException {
		if (_name == null || _parent == null) {
            throw new IllegalArgumentException("Error - name and parent node must be set in order to set node path");
		}
        return new RegistryPath(_parent.getPath(), getName());
	}
	
	public void setName(final String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}	

	public void setParent(final ContainerNode parent) {
		_parent = parent;
		if (parent != null) { 
            // A snapshot taken now; a later rename of an ancestor changes getPath but not this
            // value.
            _parentPath = parent.getPath();
		} else {
		    _parentPath = null;
		}
	}

	public ContainerNode getParent() {
		return _parent;
	}

	public ActionRegistry getRegistry()
	{
        // Looks up the chain until a node with its own registry is found, and gives null if none
        // has one.
        if (_registry == null && getParent() != null) {
        	return getParent().getRegistry();
        }
		return _registry;
	}

	@Override
	public boolean equals(final Object object) {
		// Throws IllegalArgumentException when either node lacks a name or parent, because both
		// paths are built.
		if (object instanceof Node) {
            final Node other = (Node) object;
			return other.getPath().equals(getPath());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public String toString() {
		return getPath().toString();
	}
	
	public boolean isActionTarget()
	{
		return _actionTarget;
	}
	
    protected void setActionTarget(final boolean isActionTarget) {
	    _actionTarget = isActionTarget;
    }
    
    public void setExpirable(final boolean expirable) {
        _expirable = expirable;
    }
    
    public boolean isExpirable() {
        return _expirable;
    }
    
    public void setUnderlyingObject(final Object underlyingObject) {
        _underlyingObject = underlyingObject;
    }
    
    public Object getUnderlyingObject() {
        return _underlyingObject;
    }
    
    public void setRegistry(final ActionRegistry registry) {
        _registry = registry;
    }

    public void setParentPath(final RegistryPath parentPath) {
        _parentPath = parentPath;
    }

    public RegistryPath getParentPath() {
        return _parentPath;
    }

    private boolean _actionTarget;

	private boolean _expirable;

	private ContainerNode _parent;

    private RegistryPath _parentPath;

	private transient ActionRegistry _registry;

    private String _name;

    private transient Object _underlyingObject;

}
