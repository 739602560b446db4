package oracle.bi.action.registry.cache;

import java.util.SortedMap;
import java.util.TreeMap;

import oracle.bi.action.registry.Node;

/*
 *  Node Cache keeps cache entries keyed by path. On every get the entry is checked for expiry and for a missing
 *  value; in either case the entry is removed from the cache (along with any children).
 */
public class NodeCache {

  public void put(CacheEntry entry) {
    _mapEntries.put(entry.getName(), entry);
  }

  public Node get(String path) {
    CacheEntry entry = _mapEntries.get(path);
    if (entry == null)  return null;
    // An expired entry is evicted with its children and yields null.
    if (entry.isExpired()) {
      removeEntryAndChildren(path);
      return null;
    }
    Node node = entry.getValue();
    if (node == null) removeEntryAndChildren(path);
    return node;
  }

  public void removeEntryAndChildren(String path) {
    CacheEntry entry = _mapEntries.get(path);
    if (entry != null) {
       _mapEntries.remove(path);
      removeChildren(path);
    }
  }


  public void removeChildren(String path) {
    // Backed view: clearing it drops every key sorting at or after path under CacheEntryComparer,
    // including path itself.
    SortedMap<String, CacheEntry> mapChildEntries = _mapEntries.tailMap(path);
    if (mapChildEntries != null) mapChildEntries.clear();
  }

  private TreeMap<String, CacheEntry> _mapEntries = new TreeMap<>(new CacheEntryComparer());

}
