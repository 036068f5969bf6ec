/*
 * Relays each property change on an observed object to the container's JavaScript function
 * storeData in the current feature. It passes the object's name, parent, type and identifier
 * together with the changed property name and its new value.
 */
package ca.obnelio.field.mobile.application.events;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeEvent;
import oracle.adfmf.java.beans.PropertyChangeListener;

public class LocalStorageEvenetListener implements PropertyChangeListener 
{  
    String localObjectName;
    String parentObject;
    String objectType;
    String objOraseq;
    
    /**
     * The numeric sequence is stored as its decimal string, e.g. 1042 becomes "1042", so both
     * constructors leave objOraseq as a string.
     */
    public LocalStorageEvenetListener( String objectName, String parentObject, String objectType, long oraseq )
    {        
        this.localObjectName = objectName;
        this.parentObject = parentObject;
        this.objectType = objectType;
        this.objOraseq = Long.toString( oraseq );
    }  
    
    public LocalStorageEvenetListener( String objectName, String parentObject, String objectType, String id )
    {        
        this.localObjectName = objectName;
        this.parentObject = parentObject;
        this.objectType = objectType;
        this.objOraseq = id;
    }

    @Override public void propertyChange(PropertyChangeEvent evt) 
    {
           AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
             "storeData",
             new Object[] { localObjectName, parentObject, objectType, objOraseq, evt.getPropertyName(), evt.getNewValue()});
    }
 
}
