/*
 * Counts a subclass's rows that have origin flag 2 and are not deleted, for the signed-in user's
 * current project, and publishes the count to an EL expression. Subclasses supply the table, the
 * column names and the EL expressions. updateNMCount builds a database operation that carries this
 * counter and the project key, then submits it to the application manager. When the operation's
 * runTask runs, it executes the count query and writes the result. Log counts are never queried;
 * callers pass them to updateLogCount, which writes them straight to the log expression.
 */
package ca.obnelio.field.mobile.MasterEntityCounter;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public abstract class EntityCounter implements CountUpdater {

    /**
     * The table and column names are pasted into the query text unquoted, so they must be plain
     * identifiers. The two EL names receive the counts.
     */
    public abstract String getTableName();
    public abstract String getOriginFlagFieldName();
    public abstract String getDefinedStatementName();
    public abstract String getNMELExpression();
    public abstract String getLogELExpression();
    public abstract String getProjectPK();

    /**
     * Takes its inputs from named parameters rather than from the enclosing instance, so both
     * parameters must be set before submission.
     */
    private class GetNewOrModifiedEntityCountOperation extends DatabaseOperation.ReadDatabaseOperation<Integer> {
      /**
       * getNewOrModifiedEntityCount must set the values under exactly these names.
       */
      public static final String ENTITY_COUNTER_PARAMETER    = "ENTITY_COUNTER";
      public static final String ORASEQ_PARAMETER             = "ORASEQ";

      /**
       * Rebuilt on every run from the parameter array. If a name repeats, the last value wins.
       */
      private Hashtable<String,Object> parameterValues;

      public GetNewOrModifiedEntityCountOperation() {
      }

      public Integer runTask()
      {
          try
          {
              // perform null check for parameters
              if(super.parameters == null) {
                  // Without parameters no query runs and the EL value is left unchanged.
                  return null;
              }

              // convert parameters to a hashtable ...
              this.parameterValues = new Hashtable<String,Object>();
              for(int i=0;i<super.parameters.length;i++) {
                  parameterValues.put(parameters[i].getName(),parameters[i].getValue());
              }

              int nmCount = 0;

              // A wrong type here throws ClassCastException, and a missing counter throws
              // NullPointerException. Both are wrapped and rethrown below.
              EntityCounter theEntityCounter = (EntityCounter) parameterValues.get(ENTITY_COUNTER_PARAMETER);
              Long oraseq                    = (Long) parameterValues.get(ORASEQ_PARAMETER);


              // counts locally created entities (origin flag 2) of the project that are not deleted
              String countQuery = "SELECT COUNT(*)"+
                      " FROM "+theEntityCounter.getTableName()+
                      " WHERE "+theEntityCounter.getProjectPK()+
                      " = '"+oraseq+"'"+
                      " AND "+theEntityCounter.getOriginFlagFieldName()+
                      " = "+2+" AND TIME_DELETED is null";

              Statement stmt = null;
              ResultSet rs = null;
              try
              {
                  stmt = super.createDatabaseStatement();

                  rs = stmt.executeQuery(countQuery);
                  // COUNT(*) always returns one row, so the result of next() is not checked.
                  rs.next();
                  nmCount = rs.getInt(1);
              }
              finally
              {
                  // The nested finally blocks close the result set, then the statement, then the
                  // connection, and each step runs even if the one before it throws.
                  try
                  {
                      if (rs != null) rs.close();
                  }
                  finally
                  {
                      try
                      {
                          if (stmt != null) stmt.close();
                      }
                      finally
                      {
                          // The application manager's connection is closed after every count,
                          // whether or not the query succeeded.
                          ApplicationManager.getCurrentApplicationManager().closeDatabaseConnection();
                      }
                  }
              }

              // The count is stored as a string, e.g. 3 becomes "3".
              AdfmfJavaUtilities.setELValue(theEntityCounter.getNMELExpression(),String.valueOf(nmCount));


              return nmCount;
          }
          catch (Exception e)
          {
              // Failures are printed and rethrown unchecked, so the EL value keeps its previous
              // count.
              e.printStackTrace(System.out);
              throw new RuntimeException(e);
          }

      }

    }

    /**
     * Returns 0. The real count reaches callers only through the EL expression written by runTask.
     */
    private int getNewOrModifiedEntityCount()
    {
        int nmCount = 0;

        try
        {
            // Boxed as a Long below to match the cast in runTask.
            long oraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();

            GetNewOrModifiedEntityCountOperation gnomeco = new GetNewOrModifiedEntityCountOperation();
              OperationParameter[] gnomeco_etps =                       new OperationParameter[2];
              gnomeco_etps[0] = new OperationParameter(GetNewOrModifiedEntityCountOperation.ENTITY_COUNTER_PARAMETER, this);
              gnomeco_etps[1] = new OperationParameter(GetNewOrModifiedEntityCountOperation.ORASEQ_PARAMETER, Long.valueOf(oraseq));

              gnomeco.setParameters(gnomeco_etps);
              // When the operation runs is up to the application manager. Setup exceptions are
              // printed and not rethrown.
              ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(gnomeco);


        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }

        return nmCount;
    }



    /**
     * The new count appears in the NM expression, not as a return value.
     */
    public void updateNMCount()
    {

      getNewOrModifiedEntityCount();
    }

    /**
     * No query runs here; the caller's number is written directly, e.g. 5 becomes "5".
     */
    public void updateLogCount(int newLogCount)
    {
      AdfmfJavaUtilities.setELValue(getLogELExpression(),String.valueOf(newLogCount));
    }

}
