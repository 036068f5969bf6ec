/*
 * Pairs a version string, handed to the Version superclass, with an arbitrary task object and an
 * operation type string, all exposed unchanged through getters.
 */
package ca.obnelio.field.mobile.application;

import ca.obnelio.field.mobile.application.util.Version;

public class UpdateTask extends Version {
    
    private Object obj;
    private String operationType;
    
    public UpdateTask(String version, Object obj, String operationType){
        super(version);
        this.obj = obj;
        this.operationType = operationType;
    }
    
    public Object getTaskObject(){
        return obj;
    }
    
    public String getTaskOperationType(){
        return operationType;
    }

}
