/*
 * Keeps one registry's tree of nodes under a shared root, resolving paths and child lists through
 * a node cache and asking subclasses to discover children when cached entries are missing. init
 * must run first: it stores the registry info, the cache and the registry node, sets the shared
 * logger, then calls startup. getNode answers from the cache and otherwise walks down from the
 * registry node. That walk calls ContainerNode.getChildren, which comes back to getChildren here,
 * so a lookup can trigger discovery and fill the cache. refresh drops cached entries below a node
 * and resolves the path again.
 */
package oracle.bi.action.registry;

import java.util.logging.Level;

import oracle.bi.action.invoke.RegistryInfo;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.cache.CacheEntry;
import oracle.bi.action.registry.cache.NodeCache;
import oracle.bi.action.util.RegistryPath;
import oracle.bi.action.ws.types.ActionType;

/**
 * <p>
 * Base class for all action registries
 * </p>
 *
 */
public abstract class ActionRegistry {
    /**
     * Legacy path prefix that is stripped from requested paths
     */
    public static final String REG_WORKROUND_PREFIX = "/registry";

    /**
     * Uses a new, empty NodeCache for this registry.
     */
    public final void init(final RegistryInfo config, final ActionFrameworkLogger logger)
            throws ProviderInitException {
        init(config, logger, new NodeCache());
    }

    public final void init(final RegistryInfo config, final ActionFrameworkLogger logger,
            final NodeCache cache) throws ProviderInitException {
        // The registry info, cache, registry node and logger are all set before startup runs, so
        // subclass startup code finds them in place.
        setRegistryInfo(config);
        _cache = cache;
        // The registry node hangs off the static ROOT_NODE shared by every registry, so its path
        // is built from the root path "/" and the registry name.
        _registryNode = new ContainerNode(config.getName(), ROOT_NODE, this);
        ActionFrameworkLogger logger2Use = logger;
        // The logger is kept in a static field, so the last registry initialised sets it for every
        // registry.
        if (logger2Use == null) {
            logger2Use = ActionFrameworkLogger.getInstance();
        }
        setLogger(logger2Use);        
        startup();
    }

    /**
     * Returns the node at path, or null when nothing matches; "/" always gives the shared root.
     * Exact matches on child paths ignore case, while the prefix test used to descend is
     * case-sensitive.
     */
    public final Node getNode(final String path) throws ChildNodeException,
            RemoteServiceException {
        if (path.equalsIgnoreCase("/")) {
            return ROOT_NODE;
        }
        // Strip trailing slashes and the legacy /registry prefix
        String checkPath = path;
        // Each pass removes one trailing slash, so "/Reg/a//" becomes "/Reg/a"; a path of two or
        // more slashes only ends up as the empty string.
        while (checkPath.endsWith("/")) {
            checkPath = checkPath.substring(0, checkPath.lastIndexOf("/"));       
        }
        // "/registry" alone, with no following slash, is kept as it is.
        if (checkPath.startsWith(REG_WORKROUND_PREFIX + "/")) {
            // Only the leading prefix is removed, e.g. "/registry/Reg/a" becomes "/Reg/a".
            checkPath = checkPath.substring(REG_WORKROUND_PREFIX.length());
        }

        // Do a quick check with the registry node
        if (_registryNode.getPath().toString().equals(checkPath)) {
            return _registryNode;
        }
       
        // The cache is tried before any walk; in that lookup the registry node is matched without
        // regard to case.
        Node candidateNode = getNodeFromCache(checkPath);
        if (candidateNode != null) {
            return candidateNode;
        }
        candidateNode = _registryNode;
        ContainerNode candidateContainer = _registryNode;
        // Walks down one level per pass: each pass lists the current container's children and
        // either returns an exact match or picks the first child whose path plus "/" is a prefix
        // of the target. For "/Reg/a/b" the child "/Reg/a" is picked, then its child "/Reg/a/b" is
        // returned; a sibling "/Reg/ab" is not picked because the test adds the slash.
        while (candidateNode != null) {
            if (candidateNode instanceof ContainerNode) {
                candidateContainer = (ContainerNode) candidateNode;
                final Node[] childNodes = candidateContainer.getChildren();
                // Reset so that a level with no fitting child ends the walk.
                candidateNode = null;
                for (Node child : childNodes) {
                    if (child != null) {                    	
                    	if (child.getPath().toString().equalsIgnoreCase(checkPath)) {
                            // At this point we should have the correct node since the paths are an exact match
                            return child;
                        }
                        if (checkPath.startsWith(child.getPath().toString() + "/")) {
                            //Looks like a partial match, we need to go further down to see if there is a node that matches exactly
                            candidateNode = child;
                            break;
                        }
                    }
                }
            } else {
                // a non-container node has no children to descend into
                break;
            }
        }
        // assume there was no exact match (would have been found in loop).  Check if a partial match.
        if (candidateNode != null) {
            if (candidateNode.getPath().toString().equalsIgnoreCase(checkPath)) {
                return candidateNode;
            }
           
          return null;
        }
        // Reached when no child on the walk fitted, so the path is unknown.
        return null;
    }

