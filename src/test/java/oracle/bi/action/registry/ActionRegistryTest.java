/*
 * Exercises the ActionRegistry contract through TreeRegistry, an in-memory registry whose map
 * gives each container path its child names. A name whose full path is also a key becomes a
 * container; any other name becomes a Target. The registry helper builds the same three-level tree
 * for each test and initializes it. Counting discoverChildren calls in _discoveries shows when the
 * registry answers from its cache and when it asks again. Setting _childError or _remoteError
 * makes later discoveries fail, which tests logging and rethrowing.
 */
package oracle.bi.action.registry;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import oracle.bi.action.invoke.RegistryInfo;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.logging.ActionRegistryLogger;
import oracle.bi.action.resources.Messages;
import oracle.bi.action.util.RegistryPath;
import oracle.bi.action.ws.types.ActionType;

class ActionRegistryTest {

    /** A caller's registry over a fixed tree: a container's path maps to its children's names. */
    static class TreeRegistry extends ActionRegistry {
        /**
         * Keys are full container paths such as /T/a; a path with no key has no children.
         */
        final Map<String, List<String>> _tree = new HashMap<>();
        int _discoveries;
        /**
         * When set, each discovery throws it, and it is checked before the remote error.
         */
        ChildNodeException _childError;
        RemoteServiceException _remoteError;
        ContainerNode _registryNodeAtStartup;

        @Override
        public void startup() throws ProviderInitException {
            // Recording the node here proves init has built the registry node before it calls
            // startup.
            _registryNodeAtStartup = getRegistryNode();
        }

        @Override
        public void shutdown() {
        }

        @Override
        public boolean requiresClassLoader() {
            return false;
        }

        @Override
        public Node[] discoverChildren(final ContainerNode parent) throws ChildNodeException,
                RemoteServiceException {
            _discoveries++;
            if (_childError != null) {
                throw _childError;
            }
            if (_remoteError != null) {
                throw _remoteError;
            }
            final List<Node> nodes = new ArrayList<>();
            for (String name : _tree.getOrDefault(parent.getPath().toString(), List.of())) {
                // The path is built by hand so that it matches the map's keys, and a ContainerNode
                // keeps it as its underlying object.
                final String path = parent.getPath() + "/" + name;
                nodes.add(_tree.containsKey(path) ? new ContainerNode(name, parent, path)
                        : new Target(name, parent));
            }
            return nodes.toArray(new Node[0]);
        }
    }

    static class Target extends ActionTargetNode {
        Target(final String name, final ContainerNode parent) {
            // A target has no underlying object; its definition comes from its name alone.
            super(name, parent, null);
        }

        @Override
        public ActionType getActionDefinition() {
            final ActionType action = new ActionType();
            action.setName("run " + getName());
            return action;
        }
    }

    /** "/T" holds a and t, "/T/a" holds x and y, "/T/a/x" holds z; t, y and z are targets. */
    private static TreeRegistry registry(final long expiry, final ActionFrameworkLogger logger)
            throws ProviderInitException {
        final TreeRegistry registry = new TreeRegistry();
        registry._tree.put("/T", new ArrayList<>(List.of("a", "t")));
        registry._tree.put("/T/a", new ArrayList<>(List.of("x", "y")));
        // registryZ begins with "registry" and checks that the registry prefix is stripped only as
        // a leading path segment.
        registry._tree.put("/T/a/x", new ArrayList<>(List.of("z", "registryZ")));
        registry.init(new RegistryInfo("T", expiry), logger);
        return registry;
    }

    private static List<String> paths(final Node[] nodes) {
        return Arrays.stream(nodes).map(Node::toString).toList();
    }

    @Test
    void initHangsRegistryNodeUnderRootAndStartsLast() throws Exception {
        final TreeRegistry registry = registry(0, null);
        assertEquals("/T", registry.getRegistryNode().getPath().toString());
        assertSame(ActionRegistry.ROOT_NODE, registry.getRegistryNode().getParent());
        assertSame(registry.getRegistryNode(), registry._registryNodeAtStartup);
        // Passing a null logger leaves the shared ActionFrameworkLogger instance as the registry's
        // logger.
        assertSame(ActionFrameworkLogger.getInstance(), ActionRegistry.getLogger());

        final ProviderInitException failure = new ProviderInitException("no start", null);
        final TreeRegistry failing = new TreeRegistry() {
            @Override
            public void startup() throws ProviderInitException {
                throw failure;
            }
        };
        // init has to rethrow startup's failure as the very same object.
        assertSame(failure, assertThrows(ProviderInitException.class,
                () -> failing.init(new RegistryInfo("F", 0), null)));
    }

