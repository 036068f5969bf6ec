/*
 * Runs the registered update tasks when the application sees a version change. registerTasks
 * supplies the list, and runUpdateTasks walks it in order. It skips tasks that are not newer than
 * the previous version and hands each remaining task object to the current ApplicationManager as a
 * database, local or media operation. Each submission is waited on before the next one starts, so
 * tasks run one after another, and any failure stops the run and is rethrown as an
 * ExecutableTaskException.
 */
package ca.obnelio.field.mobile.application.core;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.UpdateTask;
import ca.obnelio.field.mobile.application.util.Version;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.maf.sync.MediaOperation;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class UpdateManager 
{
    /**
     * application tasks that need to run when a new version is detected.
     */
    private List<UpdateTask> appTasks;


//========================================================================
// INJECTION METHODS
//========================================================================
    
    public void registerTasks(List<UpdateTask> updateTask )
    {
        // The list is kept by reference, not copied, and must be set before runUpdateTasks;
        // otherwise the iterator call fails and surfaces as an ExecutableTaskException.
        this.appTasks = updateTask;
    }
    
//========================================================================
// UTIL METHODS
//========================================================================
    
    public void runUpdateTasks(Version oldVersion ) throws ExecutableTaskException
    {
        try
        {
            // A null previous version means nothing runs at all, not even tasks that would pass
            // the version check.
            if( oldVersion == null )
                return;
        
            // run all the listed internal tasks
            for( Iterator<UpdateTask> updateTasks = this.appTasks.iterator(); updateTasks.hasNext(); )
            {
                UpdateTask task = updateTasks.next();            
                System.out.println( "(Update Manager) - Application update task version number: " + task.getValue() );
                Object theTask = task.getTaskObject();
                String taskOperationType = task.getTaskOperationType();
                // check if this is a newer version that the task we are trying to run
                if( theTask != null )
                {
                    if( oldVersion != null && task.isNewerThan(oldVersion) == false )
                        continue;
                    
                    // The type string is matched without regard to case; a task whose type matches
                    // none of the three names is skipped silently, and a null type throws and
                    // aborts the whole run.
                    if( taskOperationType.equalsIgnoreCase("DatabaseOperation") )
                    {
                        Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation( (DatabaseOperation)theTask );
                        // Blocking on get keeps the tasks in list order; an exception thrown
                        // inside the task arrives here wrapped by the Future and ends the loop
                        // through the catch block below.
                        f.get();
                    }
                    else if( taskOperationType.equalsIgnoreCase("LocalOperation") )
                    {
                        Future f = ApplicationManager.getCurrentApplicationManager().executeLocalOperation((LocalOperation)theTask);
                        f.get();
                    }
                    else if( taskOperationType.equalsIgnoreCase("MediaOperation") )
                    {                    
                        Future f = ApplicationManager.getCurrentApplicationManager().executeMediaOperation((MediaOperation)theTask);
                        f.get();
                    }
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            throw new ExecutableTaskException( "(Update Manager) - Application update task failed", e );
        }
    }        
}