    /**
     * Returns the children of parent, reusing cached nodes when every remembered child path is
     * still in the cache. ROOT_NODE is answered directly with this registry's node, because the
     * root has no registry and is never discovered.
     */
    public final Node[] getChildren(final ContainerNode parent) throws RemoteServiceException,
            ChildNodeException {
        if (parent.equals(ROOT_NODE)) {
            return new Node[] {_registryNode};
        }
        Node[] childNodes = null;
        final RegistryPath[] childPaths = parent.getChildPaths();
        boolean refetchChildNodes = false;
        // An empty list counts as unknown too, so a container that truly has no children is
        // discovered again on every call.
        if (childPaths == null || childPaths.length == 0) {
            refetchChildNodes = true; // no child paths in parent, must re-discover child nodes
        } else {
            childNodes = new Node[childPaths.length];
            for (int i = 0; i < childPaths.length; i++) {
                if (childPaths[i] == null) {
                    refetchChildNodes = true;
                    break;
                }
                // A single cache miss, such as an expired entry, discards the partly filled array
                // and rediscovers all children.
                childNodes[i] = getNodeFromCache(childPaths[i].toString());
                if (childNodes[i] == null) { // Cache entry has expired , re-discover child nodes
                    refetchChildNodes = true;
                    break;
                }
            }
        }
        if (refetchChildNodes) {
            try {
                // Discovery replaces the parent's child path list; a null array from
                // discoverChildren is returned as it is and leaves the old list in place.
                childNodes = discoverChildren(parent);
                addDiscoveredChildren(parent, childNodes);
            } catch (ChildNodeException excChildNodeError) {
                // Log the problem so that we can tell the admin something went wrong.
                getLogger().logActionFrameworkException(excChildNodeError, Level.WARNING,
                        "childNodesError", new String[] {parent.getPath().toString() });
                // Only ChildNodeException is logged here; RemoteServiceException passes through
                // unlogged.
                throw excChildNodeError;
            }
        }
        return childNodes;
    }

    /**
     * Clears cached nodes under a container and returns the nearest node that still resolves. A
     * path that is not a container, or that resolves to nothing, raises RegistryPathException.
     */
    public final Node refresh(final String path) throws RegistryPathException, ChildNodeException,
            RemoteServiceException {
        Node refreshNode = getNode(path);
        if (refreshNode instanceof ContainerNode) {
            if (refreshNode.equals(_registryNode) || refreshNode.equals(ROOT_NODE)) {                
                // For the registry node itself or the shared root, only the entries below the
                // registry node are dropped.
                _cache.removeChildren(_registryNode.getPath().toString());
            } else {            	
                Node cachedNode = refreshNode;
                // Climbs to the nearest expirable ancestor, stopping at the registry node, and
                // clears everything cached below it, so siblings under that ancestor are dropped
                // as well.
                while ((cachedNode.isExpirable() == false) && (!cachedNode.equals(_registryNode))) {
                    cachedNode = cachedNode.getParent();                  
                }
                _cache.removeChildren(cachedNode.getPath().toString());                
                RegistryPath searchPath = refreshNode.getPath();
                // Resolving again may rediscover children. If the node no longer exists, the
                // search moves up one parent path at a time, so a vanished "/Reg/a/b" yields
                // "/Reg/a".
                Node searchNode = getNode(searchPath.toString());
                while (searchNode == null) {                   
                    searchPath = searchPath.getParentPath();
                    searchNode = getNode(searchPath.toString());
                }
                refreshNode = searchNode;
            }
            return refreshNode;
        }
        throw new RegistryPathException("Invalid path specified: must be container node", path);
    }

