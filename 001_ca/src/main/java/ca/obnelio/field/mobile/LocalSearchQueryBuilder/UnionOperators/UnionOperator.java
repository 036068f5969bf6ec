/*
 * Contract for the keyword that joins two search conditions.
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.UnionOperators;

public interface UnionOperator
  {
    public String getComparatorField();
  }
