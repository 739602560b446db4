package oracle.bi.action.registry.cache;

import java.util.Comparator;

/**
 * Orders cache keys, the node paths, as plain strings, so a path's descendants sort after it.
 */
public class CacheEntryComparer implements Comparator<String> {

  public int compare(final String path1, final String path2) {
    return path1.compareTo(path2);
  }

}
