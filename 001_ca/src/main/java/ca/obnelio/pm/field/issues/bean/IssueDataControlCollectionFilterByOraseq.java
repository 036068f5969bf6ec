/*
 * Builds the WHERE prefix that limits DMISSUE queries to a chosen set of DmiIssueOraseq values.
 */
package ca.obnelio.pm.field.issues.bean;

import ca.obnelio.pm.field.util.DataControlCollectionFilterByOraseq;

public class IssueDataControlCollectionFilterByOraseq extends DataControlCollectionFilterByOraseq {
    private static final String ORASEQ_COLUMN = "DmiIssueOraseq";
    private static final String OBJECT_TYPE = "DMISSUE";
    
    public IssueDataControlCollectionFilterByOraseq() {
        super();
    }

    public String getWhereClause(String objectType) {
        if (OBJECT_TYPE.equals(objectType) && oraseqListIsNotNull()) {
            String whereClause = " WHERE (";
            
            // For oraseqs [5, 9] the result is " WHERE (DmiIssueOraseq = 5 OR DmiIssueOraseq = 9)
            // AND ", which must be followed by another condition.
            for (int i = 0; i < getOraseqs().size(); i++) {
                if (i != 0) {
                    whereClause += " OR ";
                }
                
                whereClause += ORASEQ_COLUMN + " = " + getOraseqs().get(i);
            }
            whereClause += ") AND ";
            return whereClause;
        }
        // Null is returned for any other object type, or when the oraseq list check fails.
        return null;        
    }
}
