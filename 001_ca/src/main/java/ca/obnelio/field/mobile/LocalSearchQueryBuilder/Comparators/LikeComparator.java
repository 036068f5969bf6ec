/*
 * Substring comparator: LIKE, with the value wrapped in % on both sides, so "pump" is bound as
 * "%pump%".
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators;

public class LikeComparator extends Comparators
  {

    public LikeComparator()
      {

      }

    public String postComparatorValue()
      {

        return "%";
      }

    public String getComparatorField()
      {

        return "LIKE";
      }

    public String preComparatorValue()
      {

        return "%";
      }

  }
