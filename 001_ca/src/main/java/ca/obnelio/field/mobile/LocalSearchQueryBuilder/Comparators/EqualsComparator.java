/*
 * Exact-match comparator: "==" with the value passed unchanged, giving the fragment "  ==  ? ".
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators;

public class EqualsComparator extends Comparators
  {

    public String getComparatorField()
      {

        return " == ";

      }

    public String postComparatorValue()
      {

        return "";
      }

    public String preComparatorValue()
      {

        return "";
      }
  }
