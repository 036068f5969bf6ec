/*
 * Base for checks that a record exists in a table named by subclasses. Its helpers build a WHERE
 * clause of placeholders and bind string values to them in the same order.
 */
package ca.obnelio.field.mobile.EntityValidator.Validation.ValidationTypes;

import ca.obnelio.field.mobile.EntityValidator.Validation.Validation;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;

public abstract class ExistValidation implements Validation
  {
    public abstract String getTableName();

    public abstract String getPreparedStatementName();

    public ExistValidation()
      {

      }



    @Override
    public boolean validate(HashMap criteria)
      {

        return false;
      }


    /**
     * Joins each name as "name = ?" with AND, so [A, B] gives "A = ? AND B = ? ". At least one
     * name is needed, because get(0) is read first.
     */
    private String getCriteria(List critNames)
      {
        StringBuffer sb = new StringBuffer(critNames.get(0)+" = ?");

        for(int i=1;i<critNames.size();i++)
          {
            sb.append(" AND "+critNames.get(i)+" = ? ");
          }

        return sb.toString();
      }


    private void setPreparedStatement(List psValues , PreparedStatement pStmt) throws Exception
      {
        // JDBC parameter indexes start at 1
        for(int i=0;i<psValues.size();i++)
          {
            // Each value is cast to String, so its position must match its name's position in
            // getCriteria.
            pStmt.setString(i + 1,(String)psValues.get(i));
          }
      }

  }
