package ca.obnelio.maf.bindings;

/**
 * Gives a stored file's identifier and full name, read-write, and parent folder, read-only.
 */
public interface FileStorageDirectory {

  public String getUUID();
  public void setUUID(String uuid) ;
  public String getFullFileName() ;
  public void setFullFileName(String fullFileName) ;
  
  public String getParentFolderName() ;

}
