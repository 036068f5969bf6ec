/*
 * Maps the ",contains," URL token to a LIKE comparator, so a contains search for "abc" is matched
 * locally against "%abc%".
 */
package ca.obnelio.field.mobile.URLSearchBulider.ComparisonOperators;

import ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators.Comparators;
import ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators.LikeComparator;

public class ContainsOperator extends ComparisonOperator
  {
    public ContainsOperator()
      {
      }

    public String getComparisonOperator()
      {

        return ",contains,";
      }

    public Comparators getComparator()
      {

        return new LikeComparator();
      }
  }
