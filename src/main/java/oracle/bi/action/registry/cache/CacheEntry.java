/*
 * Wraps a registry node for caching under the string form of its path, with time-based expiry; the
 * node is held both softly and directly, and getValue prefers the soft referent.
 */
package oracle.bi.action.registry.cache;

import java.lang.ref.SoftReference;

import oracle.bi.action.registry.Node;

public class CacheEntry {

  public CacheEntry(Node node, long expiryPeriod) {
    _name = node.getPath().toString();
    _ref = new SoftReference<Node>(node);
    _node = node;
    _expiryPeriod = expiryPeriod;
    setUpdateTime(System.currentTimeMillis());
  }

  public void setUpdateTime (long updateTime) {
    _updateTimeStamp = updateTime;
  }

  public boolean isExpired() {
    // Zero disables expiry; otherwise a period of 5000 expires the entry 5000 ms after the last
    // update time.
    if (_expiryPeriod == 0) return false;
    else
      return (System.currentTimeMillis() > (_updateTimeStamp + _expiryPeriod));
  }

  public Node getValue() {
    Node node = _ref.get();
    if (node == null)
      node =  _node;
    return node;
  }

  public String getName () {
    return _name;
  }

  private long _expiryPeriod;
  private long _updateTimeStamp;
  private SoftReference<Node> _ref;
  private Node _node;
  private String _name;

}
