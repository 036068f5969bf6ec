/*
 * Stand-in for the framework container (not the framework's code): one feature of the application.
 */
package oracle.adfmf.framework;

public class FeatureInformation {

    private final String id, name;

    public FeatureInformation(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "FeatureInformation[" + id + (name == null || name.isEmpty() ? "" : ", " + name) + "]";
    }
}
