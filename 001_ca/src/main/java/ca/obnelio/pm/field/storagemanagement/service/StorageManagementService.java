/*
 * Keeps one StorageInfo per document type for the current project, with each folder's size
 * measured on disk under extractdir and the list sorted from largest to smallest. init rebuilds
 * the list from DocumentTypeService, while updateStorageInfoList and updateStorageInfoFolderSize
 * measure folders again. Running downloads are tracked in a concurrent map from document type code
 * to its futures; a monitoring task receives that same map and checks it. Views are told to reload
 * the list through a provider refresh.
 */
package ca.obnelio.pm.field.storagemanagement.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.documentType.entity.DocumentType;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;
import ca.obnelio.pm.field.storagemanagement.task.StorageManagementDownloadMonitoringTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class StorageManagementService{
    private List<StorageInfo> storageInfoList;
    /**
     * The current project's folder, computed again by init so a project switch moves it.
     */
    public static String extractdir=ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath()+File.separator+ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    
    private List<String> downloadingList = new ArrayList<String>();
    /**
     * Maps each document type code to the futures of its download work. It is concurrent because
     * the monitoring task, which may run on another thread, also gets this map.
     */
    Map<String, ArrayList<Future>> downloadingMap =  new ConcurrentHashMap<String, ArrayList<Future>>();

    public StorageManagementService() {
        storageInfoList = new ArrayList<StorageInfo>();
    }
    
    
    /**
     * Runs in this order: recompute the folder for the current project, clear the list, then add
     * one entry per document type with downloadComplete true and its measured size, then sort. An
     * exception stops the loop and leaves the list partly built and unsorted.
     */
    public void init() {
        try {
            extractdir=ApplicationManager.getCurrentApplicationManager().getUserStorageDir().getAbsolutePath()+File.separator+ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
            storageInfoList.clear();
            List<String> docTypeNameList = new ArrayList<String>();
            List<String> docTypeCodeList = new ArrayList<String>();
            List<Double> folderSizeList = new ArrayList<Double>();

            DocumentTypeService dc =
                (DocumentTypeService)AdfmfJavaUtilities.getDataControlProvider("DocumentTypeService");
         
            for(DocumentType docType: dc.getDocumentTypes()){
                StorageInfo s=new StorageInfo(docType.getPmdgtTypeName(),docType.getPmdgtTypeCode(),true);
                updateStorageInfoFolderSize(s);
                storageInfoList.add(s);
            }
        Collections.sort(storageInfoList);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds file lengths recursively through subfolders. For example, a folder with a 100-byte file
     * and a subfolder holding a 50-byte file returns 150. A plain file returns its own length, and
     * a path that does not exist returns 0.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                }
                else
                    size += getFolderSize(file);
                }
            }
        else if (dir.isFile()) {
            size += dir.length();
            }
        return size;
        }
    
    public List<StorageInfo> getStorageInfoList() {
        return storageInfoList;
    }
    
    /**
     * Maps each type code to its preference expression. Entries that share a code collapse into
     * one key.
     */
    public void registerAutoDownloadPreferences(){
        HashMap<String,String> map = new HashMap<String,String>();
    
        for (StorageInfo info : getStorageInfoList()){
            map.put(info.getDocTypeCode(), StorageInfo.getPrefrenceString(info.getDocTypeCode()));
        }
        
    
    
        //register new prefereces
        ApplicationManager.getCurrentApplicationManager().setAutoDownloadPreferences(map);
        }
    
    


    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    public synchronized void refreshUI() {
        providerChangeSupport.fireProviderRefresh("storageInfoList");
    }
    
    /**
     * Only entries whose download has finished get the new size, so a folder that is still filling
     * keeps its earlier size until the download completes.
     */
    public void updateStorageInfoList(){
        for(StorageInfo storageInfo: storageInfoList){
            File file=new File(extractdir+File.separator+storageInfo.getDocTypeCode());
            double size=0;
            if(file.exists()){
                size=getFolderSize(file);
            }else{
                size=0;
            }
            if(storageInfo.isDownloadComplete())
                storageInfo.setFolderSize(size);
        }
    }
    
    /**
     * Unlike updateStorageInfoList, sets the size whatever the download state is.
     */
    public static void updateStorageInfoFolderSize(StorageInfo storageInfo) {
        File file=new File(extractdir+File.separator+storageInfo.getDocTypeCode());
        double size = 0;
            if(file.exists()){
                size=getFolderSize(file);
            }else{
                size=0;
            }
        storageInfo.setFolderSize(size);
    }
    
    /**
     * One index shared by calls for every doc type.
     */
    int count = 0;
    /**
     * Moves count forward by at most one per call, and only when the future at count is done or
     * null. It returns at once if the type has no list or every position has been passed.
     */
    public void test(String docType){
        
        ArrayList<Future> list = downloadingMap.get(docType);
        if(list==null||count>=list.size()){
            return;
        }
        Future f = list.get(count);
        if(f!=null&&f.isDone()){
            System.out.println("@@@@Future "+count+" - ****done****");
            count++;
        }else if(f==null){
        
            count++;
            System.out.println("@@@@NULL");
        }else{
            System.out.println("Future "+count+" - going");
        }
        
        
    }
    
    /**
     * Returns true when the type has no entry in the map, or when every future in its list is null
     * or done. It returns false at the first future that is still running.
     */
    public boolean isDownloadComplete(String docType){
        ArrayList<Future> list = downloadingMap.get(docType);
        if(list!=null){
            Iterator i = list.iterator();
            System.out.println("@@@Downloading "+docType+" list size: "+list.size()+" going");

        while (i.hasNext()) {
            Future f = (Future) i.next();
            if (f!=null&&!f.isDone()) {
                return false;
            }
        }
    }
        System.out.println("@@@Download complete");
        return true;
    }
    
    public void removeFromDownloadingList(String docType){
        downloadingMap.remove(docType);    
    }
    
    public void addToDownloadingList(String docType,ArrayList<Future> f){
        downloadingMap.put(docType,f);
    }
    
    /**
     * Gives the task the shared downloadingMap along with this type's futures, and runs it through
     * executeLocalOperation.
     */
    public void startMonitoring(StorageInfo storageInfo, String docType, ArrayList<Future> futureList){
            StorageManagementDownloadMonitoringTask downloadMonitoringTask = new StorageManagementDownloadMonitoringTask(storageInfo, docType, futureList,downloadingMap);
            ApplicationManager.getCurrentApplicationManager().executeLocalOperation(downloadMonitoringTask);
     }
    
}
