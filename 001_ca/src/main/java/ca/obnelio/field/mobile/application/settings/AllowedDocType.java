/*
 * Holds one document type's code and name as a bean whose setters notify listeners through a
 * single change-support object. It can also copy its code and name into view-scope EL variables,
 * so the page sees this type as the selected one.
 */
package ca.obnelio.field.mobile.application.settings;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;


public class AllowedDocType 
{
    private String docTypeCode;
    private String docTypeName;
    /**
     * Marked transient; every setter and both listener methods go through this object.
     */
    private transient PropertyChangeSupport  propertyChangeSupport = new PropertyChangeSupport(this);

    public AllowedDocType() 
    {
    }

    public void setDocTypeCode(String docTypeCode) {
        String oldDocTypeCode = this.docTypeCode;
        this.docTypeCode = docTypeCode;
        propertyChangeSupport.firePropertyChange("docTypeCode", oldDocTypeCode, docTypeCode);
    }

    public String getDocTypeCode() {
        return docTypeCode;
    }

    public void setDocTypeName(String docTypeName) {
        String oldDocTypeName = this.docTypeName;
        this.docTypeName = docTypeName;
        propertyChangeSupport.firePropertyChange("docTypeName", oldDocTypeName, docTypeName);

    }

    public String getDocTypeName() {
        return docTypeName;
    }


    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    public void setPropertyChangeSupport(PropertyChangeSupport propChangeSupport)
    {
        PropertyChangeSupport oldPropChangeSupport = propertyChangeSupport;
        propertyChangeSupport = propChangeSupport;
        // Listeners added so far stay on the old object, and the event fires through the
        // replacement; a null argument throws at this call.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropChangeSupport, propChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    /**
     * Writes the code first and the name second into view scope. Both values are read from this
     * bean, so set them before calling.
     */
    public void setSelectedDocType()
    {
        /* #{viewScope.selectedDocTypeCode} #{viewScope.selectedDocTypeName} */
         AdfmfJavaUtilities.setELValue("#{viewScope.selectedDocTypeCode}", getDocTypeCode() );
        System.out.println("this.getDocTypeCode(): " + this.getDocTypeCode() + "<>" + this.getDocTypeName() );
         AdfmfJavaUtilities.setELValue("#{viewScope.selectedDocTypeName}", getDocTypeName() );        
    }

}
