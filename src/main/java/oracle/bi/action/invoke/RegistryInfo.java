package oracle.bi.action.invoke;

/**
 * A registry's configuration: the name of its registry node and the lifetime of its cache entries.
 */
public class RegistryInfo {

    /**
     * @param expiryPeriod milliseconds each cache entry lives; 0 never expires
     */
    public RegistryInfo(final String name, final long expiryPeriod) {
        _name = name;
        _expiryPeriod = expiryPeriod;
    }

    public String getName() {
        return _name;
    }

    public long getExpiryPeriod() {
        return _expiryPeriod;
    }

    private final String _name;

    private final long _expiryPeriod;
}
