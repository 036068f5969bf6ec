package ca.obnelio.field.mobile.application.core;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.sync.ExecutorOperation;
import ca.obnelio.maf.sync.TaskExecutor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Encapsulates functionality required to execute a database operation 
 * asynchronously.  Subclasses should execute only one operation at a time so that
 * any errors are easy to track down.  However, for performance reasons,
 * operations that aren't likely to throw SQLExceptions may perform multiple operations
 * at a time.
 * 
 * @see DatabaseManager
 */
public abstract class DatabaseOperation<T> extends ExecutorOperation<T>
{
    /**
     * just used to copy an exception with the full stack trace if
     * necessary.  This is necessary becausse asynchronous events sometimes
     * happen during execution so we lose the context on where things originated.
     */
    private Exception creationTimeException;
    
    private DatabaseManager databaseManager; 

//===========================================================
// CTOR
//===========================================================
    
    /**
     * Creates a new database operation.
     */
    public DatabaseOperation()
    {
        super(TaskExecutor.DATABASE);
        this.setFeatureContext(AdfmfJavaUtilities.getFeatureContext());
        this.creationTimeException = new Exception();
        this.databaseManager = ApplicationManager.getCurrentApplicationManager().getDatabaseManager();
    }
            
//===========================================================
// ACCESSOR METHODS
//===========================================================    

    /**
     * Get exception created when this operation was constructed.  This allows use to get
     * better stack traces.
     * 
     * @return exception holding the creation stack
     */
    public Exception getCreationTimeException()
    {
        return this.creationTimeException;
    }
       
//===========================================================
// UTILITY METHODS
//===========================================================    
    
    /**
     * Get prepared statement from connection.
     * 
     * @param sql SQL statement to prepare
     * @return prepared statement
     * @throws ExecutableTaskException
     * @throws InterruptedException 
     * @throws SQLException 
     * @throws StatementDefinitionNotFoundException 
     */
    protected PreparedStatement getPreparedStatement(String sql) throws StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutableTaskException        
    {      
        PreparedStatement ps = this.databaseManager.getDatabaseConnection().prepareStatement(sql);

        // clear all parameters
        ps.clearParameters();
        ps.clearBatch();
        
        return ps;
    }    
 
    /**
     * Executes supplied statement and returns the number of rows that were affected.
     * Failures are logged, rolled back and rethrown to the caller.
     * 
     * @param ps statement to execute
     * @param isBatch whether this is a batch operation
     * @return number of affected rows 
     * @throws SQLException 
     * @throws InterruptedException 
     * @throws ExecutableTaskException 
     */
    protected int executeAndCommit(PreparedStatement ps, boolean isBatch) throws SQLException, InterruptedException, ExecutableTaskException
    {  
        int cnt = 0;
        try
        { 
            try        
            {
                // execute all batch operations
                if( isBatch )
                {
                    int[] clist = ps.executeBatch();
                    for( int c : clist )
                        cnt += c;
                }          
                else
                    cnt = ps.executeUpdate();
                
                this.databaseManager.commitDatabaseConnection();
            } 
            catch( Exception e ) 
            {                    
                System.out.println( "********************** Database Operation Execute Exception **********************" );
                e.printStackTrace(System.out);
                System.out.println( "********************** Database Operation Creation Stack **********************" );
                this.creationTimeException.printStackTrace(System.out); 
                System.out.println( "********************** Database Operation Creation Stack **********************" );
                System.out.println( "********************** Database Operation Execute Exception **********************" );     
                
                this.databaseManager.rollbackDatabaseConnection();
                throw e;
            }    
        }
        finally
        {
            ps.clearParameters();
            ps.clearBatch();
        }
        return cnt;
    }
    
    /**
     * Execute SQL statement but don't commit
     * 
     * @param ps
     * @param isBatch
     * 
     * @throws SQLException 
     * @throws InterruptedException 
     * @throws ExecutableTaskException 
     */
    protected void executeSql(PreparedStatement ps, boolean isBatch) throws SQLException, InterruptedException, ExecutableTaskException
    {    
        try
        {         
            // execute all batch operations
            if( isBatch )
                ps.executeBatch();       
            else
                ps.executeUpdate();
        }
        catch( SQLException se )
        {
            this.databaseManager.rollbackDatabaseConnection();
            throw se;
        }
        catch( Exception e ) 
        {                    
            System.out.println( "********************** Database Operation Execute Exception **********************" );
            e.printStackTrace(System.out);
            System.out.println( "********************** Database Operation Creation Stack **********************" );
            this.creationTimeException.printStackTrace(System.out); 
            System.out.println( "********************** Database Operation Creation Stack **********************" );
            System.out.println( "********************** Database Operation Execute Exception **********************" );     
            
            // rethrow the exception to the calling method
            throw e;
        }
    }
    
    /**
     * Commit SQL statements that have been executed but not committed.
     * 
     * @throws SQLException 
     * @throws InterruptedException 
     * @throws ExecutableTaskException 
     */
    protected void commitSql() throws SQLException, InterruptedException, ExecutableTaskException
    {
        try
        {                    
            this.databaseManager.commitDatabaseConnection();
        }
        catch( SQLException se )
        {
            this.databaseManager.rollbackDatabaseConnection();
            throw se;
        }
        catch( Exception e ) 
        {                    
            System.out.println( "********************** Database Operation Execute Exception **********************" );
            e.printStackTrace(System.out);
            System.out.println( "********************** Database Operation Creation Stack **********************" );
            this.creationTimeException.printStackTrace(System.out); 
            System.out.println( "********************** Database Operation Creation Stack **********************" );
            System.out.println( "********************** Database Operation Execute Exception **********************" );     
            
            // rethrow the exception to the calling method
            throw e;
        }
    }
    
    /**
     * Get this operations database manager.
     * 
     * @return database manager
     */
    protected DatabaseManager getDatabaseManager()
    {
        return this.databaseManager;
    }
//===========================================================
// INNER CLASSES
//===========================================================        
    
    /**
     * This class should be used only for read operations.
     */
    public abstract static class ReadDatabaseOperation<T> extends DatabaseOperation<T>
    {
        
        //===========================================================
        // UTIL METHODS
        //===========================================================
        
        /**
         * Create a database statement. 
         * 
         * @throws SQLException 
         * @throws InterruptedException 
         */
        protected Statement createDatabaseStatement() throws SQLException, InterruptedException
        {
            return super.getDatabaseManager().getDatabaseConnection().createStatement();
        }      
    }
}
