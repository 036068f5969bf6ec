/*
 * Records when the user's default project was downloaded. execute takes the timestamp string from
 * its first parameter and reads the default project's oraseq, code and name from the authenticated
 * user. It packs them into four OperationParameters, submits the inner database operation and
 * waits on its future when one is returned. The inner operation writes one PROJECT_TIMESTAMP row
 * with SQLite's INSERT OR REPLACE, so a row that collides on a unique key is replaced rather than
 * duplicated. Errors are rethrown at both levels, and the handler rethrows them as
 * RuntimeException.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.maf.sync.OperationParameter;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.Future;

public class UpdateProjectStamp extends ExecutableTask {

    /**
     * The parameter names are labels only. runTask reads the values by position, so setParameters
     * must pass oraseq, time, name and code in that order.
     */
    private class UpdateProjectStampOperation extends DatabaseOperation<Integer>{
    	public static final String PROJECT_ORASEQ_PARAMETER = "PROJECTORASEQ";
    	public static final String TIME_PARAMETER = "TIME";
    	public static final String PROJECT_NAME_PARAMETER = "PROJECT_NAME";
    	public static final String PROJECT_CODE_PARAMETER = "PROJECT_CODE";
    	
    	public UpdateProjectStampOperation() {
    		super();
    	}

    	public Integer runTask(){
    		try{	
    			OperationParameter[] parameters = getParameters();
    			// The oraseq must be a decimal numeric string, or Long.parseLong throws
    			// NumberFormatException, which is wrapped in a RuntimeException below.
    			String oraseq = (String)parameters[0].getValue();
    			String time = (String)parameters[1].getValue();
    			String projName = (String)parameters[2].getValue();
    			String projCode = (String)parameters[3].getValue();
    			
    		      
    			String sql = "Insert or replace into " +
    					        "PROJECT_TIMESTAMP " +
    					      "(ProjectOraseq , " +
    					        "ProjectDownloadDate, " +
    					        "ProjectName, " +
    					        "ProjectCode)" +
    					      " values (?, ?, ?, ?)";
    			PreparedStatement ps = getPreparedStatement(sql);
			    ps.setLong(1, Long.parseLong(oraseq));
			    
			    // The time string must follow "yyyy-MM-dd HH:mm:ss", with the time written like
			    // "14:05:09"; any other shape throws ParseException. A fresh format object per
			    // call means no SimpleDateFormat instance is shared between threads.
			    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    ps.setTimestamp(2, new Timestamp(dateFormat.parse(time).getTime()));
			    
			    ps.setString(3, projName);
			    ps.setString(4, projCode);
			    
			    // The Integer from executeAndCommit becomes the operation's result.
			    return executeAndCommit(ps, false);
    		}catch(Exception e){
    			e.printStackTrace(System.out);
    			throw new RuntimeException(e);
    		}
    	}    	
    }
    public UpdateProjectStamp(ExecutionMode mode) {
        super(mode);
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
    	return false;
    }

    @Override
    public Object execute(ExecutableTaskParameter[] etps) throws
        ExecutableTaskException {
        // etps must hold at least one element whose value is a String in the format above. An
        // empty array throws ArrayIndexOutOfBoundsException before the try, so it is not wrapped.
        String timeStamp = (String)etps[0].getValue();
        String projectOraseq =
        ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
          String projCode =
          ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectCode();
         String projName =          ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectName();
    	try{
    		
			UpdateProjectStampOperation upso = new UpdateProjectStampOperation();
            
            OperationParameter[] upso_etps = new OperationParameter[]{
			new OperationParameter(UpdateProjectStampOperation.PROJECT_ORASEQ_PARAMETER ,projectOraseq),
			new OperationParameter(UpdateProjectStampOperation.TIME_PARAMETER,timeStamp),
			new OperationParameter(UpdateProjectStampOperation.PROJECT_NAME_PARAMETER,projName),
			new OperationParameter(UpdateProjectStampOperation.PROJECT_CODE_PARAMETER,projCode)
			};
			upso.setParameters(upso_etps);
			
			// A null future means there is nothing to wait for. Otherwise get blocks until the row
			// is written, and a failure inside the operation arrives as ExecutionException,
			// wrapped below.
			Future f = ApplicationManager.getCurrentApplicationManager().submitDatabaseOperation(upso);
			if(f != null){
				f.get();
				return null;
			}else{
				return null;
			}
    		
    	}catch(Exception e){
    		throw new ExecutableTaskException(e);
    	}
        
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    @Override
    public void markComplete() throws ExecutableTaskException {

    }
}
