/*
 * Builds the display data for an object tile: a CSS icon class, a title, a subtitle and, for
 * annotations, a thumbnail path plus the file paths a viewer needs. The icon class comes from a
 * static type table, with checklist item types folded onto PMCHK and annotations shown as a
 * download icon while the drawing module is absent. The constructor does every lookup at once. For
 * an annotation it resolves the annotation record, first from stored annotations and then from
 * pending ones, and then its document and the latest revision holding it. From these it derives
 * the thumbnail location under the user's storage directory and copies a placeholder there if no
 * image exists. The getters only return the computed fields.
 */
package ca.obnelio.pm.field.navigation;

import beans.DrawingsBean;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.documents.Service.RevisionService;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.util.CmicObjectType;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * <p>Provides display info about an object based on the object type,
 * to be used in icons (thumbnails for field files).</p>
 * This bean provides:
 * <ul>
 * <li>CSS icon class (iconClass) based on the object type provided;
 * </li>
 * <li>Object title</li>
 * <li>Object subtitle</li>
 * </ul>
 **/
public class CmicObjectThumbnail {
    /**
     * Keys are object type codes, values are CSS class names used for the tile icon.
     */
    private static final HashMap<String, String> ICON_CLASSES = new HashMap<String, String>();


    static {
        ICON_CLASSES.put("PMRFI", "rfis");
        ICON_CLASSES.put("DMISSUE", "issues");
        ICON_CLASSES.put("CMMAST", "pci");
        ICON_CLASSES.put("PMCHK", "checklists");
        ICON_CLASSES.put("PMCHKLIST", "checklists");
        ICON_CLASSES.put("PMDAYJR", "journal");
        ICON_CLASSES.put("PMSBM", "submittal");
        ICON_CLASSES.put("PMPL", "punchlist");
        ICON_CLASSES.put("PMPLI", "punchlist");
        ICON_CLASSES.put("ANNOTATION", "file-pdf");
    }

    private String filePath;
    private String iconClass;
    private String title;
    private String subtitle;


    private String annotationName;
    private String annotationRevisionPath;
    private String annotationXfdfPath;
    private String annotationThumbnailPath;

    public static String getIconClass(String objectType) {
        String result = null;
        String type = objectType;
        if (CmicObjectType.isChecklistItemType(objectType))
            type = "PMCHK";

        if (type != null)
            result = ICON_CLASSES.get(type);

        // The drawing module state is queried on every call, whatever the type, though it only
        // changes the ANNOTATION result.
        DrawingsBean drawingsBean = new DrawingsBean();
        boolean isDrawingSetDownloaded = drawingsBean.isModuleInitialized();

        if ("ANNOTATION".equals(type) && !isDrawingSetDownloaded)
            result = "download";

        // Unknown or null types yield an empty string, so this method never returns null.
        if (result == null)
            result = "";
        return result;
    }



    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

    public CmicObjectThumbnail() {
        super();
    }



    //Helper method for calling the proper service:
    //First try with the Annotation Service; if the result's null pick it up from the pending annotations
    private Annotation findAnnotationByOraseq(Long objectOraseq) {
        Annotation a = new AnnotationService().findByOraseq(objectOraseq);
        if (a == null) {
            //Try with pending annotations...
            PendingAnnotationsHelper pa =
            (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");
            // The pending lookup may still return null; the constructor handles that by titling
            // the tile ANNOTATION.
            return pa.findPendingAnnotationByOraseq(objectOraseq);
        } else
            return a;
    }



    public CmicObjectThumbnail(String objectType, Long objectOraseq, String objectId) {
        // With a null type every field stays null, including filePath and iconClass.
        if (objectType != null) {
            // filePath starts empty so non-annotation tiles, and annotations with no matching
            // revision, expose an empty string rather than null.
            this.filePath = "";
            this.iconClass = getIconClass(objectType);


            switch (objectType) {
                case "DMISSUE":
                case "PMRFI":
                case "CMMAST":
                    // The title is the caller-supplied objectId; no lookup is done for these
                    // types.
                    this.title = objectId;
                    this.subtitle = "";
                    break;

                case "ANNOTATION":
                    Annotation a = findAnnotationByOraseq(objectOraseq);

                    // An unknown annotation leaves the subtitle and all annotation paths null.
                    if (a==null){
                        this.title = "ANNOTATION";
                        break;
                    }
                    long docOraseq = a.getPmanDocOraseq();

                    DocumentEntity document = new DocumentService().findByOraseq(docOraseq);

                    this.title = document.getPmdId();
                    this.subtitle = document.getPmdTitle();

                    List<RevisionEntity> revList = new RevisionService().retrieveRevisionList(docOraseq);
                    // Index into revList of the newest revision holding the annotation; -1 leaves
                    // the document title and subtitle set but no thumbnail or annotation paths.
                    int revIndex = new AnnotationService().findLatestRevisionNumberOfAnnotation(a, revList);
                    if (revIndex > -1) {  //Else skip
                        RevisionEntity revision = revList.get(revIndex);

                        // check for thumbnail exist in fs
                        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
                        String projOraseq = appMng.getTheAuthenticatedUser().getDefaultProjectOraseq();
                        // Example: storage dir /data/u, project 42, type code DWG and attachment
                        // directory r1 give /data/u/42/DWG/r1/thumbnail200x200.jpg.
                        String thumbnailFilePath =
                        appMng.getUserStorageDir().getAbsolutePath() + File.separator + projOraseq + File.separator +
                        document.getPmdTypeCode() + File.separator + revision.getPmdrAttDirectory() +
                        File.separator +"thumbnail200x200.jpg";
                        // The exposed path carries the OS base directory prefix, while the
                        // existence check and copy below use the unprefixed path.
                        this.filePath = ApplicationManager.getOSBaseDirPath() + thumbnailFilePath;
                        File thumbnailFile = new File(thumbnailFilePath);
                        // Copying the placeholder means an image exists at the expected path even
                        // before a real thumbnail is generated.
                        if (!thumbnailFile.exists())
                            ApplicationManager.copyResource(".adf/META-INF/images/no-thumbnail.png", thumbnailFilePath);

                        this.annotationName = a.getPmanName();
                        this.annotationRevisionPath = revision.getFilePath();
                        this.annotationXfdfPath = a.getContentFilePath();
                        this.annotationThumbnailPath = a.getThumbnailPath();
                    }
                    break;

                default:
                    // Checklist item types are detected by CmicObjectType rather than matched as
                    // fixed case labels, so they land in the default branch.
                    if (CmicObjectType.isChecklistItemType(objectType)){
                        this.title = objectId;
                        this.subtitle = "";
                    }
                    //Other object types get neither title nor subtitle

                    break;
            }

        }

    }

    public String getFilePath() {
        return filePath;
    }

    public String getIconClass() {
        return iconClass;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }




    public String getAnnotationName() {
        return annotationName;
    }

    public String getAnnotationRevisionPath() {
        return annotationRevisionPath;
    }

    public String getAnnotationXfdfPath() {
        return annotationXfdfPath;
    }

    public String getAnnotationThumbnailPath() {
        return annotationThumbnailPath;
    }


    /**
     * The change is fired through the newly installed support, so only listeners registered on
     * that instance are notified.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                  _propertyChangeSupport);
    }



    public PropertyChangeSupport getPropertyChangeSupport() {
        return _propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }


    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
