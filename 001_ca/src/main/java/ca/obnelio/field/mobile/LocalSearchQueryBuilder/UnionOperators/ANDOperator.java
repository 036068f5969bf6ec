/*
 * Union operator that joins search conditions with a space-padded AND.
 */
package ca.obnelio.field.mobile.LocalSearchQueryBuilder.UnionOperators;

public class ANDOperator implements UnionOperator
  {
    public ANDOperator()
      {
      }


        public String getComparatorField()
          {

            return " AND ";
          }


  }
