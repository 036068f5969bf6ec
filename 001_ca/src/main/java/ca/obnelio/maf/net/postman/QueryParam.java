package ca.obnelio.maf.net.postman;

/**
 * One key/value query parameter of a Request.
 */
public class QueryParam {
    private String key;
    private String value;

    /**
     * Instantiates a new Query param (used when a collection is read back from JSON).
     */
    public QueryParam() {}

    public QueryParam(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
