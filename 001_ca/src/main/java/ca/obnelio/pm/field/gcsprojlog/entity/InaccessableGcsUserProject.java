/*
 * Same GCS_PROJECTS bean as GcsUserProject, except its filter keeps only rows lacking an owner
 * mobile URL.
 */
package ca.obnelio.pm.field.gcsprojlog.entity;

public class InaccessableGcsUserProject extends GcsUserProject {
    public InaccessableGcsUserProject() {
        super();
    }
    
    @Override
    public String accessWhereClause() {
        return "where gcscOwnerPublicMobileUrl is null";
    }
}
