package ca.obnelio.field.mobile.dashboard.Entities;

/**
 * A recently opened project offered for switching: its label "Name (Code) " and its id, the
 * project oraseq as a string.
 */
public class RecentProject {
    private String label;
    private String id;

    public RecentProject() {
    }

    public RecentProject(String label, String id) {
        this.label = label;
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
