/*
 * Maps a bare comma URL token to an exact-match comparator, so the value is compared with ==
 * unchanged.
 */
package ca.obnelio.field.mobile.URLSearchBulider.ComparisonOperators;

import ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators.Comparators;
import ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators.EqualsComparator;

public class EqualsOperator extends ComparisonOperator
  {
    public EqualsOperator()
      {
      }

    public String getComparisonOperator()
      {

        return ",";
      }


    public Comparators getComparator()
      {

        // A new comparator is created on every call.
        return new EqualsComparator();
      }
  }
