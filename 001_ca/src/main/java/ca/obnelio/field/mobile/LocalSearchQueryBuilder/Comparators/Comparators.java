/*
 * Base for SQL comparison fragments. Subclasses give the operator and the text that wraps a value,
 * and this class joins them.
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.Comparators;

public abstract class Comparators
  {
    public Comparators()
      {
      }

    public abstract String getComparatorField();

    public abstract String postComparatorValue();

    public abstract String preComparatorValue();

    public String getComparatorStatement()
      {

        // The operator is padded with spaces and followed by a placeholder, e.g. " LIKE ? ".
        return " "+getComparatorField()+" ? ";

      }


    public String getComparatorValue(String value)
      {

        return preComparatorValue()+value+postComparatorValue();
      }


  }
