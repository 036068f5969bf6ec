/*
 * Backs a dashboard page: it keeps the project lists and search text the page binds to, and turns
 * a picked or captured file into a pending document shown in a sliding window. selectAttachment
 * and takePhoto get a path from AttachmentService and store it in tempPath. Only a non-empty path
 * goes on to processPendingDocumentChanges, which adds a PendingDocument row and opens the
 * document change log feature. searchProjects reads the criteria back through the bean's page-flow
 * EL name and passes it to a data control method, and loadMoreProjects starts a ProjectsLoader.
 * The setters for search text, media, RFI and temp path fire events through one shared support
 * object.
 */
package ca.obnelio.field.mobile.dashboard;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.pendingdocuments.Entity.PendingDocument;
import ca.obnelio.pm.field.pendingdocuments.service.PendingDocumentsService;
import ca.obnelio.pm.field.pmmedia.entity.Media;
import ca.obnelio.pm.field.rfi.entity.Rfi;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DashboardView {
    /**
     * EL name that searchProjects uses to look this bean up again; if nothing is found there, an
     * empty criteria string is sent.
     */
    public static final String DASHBOARD_VIEW_BEAN= "#{pageFlowScope.DashboardViewBean}";
    private List projects;
    private List recentProjects;
    private String projectSearchCriteria;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private Rfi rfiObj;
    private Media mediaObj;
    private String tempPath;

    /**
     * Both lists are created once here and later only refilled by the setters, so getProjects and
     * getRecentProjects never return null.
     */
    public DashboardView() {
        projects = new ArrayList();
        recentProjects = new ArrayList();
        rfiObj = new Rfi();
        mediaObj = new Media();
    }

    public void setProjectSearchCriteria(String txt) {
        String oldSearchCriteria = this.projectSearchCriteria;
        this.projectSearchCriteria = txt;
        propertyChangeSupport.firePropertyChange("projectSearchCriteria", oldSearchCriteria, projectSearchCriteria);
    }

    public String getProjectSearchCriteria() {
        return projectSearchCriteria;
    }

    public void setProjects(List projects) {
        // The list instance is kept and refilled rather than replaced, so holders of getProjects
        // see the new contents. Passing that same list empties it, because clear runs before
        // addAll, and a null argument throws NullPointerException after the clear.
        this.projects.clear();
        this.projects.addAll(projects);
    }

    public List getProjects() {
        return projects;
    }

    public void setRecentProjects(List recentProjects) {
        // Same keep-and-refill rule as setProjects, including the empty result when passed its own
        // list.
        this.recentProjects.clear();
        this.recentProjects.addAll(recentProjects);
    }

    public List getRecentProjects() {
        return recentProjects;
    }

    public void addAttachmentsToFeature(ActionEvent ae) {
        AdfmfJavaUtilities.setELValue("#{applicationScope.insertAttachments}",
                                      true);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setMediaObj(Media mediaObj) {
       Media oldMediaObj=this.mediaObj;
       this.mediaObj = mediaObj;
       propertyChangeSupport.firePropertyChange("mediaObj", oldMediaObj, mediaObj);
    }

    public Media getMediaObj() {
        return mediaObj;
    }


    public String selectAttachment() {
        System.out.println("selectAttachment......");
       AttachmentService service_=new AttachmentService();
       // The record key comes from ApplicationManager.requestOraseq; the other two arguments are
       // empty strings.
       String path=service_.selectAttachmentOld(ApplicationManager.getCurrentApplicationManager().requestOraseq(),"","");
       // tempPath is set even when no file was chosen, so a null or empty path replaces the
       // previous value.
       setTempPath(path);
       if(path!=null&&!path.isEmpty()){
           processPendingDocumentChanges(path);
       }
        // The outcome is an empty string whether or not a file was picked.
        return "";
    }

    public String takePhoto() {
        AttachmentService service_=new AttachmentService();
        String path=service_.captureAttachment("") ;
        // As in selectAttachment, a null or empty capture result still overwrites tempPath but
        // adds no pending document.
        setTempPath(path);
        //add it to the pending document changes
        if(path!=null&&!path.isEmpty()){
            processPendingDocumentChanges(path);
        }
        return "";
    }
    
    public void processPendingDocumentChanges(String path) {
        // Any exception, such as a failed cast or a missing data control, is swallowed. If it
        // happens after addRow, the row stays added but no window is shown.
        try {
                System.out.println("processPendingDocumentChanges.....");
                //create a pending document record for the file and add it to the service.
                PendingDocumentsService pds =(PendingDocumentsService)AdfmfJavaUtilities.getDataControlProvider("PendingDocumentsService");
                File afile=new File(path);
                PendingDocument pd=new PendingDocument();
                // The pending record gets the file's name, the current time as its timestamp and a
                // true flag, with the other arguments null or zero.
                pd.createPendingRecordAndFile(afile,null,null,null,null,0,null,afile.getName(),null,new Timestamp(System.currentTimeMillis()),true);
                pds.addRow(pd);
                AdfmfContainerUtilities.resetFeature("ca.obnelio.pm.field.documentchangelog", false);
                AdfmfSlidingWindowOptions windowOptions = new AdfmfSlidingWindowOptions();
                windowOptions.setStyle("overlaid");
                // Screens wider than 600 get a 65% window sliding in from the right. A width of
                // 600 or less, for example exactly 600, gets a full-size window from the bottom.
                if(DeviceManagerFactory.getDeviceManager().getScreenWidth() > 600){
                    windowOptions.setSize("65%");
                    windowOptions.setDirection("right");
                    windowOptions.setLayoutPriority("horizontal");
                }else{
                    windowOptions.setSize("100%");
                    windowOptions.setDirection("bottom");
                    windowOptions.setLayoutPriority("horizontal");
                }
                windowOptions.setAnimationStyle("slide_in");
                String slidingWindowDrawer =
                    AdfmfSlidingWindowUtilities.create("ca.obnelio.pm.field.documentchangelog");

                AdfmfJavaUtilities.setELValue("#{applicationScope.pendingDocumentsSlidingWindow}",
                                                  Boolean.TRUE);
                //Show background shading
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.showBackgroundShadow}",
                                              Boolean.TRUE);

                AdfmfSlidingWindowUtilities.show(slidingWindowDrawer, windowOptions);
            } catch (Exception e) {
                // failures are ignored
            }
    }


    public void loadMoreProjects(RangeChangeEvent rangeChangeEvent) {
        // Each range change starts a new ProjectsLoader; nothing from the event is read.
        new ProjectsLoader().start();
    }
    
    public void searchProjects(ActionEvent ae){
        // The criteria comes from the bean found at DASHBOARD_VIEW_BEAN, not from this instance's
        // field; a null lookup sends an empty string.
        Object o = AdfmfJavaUtilities.getELValue(DASHBOARD_VIEW_BEAN);
         DashboardView dv = o == null ? null : (DashboardView) o;
         String criteria = dv == null ? "" : dv.getProjectSearchCriteria();
         // The three lists are parallel: index 0 of each gives the name, value and String type of
         // the single argument.
         List argNames=new ArrayList();
         argNames.add("searchCriteria");
         List argVals=new ArrayList();
         argVals.add(criteria);
         List argTypes=new ArrayList();
         argTypes.add(new String().getClass());
        try {
            // If the data control call fails, the stack trace is printed and the method returns
            // normally.
            AdfmfJavaUtilities.invokeDataControlMethod("pmrfiProjectsDC",null,"populateProjectListWithSearchCriteria",argNames,argVals,argTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the newly assigned support, and a null argument throws
        // NullPointerException.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    public void setupAttachmentsForObject(String path,String objType) {
    
        try{
            // A new Rfi built from the user's default project key replaces rfiObj and fires its
            // event before any path check, so it is replaced even when nothing is attached. A
            // non-numeric key makes parseLong throw, and the catch below prints it.
            setRfiObj(new Rfi(Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq())));
            if (path != null && !path.equals("")) {
                File imported = new File(path);
                String filepath = imported.getAbsolutePath();
                // Only objType PMRFI adds anything, and a null objType with a non-empty path
                // throws NullPointerException into the catch. Every occurrence of the base
                // directory path is removed from the stored path, so with a base of /base the file
                // /base/x/a.jpg is stored as /x/a.jpg.
                if (objType.equals("PMRFI"))
                    getRfiObj().getAttachmentService().addAttachmentToList(filepath.replace(ApplicationManager.getOSBaseDirPath(),""),getRfiObj().getPmrfiRfiOraseq(),objType,true);
            }
        }catch(Exception e){
        
                e.printStackTrace();
        }
    }

    public void setRfiObj(Rfi rfiObj) {
        Rfi oldRfiObj=this.rfiObj;
        this.rfiObj = rfiObj;
        propertyChangeSupport.firePropertyChange("rfiObj", oldRfiObj, rfiObj);
    }

    public Rfi getRfiObj() {
        return rfiObj;
    }

    public void setTempPath(String tempPath) {
        String oldTemPath=this.tempPath;
        this.tempPath = tempPath;
 propertyChangeSupport.firePropertyChange("tempPath", oldTemPath, tempPath);
    }

    public String getTempPath() {
        return tempPath;
    }
}
