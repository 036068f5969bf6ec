/*
 * Union operator that joins search conditions with a space-padded OR.
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.UnionOperators;

public class OROperator implements UnionOperator
  {
    public OROperator()
      {
      }


      public String getComparatorField()
        {

          return " OR ";
        }


  }
