/*
 * Holds a stored file's identifier, full name and parent folder name behind the
 * FileStorageDirectory interface. Only parent folder changes are announced to listeners through
 * the property-change support; the other setters assign silently.
 */
package ca.obnelio.maf.bindings;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class FileStorageDirectoryImpl implements FileStorageDirectory {
  private String uuid;
  private String fullFileName;

  private String parentFolderName;
  /**
   * Created with this object as event source, so listeners added below receive events whose source
   * is this directory entry.
   */
  private PropertyChangeSupport _propertyChangeSupport =   new PropertyChangeSupport(this);
  
  public FileStorageDirectoryImpl(String uuid,String fullFileName,String parentFolderName) {
    this.uuid = uuid;
    this.fullFileName = fullFileName;
    this.parentFolderName = parentFolderName;
    
  }

  /**
   * Leaves the parent folder name null until setParentFolderName is called.
   */
  public FileStorageDirectoryImpl(String uuid,String fullFileName) {
    this.uuid = uuid;
    this.fullFileName = fullFileName;
  }  
 
  public String getUUID() {
    return uuid;
  }

  public void setUUID(String uuid) {
    this.uuid = uuid;
  }

  public String getFullFileName() {
    return fullFileName;
  }

  public void setFullFileName(String fullFileName) {
    this.fullFileName = fullFileName;
  }

  public String getParentFolderName() {
    return parentFolderName;
  }

  /**
   * The old value is captured before assignment so the "parentFolderName" event carries both.
   */
  public void setParentFolderName(String parentFolderName) {
    String oldParentFolderName=this.parentFolderName;
    this.parentFolderName = parentFolderName;
    _propertyChangeSupport.firePropertyChange("parentFolderName", oldParentFolderName, parentFolderName);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }
}
