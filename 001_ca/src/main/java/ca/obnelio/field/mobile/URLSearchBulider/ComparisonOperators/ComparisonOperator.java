/*
 * Pairs a URL search operator token with the local comparator that applies the same test to stored
 * data.
 */
package ca.obnelio.field.mobile.URLSearchBulider.ComparisonOperators;

import ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators.Comparators;

    public abstract class ComparisonOperator
  {
    public ComparisonOperator()
      {
      }

    public abstract String getComparisonOperator();


    public abstract Comparators getComparator();

  }
