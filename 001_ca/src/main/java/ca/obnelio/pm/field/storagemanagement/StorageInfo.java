/*
 * Holds the local storage state of one document type: its name, its code, how many bytes its
 * folder takes, whether its download has finished, and its auto-download preference. The service
 * builds one instance per document type, sorts them by size and fills in the folder size. Setters
 * for size, deletability and download state notify listeners through a shared
 * PropertyChangeSupport. The auto-download flag is read from and written to an application-scope
 * EL preference whose key is built from the current project and the document type code.
 */
package ca.obnelio.pm.field.storagemanagement;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.drawingslocation.service.DrawingsLocationService;
import ca.obnelio.pm.field.storagemanagement.service.StorageManagementService;

import java.io.File;
import java.io.IOException;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class StorageInfo implements Comparable<StorageInfo> {
    private String docTypeName;
    private String docTypeCode;
    private double folderSize;
    private boolean enableDelete;
    /**
     * Starts as true, so an instance built by the service counts as finished unless a download
     * later sets this to false.
     */
    private boolean downloadComplete = true;
    
    /**
     * A null value means no value has been set on this instance yet, so the getter falls back to
     * the stored preference.
     */
    private Boolean autoDownloadSwitch = null;
    public static String AUTODOWNLOAD_DOCTYPE_PREF = "preferenceScope.application.storagemanagement.autodownload.";
    
    /**
     * Every notifying setter fires through this object, so listeners added before
     * setPropertyChangeSupport stay on the replaced support.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    public StorageInfo(String docTypeName, String docTypeCode, double folderSize,boolean downloadComplete) {
        this.docTypeName = docTypeName;
        this.docTypeCode = docTypeCode;
        this.folderSize=folderSize;
        this.downloadComplete=downloadComplete;
    }
    
    /**
     * folderSize stays 0 here until the service measures the folder.
     */
    public StorageInfo(String docTypeName, String docTypeCode, boolean downloadComplete) {
        this.docTypeName = docTypeName;
        this.docTypeCode = docTypeCode;
        this.downloadComplete=downloadComplete;
    }
    
    public String getKey() {
        return docTypeCode;
    }
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support, so only listeners already on it receive it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setDocTypeName(String docTypeName) {
        this.docTypeName = docTypeName;
    }

    public String getDocTypeName() {
        return docTypeName;
    }

    public void setDocTypeCode(String docTypeCode) {
        this.docTypeCode = docTypeCode;
    }

    public String getDocTypeCode() {
        return docTypeCode;
    }

    public void setFolderSize(double folderSize_new) {
        double old_folderSize = this.folderSize;
        this.folderSize = folderSize_new;
        propertyChangeSupport.firePropertyChange("folderSize", old_folderSize, folderSize_new);
    }

    public double getFolderSize() {
        return this.folderSize;
    }

    public void setEnableDelete(boolean enableDelete) {
        boolean old_enableDelete = this.enableDelete;
        this.enableDelete = enableDelete;
        // isEnableDelete does not read this field, so firing here only tells bound views to
        // re-read the derived value.
        propertyChangeSupport.firePropertyChange("enableDelete", old_enableDelete, enableDelete);
    }

    /**
     * Derived on every call: deletion is offered only when the folder holds bytes and no download
     * is still running.
     */
    public boolean isEnableDelete() {
        if(getFolderSize()<=0||!isDownloadComplete())
        return false;
        else
        return true;
    }

    @Override
    public int compareTo(StorageInfo u) {
        if (getFolderSize() > u.getFolderSize()) {
            return -1;
        }
        if (getFolderSize() < u.getFolderSize()) {
            return 1;
        }
        return 0;
    }
    /**
     * Truncates to two decimals and does not round, and falls back to KB below 1 MB. For example,
     * 1,500,000 bytes is 1.4305 MB, becomes 143 and then "1.43 MB". 1536 bytes is below 1 MB, so
     * it shows as "1.5 KB". 0 bytes returns "0 KB".
     */
    public String getFileSize() {
        double sizeMB=getFolderSize() / 1024 / 1024;
        String s=" MB";
        if(sizeMB<1){
            sizeMB=getFolderSize()/1024;
            s=" KB";
        }
        if(sizeMB==0){
            return "0 KB";
        }
        return ((int)(sizeMB*100)/100.0)+s;
    }

    /**
     * A value set on this instance wins. Otherwise the EL preference is read, and a null result or
     * any exception gives false.
     */
    public Boolean getAutoDownloadSwitch() {
        try{
            System.out.println("getPrefrenceString(this.getDocTypeCode()): "+getPrefrenceString(this.getDocTypeCode()));
            if(autoDownloadSwitch != null){
                return autoDownloadSwitch;
            }
            Boolean val = (Boolean)AdfmfJavaUtilities.getELValue(getPrefrenceString(this.getDocTypeCode()));
            if(val!=null)
                return val;
            else
                return false;
        }catch(Exception e){
            
        }
        return false;
        
    }

    public void setAutoDownloadSwitch(Boolean val) {
        
        try{
            // The cache is assigned before the EL write, so the getter returns the new value even
            // if the write throws.
            this.autoDownloadSwitch = val;
            AdfmfJavaUtilities.setELValue(getPrefrenceString(this.getDocTypeCode()), val);
        }catch(Exception e){
        }
    }
    
    /**
     * A null code gives an empty string. Otherwise it builds an EL expression of the form #{prefix
     * PO_<project number>.DT_<code>}, with the project part taken from getNumberForEL.
     */
    public static String getPrefrenceString(String docType){
        if(docType == null)
            return "";
        
        return "#{"+AUTODOWNLOAD_DOCTYPE_PREF+"PO_"+ DrawingsLocationService.getNumberForEL(ApplicationManager.getCurrentApplicationManager().getProjectOraseq())+".DT_"+docType+"}";
    }
    
    /**
     * Removes this type's folder under the service's extractdir, then sets the size to 0 and
     * deletability to false, so listeners see an empty entry.
     */
    public void deleteDirectory() {
        try{
            File file=new File(StorageManagementService.extractdir+File.separator+getDocTypeCode());
            delete(file);
            setFolderSize(0);
            setEnableDelete(false);
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Depth first: children are removed before their parent, and a directory is deleted only once
     * it lists as empty. A child that fails to delete therefore leaves its parent in place.
     */
    private void delete(File file)throws IOException{
        if(file.isDirectory()){
            if(file.list().length==0){
                file.delete();
            }
            else{
                String files[]=file.list();
                for(String temp:files){
                    File fileDelete=new File(file,temp);
                    delete(fileDelete);
                }
                if(file.list().length==0){
                    file.delete();
                }
            }
        }
        else{
            file.delete();
        }
    }
    
    public void setDownloadComplete(boolean downloadComplete) {
        boolean oldDownloadComplete = this.downloadComplete;
        this.downloadComplete = downloadComplete;
        // Because isEnableDelete reads this flag, changing it also changes whether delete is
        // offered.
        propertyChangeSupport.firePropertyChange("downloadComplete", oldDownloadComplete, downloadComplete);
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     *
     * @see PropertyChangeSupport#removePropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

}
