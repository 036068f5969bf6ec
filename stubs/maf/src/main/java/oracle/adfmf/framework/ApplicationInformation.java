/*
 * Stand-in for the framework container (not the framework's code): the application's id, name
 * and version from maf-application.xml.
 */
package oracle.adfmf.framework;

public class ApplicationInformation {

    private final String id, name, version;

    public ApplicationInformation(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ApplicationInformation[id=" + id + ", name=" + name + ", version=" + version + "]";
    }
}
