/*
 * Declares one method turning search text into a where clause.
 */
package ca.obnelio.maf.model.util;

public interface DataControlCollectionFilter {
    String getWhereClause(String searchKey);
}
