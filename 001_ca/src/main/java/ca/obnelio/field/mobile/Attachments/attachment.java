/*
 * Holds the data of one attachment as a bean. Each setter stores the new value and then announces
 * the old and new values through a PropertyChangeSupport, so bound views can follow edits. The
 * full constructor fills the document fields and derives fileName from the given path with
 * getFileNameFromPath. After that, setFilePath keeps the two in step by firing a filePath event
 * and then a fileName event. Most fields are public, so writing them directly changes the value
 * without any event.
 */
package ca.obnelio.field.mobile.Attachments;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class attachment {   
    /**
    * Attachment - This class represent structure of an attachment and its properties.
    * @param rfiOraseq - id of request for information
    * @param isSynched - for sync
    */
    
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public String rfiOraseq;
    public int isSynched;
    public String Description;
    public String fileName;
    public String filePath;
    public String sysrdObjectType;
    /**
     * Kept as a long, unlike the other sysrd identifiers, which are strings.
     */
    public long sysrdDocOraseq;
    public String sysrdPmdrOraseq;
    public String sysrdRevNum;
    public String SysrdDateYYYYMMDD;
    private String SysrdPartnCode;
    private String SysrdPartnTypeCode;
    private String SysrdContactCode;
    private String SysrdContactName;
    

    /**
     * Leaves every field at its default: strings null, and isSynched and sysrdDocOraseq 0.
     */
    public attachment() {
        super();
    }
    
    /**
     * Assigns fields directly rather than through the setters, so no change events fire, and
     * rfiOraseq, isSynched and Description stay unset. fPath must not be null, because
     * getFileNameFromPath reads its length.
     */
    public attachment(
      String sysrdObjectTypet
      , long sysrdDocOraseqt
      , String sysrdPmdrOraseqt
      , String sysrdRevNumt
      , String fPath
      , String SysrdDateYYYYMMDD 
      , String SysrdPartnCode 
      , String SysrdPartnTypeCode 
      , String SysrdContactCode 
      , String SysrdContactName  ) {
        super();
        this.sysrdObjectType = sysrdObjectTypet;
        this.sysrdDocOraseq = sysrdDocOraseqt;
        this.sysrdPmdrOraseq = sysrdPmdrOraseqt;
        this.sysrdRevNum = sysrdRevNumt;
        this.filePath = fPath;
        
        this.SysrdDateYYYYMMDD = SysrdDateYYYYMMDD; 
        this.SysrdPartnCode = SysrdPartnCode;
        this.SysrdPartnTypeCode = SysrdPartnTypeCode;
        this.SysrdContactCode = SysrdContactCode;
        this.SysrdContactName = SysrdContactName;
        // Runs after filePath is assigned, so the name is taken from the stored path.
        this.fileName = getFileNameFromPath(this.filePath);
    }
    
    /**
     * Scans from the end for the first '/' met, which is the last slash in the path, and returns
     * everything after it. For "/docs/a/report.pdf" the slash is at index 7, so the result is
     * substring(8), "report.pdf". With no slash the index stays -1 and the whole string comes
     * back, while a trailing slash, as in "dir/", yields an empty string. Only '/' counts as a
     * separator, and a null path throws NullPointerException.
     */
    public static String getFileNameFromPath(String filePath) {
      String name = "";
      int slashLocation = -1;
              
      for (int i = filePath.length() - 1; i >= 0; i--) {
             if (filePath.charAt(i) == '/'){
                slashLocation = i;
                break;
             }
      }
        name = filePath.substring(slashLocation + 1);
        return name;
    }

    /**
     * Fires the filePath event before updating fileName, so a listener reacting to filePath still
     * sees the previous fileName at that moment.
     */
    public void setFilePath(String filePath) {
        String oldFilePath = this.filePath;
        this.filePath = filePath;
        propertyChangeSupport.firePropertyChange("filePath", oldFilePath, filePath);
        this.setFileName(getFileNameFromPath(filePath));
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setRfiOraseq(String rfiOraseq) {
        String oldRfiOraseq = this.rfiOraseq;
        this.rfiOraseq = rfiOraseq;
        propertyChangeSupport.firePropertyChange("rfiOraseq", oldRfiOraseq, rfiOraseq);
    }

    public String getRfiOraseq() {
        return rfiOraseq;
    }

    public void setIsSynched(int isSynched) {
        int oldIsSynched = this.isSynched;
        this.isSynched = isSynched;
        propertyChangeSupport.firePropertyChange("isSynched", oldIsSynched, isSynched);
    }

    public int getIsSynched() {
        return isSynched;
    }

    public void setDescription(String Description) {
        String oldDescription = this.Description;
        this.Description = Description;
        propertyChangeSupport.firePropertyChange("Description", oldDescription, Description);
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Swaps the listener holder: listeners added earlier stay with the old object, and this change
     * event goes out on the new one.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
       
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        this.propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setSysrdObjectType(String sysrdObjectType) {
        String oldSysrdObjectType = this.sysrdObjectType;
        this.sysrdObjectType = sysrdObjectType;
        propertyChangeSupport.firePropertyChange("sysrdObjectType", oldSysrdObjectType, sysrdObjectType);
    }

    public String getSysrdObjectType() {
        return sysrdObjectType;
    }

    public void setSysrdPmdrOraseq(String sysrdPmdrOraseq) {
        String oldSysrdPmdrOraseq = this.sysrdPmdrOraseq;
        this.sysrdPmdrOraseq = sysrdPmdrOraseq;
        propertyChangeSupport.firePropertyChange("sysrdPmdrOraseq", oldSysrdPmdrOraseq, sysrdPmdrOraseq);
    }

    public String getSysrdPmdrOraseq() {
        return sysrdPmdrOraseq;
    }

    public void setSysrdRevNum(String sysrdRevNum) {
        String oldSysrdRevNum = this.sysrdRevNum;
        this.sysrdRevNum = sysrdRevNum;
        propertyChangeSupport.firePropertyChange("sysrdRevNum", oldSysrdRevNum, sysrdRevNum);
    }

    public String getSysrdRevNum() {
        return sysrdRevNum;
    }

    public void setSysrdDocOraseq(long sysrdDocOraseq) {
        long oldSysrdDocOraseq = this.sysrdDocOraseq;
        this.sysrdDocOraseq = sysrdDocOraseq;
        propertyChangeSupport.firePropertyChange("sysrdDocOraseq", oldSysrdDocOraseq, sysrdDocOraseq);
    }

    public long getSysrdDocOraseq() {
        return sysrdDocOraseq;
    }

    public void setSysrdDateYYYYMMDD(String SysrdDateYYYYMMDD) {
        String oldSysrdDateYYYYMMDD = this.SysrdDateYYYYMMDD;
        this.SysrdDateYYYYMMDD = SysrdDateYYYYMMDD;
        propertyChangeSupport.firePropertyChange("SysrdDateYYYYMMDD", oldSysrdDateYYYYMMDD, SysrdDateYYYYMMDD);
    }

    public String getSysrdDateYYYYMMDD() {
        return SysrdDateYYYYMMDD;
    }

    public void setSysrdPartnCode(String SysrdPartnCode) {
        String oldSysrdPartnCode = this.SysrdPartnCode;
        this.SysrdPartnCode = SysrdPartnCode;
        propertyChangeSupport.firePropertyChange("SysrdPartnCode", oldSysrdPartnCode, SysrdPartnCode);
    }

    public String getSysrdPartnCode() {
        return SysrdPartnCode;
    }

    public void setSysrdPartnTypeCode(String SysrdPartnTypeCode) {
        String oldSysrdPartnTypeCode = this.SysrdPartnTypeCode;
        this.SysrdPartnTypeCode = SysrdPartnTypeCode;
        propertyChangeSupport.firePropertyChange("SysrdPartnTypeCode", oldSysrdPartnTypeCode, SysrdPartnTypeCode);
    }

    public String getSysrdPartnTypeCode() {
        return SysrdPartnTypeCode;
    }

    public void setSysrdContactCode(String SysrdContactCode) {
        String oldSysrdContactCode = this.SysrdContactCode;
        this.SysrdContactCode = SysrdContactCode;
        propertyChangeSupport.firePropertyChange("SysrdContactCode", oldSysrdContactCode, SysrdContactCode);
    }

    public String getSysrdContactCode() {
        return SysrdContactCode;
    }

    public void setSysrdContactName(String SysrdContactName) {
        String oldSysrdContactName = this.SysrdContactName;
        this.SysrdContactName = SysrdContactName;
        propertyChangeSupport.firePropertyChange("SysrdContactName", oldSysrdContactName, SysrdContactName);
    }

    public String getSysrdContactName() {
        return SysrdContactName;
    }

    /**
     * setFilePath calls this with a derived name, but a direct call can set a name unrelated to
     * filePath.
     */
    public void setFileName(String fileName) {
        String oldFileName = this.fileName;
        this.fileName = fileName;
        propertyChangeSupport.firePropertyChange("fileName", oldFileName, fileName);
    }

    public String getFileName() {
        return fileName;
    }
}
