/*
 * Records that an object was viewed by submitting an SQL insert-or-replace of its oraseq into
 * VIEWED_OBJECTS through the application's database operation queue. The returned Future tracks
 * that submitted statement.
 */
package sync;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.SQLException;
import java.util.concurrent.Future;

public class ViewStatus{
    public ViewStatus() {
        super();
    }
    
    public Future markObjectAsViewed(String oraseq) throws StatementDefinitionNotFoundException, DuplicateStatementDefinitionException, SQLException, InterruptedException{
         // Escape quotes so the value cannot break out of the SQL string literal
         String escapedOraseq = oraseq == null ? null : oraseq.replace("'", "''");
         // A null oraseq is concatenated as the text null, so the value stored is the string
         // 'null'.
         String sql = "Insert or replace into VIEWED_OBJECTS (objOraseq) values ('" + escapedOraseq + "')";
         GenericDatabaseOperations.ExecuteDatabaseStatement eds = new GenericDatabaseOperations.ExecuteDatabaseStatement();

         OperationParameter[] eds_etps = new OperationParameter[1];
         // The whole statement travels as the single parameter named STATEMENT.
         eds_etps[0] = new OperationParameter("STATEMENT", sql);

         eds.setParameters(eds_etps);
         
         return ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(eds);
    }
}
