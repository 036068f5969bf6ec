/*
 * Builds a filter string that matches PMRFI rows against the list of oraseq values held by the
 * inherited filter state. Any other object type, or a null list, yields null.
 */
package ca.obnelio.pm.field.rfi.bean;

import ca.obnelio.pm.field.util.DataControlCollectionFilterByOraseq;

public class RfiDataControlCollectionFilterByOraseq extends DataControlCollectionFilterByOraseq {
    private static final String ORASEQ_COLUMN = "PmrfiRfiOraseq";
    private static final String OBJECT_TYPE = "PMRFI";
    public RfiDataControlCollectionFilterByOraseq() {
        super();
    }

    @Override
    public String getWhereClause(String objectType) {
        String whereClause = null;

        if (OBJECT_TYPE.equals(objectType) && oraseqListIsNotNull()) {
            whereClause = " (";

            for (int i = 0; i < getOraseqs().size(); i++) {
                if (i != 0) {
                    whereClause = whereClause + " OR ";
                }

                // Each value is appended unquoted. For example, oraseqs [5, 9] give "
                // (PmrfiRfiOraseq = 5 OR PmrfiRfiOraseq = 9) ".
                whereClause = whereClause +  ORASEQ_COLUMN + " = " + getOraseqs().get(i);
            }

            whereClause = whereClause +  ") ";
        }

        return whereClause;
    }
}
