/*
 * Checks the two ways NodeCache loses entries: a get that meets an expired entry, and
 * removeEntryAndChildren. Both rely on keys being node paths compared as plain strings, so a
 * path's descendants sort right after it.
 */
package oracle.bi.action.registry.cache;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ContainerNode;

class NodeCacheTest {

  private final NodeCache _cache = new NodeCache();
  private final ContainerNode _registryNode = new ContainerNode("T", ActionRegistry.ROOT_NODE, "T");
  private final ContainerNode _a = new ContainerNode("a", _registryNode, "a");

  private CacheEntry put(final ContainerNode node, final long expiryPeriod) {
    final CacheEntry entry = new CacheEntry(node, expiryPeriod);
    _cache.put(entry);
    return entry;
  }

  @Test
  void expiredEntryGivesNullAndIsDroppedWithWhatSortsAfterIt() {
    put(_registryNode, 0);
    // The entry was updated 1000 ms ago with a 500 ms lifetime, so /T/a has already expired.
    put(_a, 500).setUpdateTime(System.currentTimeMillis() - 1000);
    put(new ContainerNode("x", _a, "x"), 0);
    put(new ContainerNode("b", _registryNode, "b"), 0);
    assertNull(_cache.get("/T/a"));
    assertNull(_cache.get("/T/a/x"));
    // /T/b is not a descendant of /T/a but sorts after it, so it is dropped as well. /T sorts
    // before /T/a and stays.
    assertNull(_cache.get("/T/b"));
    assertSame(_registryNode, _cache.get("/T"));
  }

  @Test
  void removeEntryAndChildrenDropsThePathWithItsDescendants() {
    put(_registryNode, 0);
    put(_a, 0);
    put(new ContainerNode("x", _a, "x"), 0);
    _cache.removeEntryAndChildren("/T/a");
    assertNull(_cache.get("/T/a"));
    assertNull(_cache.get("/T/a/x"));
    assertSame(_registryNode, _cache.get("/T"));
  }
}