    @Test
    void getNodeStripsSlashesAndPrefixAndDescendsLevelByLevel() throws Exception {
        final TreeRegistry registry = registry(0, null);
        assertSame(ActionRegistry.ROOT_NODE, registry.getNode("/"));
        assertSame(registry.getRegistryNode(), registry.getNode("/T//"));
        assertSame(registry.getRegistryNode(), registry.getNode("/t"));
        final Node target = registry.getNode("/registry/T/a/x/z");
        assertEquals("/T/a/x/z", target.toString());
        assertTrue(target.isActionTarget());
        // Three discoveries, one per level descended: the children of /T, of /T/a and of /T/a/x.
        assertEquals(3, registry._discoveries);
        assertEquals("/T/a/x/registryZ", registry.getNode("/registry/T/a/x/registryZ").toString());
        final TreeRegistry named = new TreeRegistry();
        // A registry whose own name starts with "registry" stays reachable by its full name.
        named.init(new RegistryInfo("registryT", 0), null);
        assertSame(named.getRegistryNode(), named.getNode("/registryT"));
        // the exact match ignores case, the prefix test that descends does not
        assertEquals("/T/a", registry.getNode("/T/A").toString());
        assertNull(registry.getNode("/T/A/x"));
        assertNull(registry.getNode("/T/nope"));
        assertNull(registry.getNode("/T/t/below-a-target"));
    }

    @Test
    void childrenAreCachedUntilTheExpiryPeriodPasses() throws Exception {
        // Entries live 300 ms here, and the later 400 ms sleep outlasts them.
        final TreeRegistry registry = registry(300, null);
        final ContainerNode registryNode = registry.getRegistryNode();
        assertEquals(List.of("/T/a", "/T/t"), paths(registryNode.getChildren()));
        assertEquals(List.of("/T/a", "/T/t"), paths(registry.getChildren(registryNode)));
        // Asking through the node and asking through the registry share one cache, so discovery
        // ran once.
        assertEquals(1, registry._discoveries);
        Thread.sleep(400);
        registryNode.getChildren();
        // After expiry, the same request discovers the children again.
        assertEquals(2, registry._discoveries);
        // The root's sole child is this registry's node.
        assertArrayEquals(new Node[] {registryNode}, registry.getChildren(ActionRegistry.ROOT_NODE));
    }