    /**
     * A missing node and a node not flagged as an action target both raise
     * InvalidActionTargetException with key "invalidActionTarget".
     */
    public ActionType getActionDefinition(final String path) throws InvalidActionTargetException,
            ChildNodeException, RemoteServiceException {
        final Node node = getNode(path);
        if (node != null && node.isActionTarget()) {
            // The cast relies on the flag, which ActionTargetNode's constructor sets.
            final ActionTargetNode targetNode = (ActionTargetNode) node;
            return targetNode.getActionDefinition();
        }
        throw new InvalidActionTargetException("invalidActionTarget", path);
    }

    public abstract void shutdown() throws ProviderShutdownException;

    /**
     * Called by getChildren whenever the remembered child list is empty or stale; the non-null
     * nodes returned are cached with this registry's expiry and their paths become the parent's
     * child paths.
     */
    public abstract Node[] discoverChildren(final ContainerNode parent) throws ChildNodeException,
            RemoteServiceException;

    public abstract boolean requiresClassLoader();

    public abstract void startup() throws ProviderInitException;

    public ContainerNode getRegistryNode() {
        return _registryNode;
    }

    public RegistryInfo getRegistryInfo() {
        return _registryInfo;
    }

    private void setRegistryInfo(final RegistryInfo registryInfo) {
        _registryInfo = registryInfo;
    }

    /**
     * Null until init has stored the registry info.
     */
    public String getName() {
        if (_registryInfo != null) {
            return _registryInfo.getName();
        }
        return null;
    }

    /**
     * Expiry period given to every cache entry this registry creates.
     */
    public long getExpiry() {
        return _registryInfo.getExpiryPeriod();
    }

    public static void setLogger(final ActionFrameworkLogger logger) {
        s_logger = logger;
    }

    public static ActionFrameworkLogger getLogger() {
        return s_logger;
    }
    
    /**
     * add the discovered children to parent and cache
     * 
     * @param parent
     * @param childNodes
     */
    protected void addDiscoveredChildren(final ContainerNode parent, final Node[] childNodes) {
        // A null array changes nothing. Null elements are not cached but leave null slots in the
        // path array, which makes the next getChildren rediscover.
        if (childNodes != null) {
            final RegistryPath[] childPaths = new RegistryPath[childNodes.length];
            for (int i = 0; i < childNodes.length; i++) {
                if (childNodes[i] != null) {
                    addNodeToCache(childNodes[i]);
                    childPaths[i] = childNodes[i].getPath();
                }
            }
            parent.setChildPaths(childPaths);
        }
    }

    /**
     * Adds one child without replacing the list; addChildPath ignores a path already present.
     */
    protected void addDiscoveredChild(final ContainerNode parent, final Node childNode) {
        if (childNode != null) {
            addNodeToCache(childNode);
            parent.addChildPath(childNode.getPath());
        }
    }
    
    private void addNodeToCache(final Node childNode)
    {
        final CacheEntry childEntry = new CacheEntry(childNode, getExpiry());
        _cache.put(childEntry);        
    }

    private Node getNodeFromCache(final String path)
    {
        Node candidateNode = null;
        // The registry node is never stored in the cache, so it is matched here by path, ignoring
        // case.
        if (path.equalsIgnoreCase(_registryNode.getPath().toString())) {
            candidateNode = _registryNode;
        } else {
            candidateNode = _cache.get(path);
        }
        return candidateNode;
    }
    
 
    private RegistryInfo _registryInfo;

    /**
     * Per-registry cache holding every discovered node.
     */
    private NodeCache _cache;

    /**
     * Top of this registry's tree and child of ROOT_NODE; set by init.
     */
    private ContainerNode _registryNode;

    /**
     * Shared top node above every registry. It has no parent and no registry, so it overrides
     * getPath, which in Node needs a parent, and calling getChildren on it throws;
     * ActionRegistry.getChildren answers for it with the registry node instead.
     */
    static class RootNode extends ContainerNode {

        public RootNode() {
            super("Root", null, null);
        }

        @Override
        public RegistryPath getPath() {
            return new RegistryPath("/");
        }

    }

    private static ActionFrameworkLogger s_logger; // single static shared logger

    public static final RootNode ROOT_NODE = new RootNode();
}
