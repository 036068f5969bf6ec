package ca.obnelio.maf.net.postman;

/**
 * One key/value entry of an Auth, e.g. "username" or "password" for basic auth.
 */
public class AuthDetail {
    private String key;
    private String value;

    /**
     * Instantiates a new Auth detail (used when a collection is read back from JSON).
     */
    public AuthDetail() {}

    public AuthDetail(final String key, final String value) {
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