    @Test
    void failedDiscoveryIsLoggedOnceAndRethrownButRemoteFailurePassesUnlogged()
            throws Exception {
        final List<LogRecord> records = new ArrayList<>();
        // ActionFrameworkLogger logs under its runtime class name, so records from the
        // ActionRegistryLogger passed in land on this logger.
        final Logger logger = Logger.getLogger(ActionRegistryLogger.class.getName());
        final Handler handler = new Handler() {
            @Override
            public void publish(final LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        // Keeps the expected warning off the console; the finally block restores both settings for
        // later tests.
        logger.setUseParentHandlers(false);
        try {
            final TreeRegistry registry = registry(0, new ActionRegistryLogger());
            registry._childError = new ChildNodeException("childNodesError", "/T");
            assertSame(registry._childError,
                    assertThrows(ChildNodeException.class, () -> registry.getNode("/T/a")));
            assertEquals(1, records.size());
            assertEquals(Level.WARNING, records.get(0).getLevel());
            // The childNodesError message is formatted with /T, and the record's thrown is the
            // same exception that was rethrown.
            assertEquals("The children of /T could not be listed.", records.get(0).getMessage());
            assertSame(registry._childError, records.get(0).getThrown());

            registry._childError = null;
            registry._remoteError = new RemoteServiceException(null, "remoteServiceError", null);
            assertSame(registry._remoteError, assertThrows(RemoteServiceException.class,
                    () -> registry.getChildren(registry.getRegistryNode())));
            // Still one record, because a RemoteServiceException from discovery is rethrown
            // without a log entry.
            assertEquals(1, records.size());
        } finally {
            logger.removeHandler(handler);
            logger.setUseParentHandlers(true);
        }
    }

    @Test
    void containerFindsRecordedChildrenByName() throws Exception {
        final TreeRegistry registry = registry(0, null);
        final ContainerNode registryNode = registry.getRegistryNode();
        registryNode.getChildren();
        assertTrue(registryNode.hasChildNamed("a"));
        // x is a grandchild, and hasChildNamed looks only at the node's own children.
        assertFalse(registryNode.hasChildNamed("x"));
        // getChildByName gives the same cached instance that the path lookup resolves.
        assertSame(registry.getNode("/T/a"), registryNode.getChildByName("a"));
        assertNull(registryNode.getChildByName("nope"));

        final Target added = new Target("e", registryNode);
        registry.addDiscoveredChild(registryNode, added);
        registry.addDiscoveredChild(registryNode, added);
        // Adding the same child twice records its path once, so a and t plus e make 3.
        assertEquals(3, registryNode.getChildPaths().length);
        assertSame(added, registryNode.getChildByName("e"));

        // recorded, but the registry no longer finds it
        registryNode.addChildPath(new RegistryPath("/T/gone"));
        // A recorded path that no longer resolves makes getChildByName throw rather than return
        // null.
        assertThrows(RegistryPathException.class, () -> registryNode.getChildByName("gone"));
    }

    @Test
    void refreshDropsTheCachedSubtreeAndReturnsTheNearestNodeThatResolves() throws Exception {
        final TreeRegistry registry = registry(0, null);
        // Three discoveries so far, for T, a and x.
        registry.getNode("/T/a/x/z");
        registry.getNode("/T/a").setExpirable(true);
        // from the expirable ancestor a: T's and a's children are discovered again
        assertEquals("/T/a/x", registry.refresh("/T/a/x").toString());
        // 5 = 3 + 2: the children of T and a are listed again, and x's children are not needed to
        // reach /T/a/x.
        assertEquals(5, registry._discoveries);

        // nothing expirable now: the climb stops at the registry node, and x is gone
        registry._tree.get("/T/a").remove("x");
        // Resolving stops at /T/a, the deepest node that still resolves.
        assertEquals("/T/a", registry.refresh("/T/a/x").toString());

        assertSame(registry.getRegistryNode(), registry.refresh("/registry/T"));
        registry.getNode("/T/a");
        // The second refresh listed T and a (7); after /registry/T was refreshed, reaching /T/a
        // listed T once more (8).
        assertEquals(8, registry._discoveries);
        assertSame(ActionRegistry.ROOT_NODE, registry.refresh("/"));
        registry.getNode("/T/a");
        // After the root is refreshed, reaching /T/a again takes a single listing of T.
        assertEquals(9, registry._discoveries);

        // a key that is a plain sentence falls back to the default key's message
        assertEquals("There is no usable node at the path /T/t.", assertThrows(
                RegistryPathException.class, () -> registry.refresh("/T/t")).getMessage());
        // A path that does not exist throws the same exception as a target does.
        assertThrows(RegistryPathException.class, () -> registry.refresh("/T/nope"));
    }

    @Test
    void actionDefinitionComesOnlyFromActionTargets() throws Exception {
        final TreeRegistry registry = registry(0, null);
        assertEquals("run z", registry.getActionDefinition("/T/a/x/z").getName());
        // A container and a missing path both fail, and the message names the path.
        assertEquals("The path /T/a is not an action that can be invoked.", assertThrows(
                InvalidActionTargetException.class, () -> registry.getActionDefinition("/T/a"))
                .getMessage());
        assertEquals("The path /T/nope is not an action that can be invoked.", assertThrows(
                InvalidActionTargetException.class, () -> registry.getActionDefinition("/T/nope"))
                .getMessage());
    }

    @Test
    void errorsReadAsSentencesThatNameTheirPath() {
        // Listing the root through the node itself fails, and the message names the root's path.
        assertEquals("The children of / could not be listed.", assertThrows(
                ChildNodeException.class, () -> ActionRegistry.ROOT_NODE.getChildren())
                .getMessage());

        final ChildNodeException located = new ChildNodeException("childNodesErrorWithLocation",
                new IOException("disk gone"), "/T/a", "/srv/share");
        // The log message names the location and ends with the cause's message.
        assertEquals("The children of /T/a could not be listed from /srv/share: disk gone",
                located.getMessage());
        // The user message leaves out the share and the cause.
        assertEquals("The contents of /T/a are not available at the moment.",
                located.getLocalizedUserMessage(new Messages(null)));
        // Built from plain text, this exception has no key, so getMessage returns the text
        // unchanged.
        assertEquals("no start", new ProviderInitException("no start", null).getMessage());
    }
}
