/*
 * Serves a folder tree as an action registry and queries it from the command line.
 * discoverChildren maps the registry node to the configured folder and any other container to the
 * File it carries. Each subfolder becomes a ContainerNode holding its File, and each plain file
 * becomes a FileTarget. A FileTarget reads its file's first line as the action name only when its
 * definition is asked for. main initializes the registry, then resolves each remaining argument
 * and prints a missing-node notice, a container's child paths or a target's action name.
 */
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import oracle.bi.action.invoke.ActionFrameworkException;
import oracle.bi.action.invoke.RegistryInfo;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ActionTargetNode;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.ProviderInitException;
import oracle.bi.action.registry.logging.ActionRegistryLogger;
import oracle.bi.action.ws.types.ActionType;

/**
 * A caller's registry over a folder: subfolders are containers, files are action targets named by
 * their first line. Usage: FOLDER PATH...
 */
public class DirectoryRegistryExample extends ActionRegistry {

    public DirectoryRegistryExample(final File folder) {
        _folder = folder;
    }

    @Override
    public void startup() throws ProviderInitException {
        // A missing path or a plain file makes init fail here with this message, before any
        // discovery is attempted.
        if (!_folder.isDirectory()) {
            throw new ProviderInitException(_folder + " is not a folder", null);
        }
    }

    @Override
    public void shutdown() {
        // nothing to release
    }

    @Override
    public boolean requiresClassLoader() {
        return false;
    }

    @Override
    public Node[] discoverChildren(final ContainerNode parent) throws ChildNodeException {
        // The registry node carries no File of this class. Every other container was built below
        // with its File as the underlying object, which is what makes the cast hold.
        final File folder = parent.equals(getRegistryNode()) ? _folder
                : (File) parent.getUnderlyingObject();
        final File[] files = folder.listFiles();
        // listFiles gives null when the folder vanished, is not a directory or cannot be read. The
        // key and path then read as "The children of <path> could not be listed."
        if (files == null) {
            throw new ChildNodeException("childNodesError", parent.getPath().toString());
        }
        // Files compare by pathname, so children are listed in name order on each discovery.
        Arrays.sort(files);
        final Node[] nodes = new Node[files.length];
        for (int i = 0; i < files.length; i++) {
            nodes[i] = files[i].isDirectory() ? new ContainerNode(files[i].getName(), parent, files[i])
                    : new FileTarget(files[i], parent);
        }
        return nodes;
    }

    /** An action target whose definition is named by its file's first line. */
    static class FileTarget extends ActionTargetNode {

        FileTarget(final File file, final ContainerNode parent) {
            super(file.getName(), parent, file);
        }

        @Override
        public ActionType getActionDefinition() throws RemoteServiceException {
            try (BufferedReader reader = new BufferedReader(new FileReader((File) getUnderlyingObject()))) {
                final ActionType action = new ActionType();
                // readLine gives null for an empty file, so such a target's action name is null.
                action.setName(reader.readLine());
                return action;
            } catch (IOException e) {
                // A null locale makes the message use the default locale when it is read.
                throw new RemoteServiceException(null, "remoteServiceError", e);
            }
        }
    }

    public static void main(final String[] args) throws Exception {
        final ActionRegistry registry = new DirectoryRegistryExample(new File(args[0]));
        try {
            // An expiry period of 0 keeps discovered children cached for the whole run. A failing
            // startup ends the program after printing its message.
            registry.init(new RegistryInfo("Files", 0), new ActionRegistryLogger());
        } catch (ProviderInitException e) {
            System.out.println(e.getMessage());
            return;
        }
        // Arguments after the folder are registry paths, such as /Files/sub for a subfolder named
        // sub.
        for (int i = 1; i < args.length; i++) {
            try {
                final Node node = registry.getNode(args[i]);
                if (node == null) {
                    System.out.println("no node at " + args[i]);
                } else if (node instanceof ContainerNode) {
                    for (Node child : registry.getChildren((ContainerNode) node)) {
                        System.out.println(child.getPath());
                    }
                } else {
                    // The path is resolved again here; any ActionFrameworkException from it is
                    // printed below, and the loop goes on to the next argument.
                    System.out.println(registry.getActionDefinition(args[i]).getName());
                }
            } catch (ActionFrameworkException e) {
                System.out.println(e.getMessage());
            }
        }
        registry.shutdown();
    }

    private final File _folder;
}
