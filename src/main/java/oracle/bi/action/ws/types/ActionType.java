package oracle.bi.action.ws.types;

/**
 * The definition of an action, as an action target node returns it.
 */
public class ActionType {

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    private String _name;
}
