/*
 * Reuses all project loading and download logic but builds InaccessableGcsUserProject beans, so
 * the reflective load reads that bean's getters, table and clauses, while downloads still build
 * GcsUserProject.
 */
package ca.obnelio.pm.field.gcsprojlog.service;

import ca.obnelio.pm.field.gcsprojlog.entity.InaccessableGcsUserProject;

public class InaccessableGcsUserProjects extends GcsUserProjects {

    @Override
    public InaccessableGcsUserProject consructGcsBeanInstance() {
        return new InaccessableGcsUserProject();
    }
}
