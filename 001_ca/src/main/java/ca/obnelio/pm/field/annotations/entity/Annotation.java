/*
 * Represents one drawing annotation as a synced entity row of table PmAnnotation, whose XFDF
 * content lives as a file under the project's annotations directory. A new annotation is built
 * from the signed-in user and ApplicationManager, or read from JSON by fromJSON, which decodes
 * Base64 content into that file. The row is stored through Entity's insertRow, updateRowAndChild
 * or updateRow. A sync job from generateJob is then run and awaited when a connection is
 * available. Two child services hold related attachments and related-object links; selectChild and
 * loadRelatedObjects fill them using this annotation's oraseq, and saveSysRelObjects saves the
 * first link.
 */
package ca.obnelio.pm.field.annotations.entity;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.securityroles.DrawingManagementPrivileges;
import ca.obnelio.field.mobile.application.securityroles.PermissionDeniedException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.annotations.AnnotationSyncJobHandler;
import ca.obnelio.pm.field.annotations.service.AnnotationService;
import ca.obnelio.pm.field.annotations.service.AnnotationServiceException;
import ca.obnelio.pm.field.annotations.service.XfdfAnnotationsService;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Entity mapped to table PmAnnotation with the single key column PmanOraseq; it also implements
 * JSONDeserializable so fromJSON can build instances from server data.
 */
public class Annotation extends Entity implements JSONDeserializable{

  private Date pmanGlobalUpdateDate;
  private String pmanCreatorPartnTypeCode;
  private String pmanCreatorContactCode;

  /**
   * pmanOraseq identifies this annotation; pmanDocOraseq names the drawing document and picks the
   * annotations directory; pmanProjOraseq is taken from the current project.
   */
  private long pmanProjOraseq;
  private long pmanDocOraseq;
  private long pmanOraseq;
  private String pmanName;
  private int pmanCreationRevNum;
  /**
   * Set to -1 by the creating constructor, not to a revision number.
   */
  private int pmanHideAsOfRevNum;
  private Date pmanCreationDate;

  private Date pmanLastUpdateDate;
  private String pmanCreatorId;
  private String pmanCreatorPartnCode;
  private String pmanLastModifierId;
  private String pmanLastModifierPartnCode;
  private String pmanLastModifierPtypeCode;
  private String pmanLastModifierContctCode;
  private Date pmanPublicationDate;
  private String pmanContentFilename;
  /**
   * Sync status from SyncFlags (STATUS_NEW or STATUS_MODIFIED in the save paths); transient, and
   * every change is fired as a property change.
   */
  private transient int pmanSYNC_FLAG;

  /**
   * Both child services are created in the no-argument constructor so setters, selectChild and
   * accessChildArray can use them without null checks.
   */
  private Sysrelobjects sysrelobjectsVView;
  private AttachmentService sysrelateddocVView;
  
  private double pmanBoxBottomLeftX;
  private double pmanBoxBottomLeftY;
  private double pmanBoxHeight;
  private double pmanBoxWidth;
  private String pmanType;
  private String contactName;
  
  /**
   * Column names in row order; each is the matching field name with its first letter capitalized,
   * for example PmanName for pmanName.
   */
  private String[] rowDefinition = new String[]{ "PmanOraseq", "PmanName", "PmanProjOraseq", "PmanDocOraseq", "PmanCreationRevNum", 
                                                 "PmanHideAsOfRevNum", "PmanCreationDate", "PmanLastUpdateDate", "PmanCreatorId", "PmanCreatorPartnCode", 
                                                 "PmanCreatorPartnTypeCode", "PmanCreatorContactCode", "PmanLastModifierId", "PmanLastModifierPartnCode", "PmanLastModifierPtypeCode", "PmanLastModifierContctCode", 
                                                 "PmanPublicationDate", "PmanGlobalUpdateDate", "PmanContentFilename", "PmanSYNC_FLAG", "PmanBoxBottomLeftX", "PmanBoxBottomLeftY", 
                                                 "PmanBoxHeight", "PmanBoxWidth", "PmanType", "ContactName" };
  /**
   * One key column, matching the one-unit key built in generateEntity.
   */
  private String[] primaryKeys = new String[]{ "PmanOraseq" };
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport((Object)this);



  /**
   * Only creates the two empty child services; every other field keeps its Java default until set.
   */
  public Annotation() {
     sysrelobjectsVView = new Sysrelobjects();
     sysrelateddocVView=new AttachmentService();
}
  
  /**
   * Creates a new annotation.
   * 
   * Sets the identity, project, revision, date, creator and last modifier fields
   * and derives the content filename from the annotation name.
   * 
   * @param annotName
   * @param docOraseq
   * @param revNum
   */
  public Annotation(String annotName, long docOraseq, int revNum) {
    // Runs the no-argument constructor first so the child services exist before any setter runs.
    this();
    ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
    TheAuthenticatedUser authUser=appMng.getTheAuthenticatedUser();
    String user=authUser.getPmUser();
    Date date=new Date();
    
    // Asks the application for a fresh oraseq, which becomes the primary key and the sync job
    // identifier.
    setPmanOraseq(appMng.requestOraseq());
    setPmanName(annotName);
    setPmanDocOraseq(docOraseq);
    setPmanProjOraseq(Long.valueOf(appMng.getProjectOraseq()));
    setPmanCreationRevNum(revNum);
    setPmanHideAsOfRevNum(-1);
    setPmanCreationDate(date);
    // Creation, last update and global update dates share one Date instance taken a line earlier.
    setPmanLastUpdateDate(date);
    setPmanGlobalUpdateDate(date);
    
    setPmanCreatorId(user);
    setPmanCreatorPartnCode(authUser.getPartnerCode());
    setPmanCreatorPartnTypeCode(authUser.getPartnerTypeCode());
    setPmanCreatorContactCode(authUser.getContactCode());
    
    setPmanLastModifierId(user);
    setPmanLastModifierPartnCode(authUser.getPartnerCode());
    setPmanLastModifierPtypeCode(authUser.getPartnerTypeCode());
    setPmanLastModifierContctCode(authUser.getContactCode());
    
    // Content file name is the annotation name plus .xfdf; for example, name A1 gives A1.xfdf,
    // which getContentFilePath places under getAnnotationsDir.
    setPmanContentFilename(annotName + ".xfdf");
  }

  /**
   * The change event is fired on the new support object, so listeners registered only on the old
   * one are not told of the swap.
   */
  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
      PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
      this.propertyChangeSupport = propertyChangeSupport;
      propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                               oldPropertyChangeSupport, propertyChangeSupport);
  }

  @Override
  public PropertyChangeSupport accessPropertyChangeSupport() {
      return propertyChangeSupport;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
      propertyChangeSupport.removePropertyChangeListener(l);
  }

  public void setPmanGlobalUpdateDate(Date pmanGlobalUpdateDate) {
    this.pmanGlobalUpdateDate = pmanGlobalUpdateDate;
  }

  public Date getPmanGlobalUpdateDate() {
    return pmanGlobalUpdateDate;
  }

  public void setPmanCreatorPartnTypeCode(String pmanCreatorPartnTypeCode) {
    this.pmanCreatorPartnTypeCode = pmanCreatorPartnTypeCode;
  }

  public String getPmanCreatorPartnTypeCode() {
    return pmanCreatorPartnTypeCode;
  }

  public void setPmanCreatorContactCode(String pmanCreatorContactCode) {
    this.pmanCreatorContactCode = pmanCreatorContactCode;
  }

  public String getPmanCreatorContactCode() {
    return pmanCreatorContactCode;
  }

  /**
   * Only this setter, setPmanDocOraseq, setPmanOraseq, setPmanSYNC_FLAG and setRowDefinition fire
   * property changes; the other setters assign silently.
   */
  public void setPmanProjOraseq(long pmanProjOraseq) {
    long oldPmanPmanProjOraseq = this.pmanProjOraseq;
    this.pmanProjOraseq = pmanProjOraseq;
    propertyChangeSupport.firePropertyChange("pmanProjOraseq", 
                                             oldPmanPmanProjOraseq, pmanProjOraseq);
  }

  public long getPmanProjOraseq() {
    return pmanProjOraseq;
  }

  public void setPmanDocOraseq(long pmanDocOraseq) {
    long oldPmanDocOraseq = this.pmanDocOraseq;
    this.pmanDocOraseq = pmanDocOraseq;
    propertyChangeSupport.firePropertyChange("pmanDocOraseq", oldPmanDocOraseq, 
                                             pmanDocOraseq);
  }

  public long getPmanDocOraseq() {
    return pmanDocOraseq;
  }

  public void setPmanOraseq(long pmanOraseq) {
    long oldPmanOraseq = this.pmanOraseq;
    this.pmanOraseq = pmanOraseq;
    propertyChangeSupport.firePropertyChange("pmanOraseq", oldPmanOraseq, 
                                             pmanOraseq);
  }

  public long getPmanOraseq() {
    return pmanOraseq;
  }

  public void setPmanName(String pmanName) {
    this.pmanName = pmanName;
  }

  public String getPmanName() {
    return pmanName;
  }

  public void setPmanCreationRevNum(int pmanCreationRevNum) {
    this.pmanCreationRevNum = pmanCreationRevNum;
  }

  public int getPmanCreationRevNum() {
    return pmanCreationRevNum;
  }

  public void setPmanHideAsOfRevNum(int pmanHideAsOfRevNum) {
    this.pmanHideAsOfRevNum = pmanHideAsOfRevNum;
  }

  public int getPmanHideAsOfRevNum() {
    return pmanHideAsOfRevNum;
  }

  public void setPmanCreationDate(Date pmanCreationDate) {
    this.pmanCreationDate = pmanCreationDate;
  }

  public Date getPmanCreationDate() {
    return pmanCreationDate;
  }

  public void setPmanLastUpdateDate(Date pmanLastUpdateDate) {
    this.pmanLastUpdateDate = pmanLastUpdateDate;
  }

  public Date getPmanLastUpdateDate() {
    return pmanLastUpdateDate;
  }

  public void setPmanCreatorId(String pmanCreatorId) {
    this.pmanCreatorId = pmanCreatorId;
  }

  public String getPmanCreatorId() {
    return pmanCreatorId;
  }

  public void setPmanCreatorPartnCode(String pmanCreatorPartnCode) {
    this.pmanCreatorPartnCode = pmanCreatorPartnCode;
  }

  public String getPmanCreatorPartnCode() {
    return pmanCreatorPartnCode;
  }

  public void setPmanLastModifierId(String pmanLastModifierId) {
    this.pmanLastModifierId = pmanLastModifierId;
  }

  public String getPmanLastModifierId() {
    return pmanLastModifierId;
  }

  public void setPmanLastModifierPartnCode(String pmanLastModifierPartnCode) {
    this.pmanLastModifierPartnCode = pmanLastModifierPartnCode;
  }

  public String getPmanLastModifierPartnCode() {
    return pmanLastModifierPartnCode;
  }

  public void setPmanLastModifierPtypeCode(String pmanLastModifierPtypeCode) {
    this.pmanLastModifierPtypeCode = pmanLastModifierPtypeCode;
  }

  public String getPmanLastModifierPtypeCode() {
    return pmanLastModifierPtypeCode;
  }

  public void setPmanLastModifierContctCode(String pmanLastModifierContctCode) {
    this.pmanLastModifierContctCode = pmanLastModifierContctCode;
  }

  public String getPmanLastModifierContctCode() {
    return pmanLastModifierContctCode;
  }

  public void setPmanPublicationDate(Date pmanPublicationDate) {
    this.pmanPublicationDate = pmanPublicationDate;
  }

  public Date getPmanPublicationDate() {
    return pmanPublicationDate;
  }


  public void setPmanContentFilename(String pmanContentFileName) {
    this.pmanContentFilename = pmanContentFileName;
  }

  public String getPmanContentFilename() {
    return pmanContentFilename;
  }

  public void setPmanSYNC_FLAG(int pmanSYNC_FLAG) {
    int oldPmanSYNC_FLAG = this.pmanSYNC_FLAG;
    this.pmanSYNC_FLAG = pmanSYNC_FLAG;
    propertyChangeSupport.firePropertyChange("pmanSYNC_FLAG", oldPmanSYNC_FLAG, 
                                             pmanSYNC_FLAG);
  }

  public int getPmanSYNC_FLAG() {
    return pmanSYNC_FLAG;
  }

  /**
   * Refills the existing child service rather than replacing it, so the object returned by
   * accessChildArray stays the same; a null array makes Arrays.asList throw.
   */
  public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView) {
      this.sysrelobjectsVView.clearRows();
      List<Sysrelobject> array=new ArrayList<>(Arrays.asList(sysrelobjectsVView)); 
      this.sysrelobjectsVView.setRows(array);
  }

  public Sysrelobject[] getSysrelobjectsVView() {
    return sysrelobjectsVView.getRowsArray();
  }

  public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
      this.sysrelateddocVView.clearRows();
      List<Attachment> attachments=new ArrayList<>(Arrays.asList(sysrelateddocVView)); 
      this.sysrelateddocVView.setRows(attachments);
  }

  /**
   * Copies the service's current attachments into a new array sized from the same list.
   */
  public Attachment[] getSysrelateddocVView() {
    return sysrelateddocVView.getAttachments().toArray(new Attachment[sysrelateddocVView.getAttachments().size()]);
  }

  /**
   * Unlike setSysrelateddocVView, this replaces the service object itself, so later
   * accessChildArray, selectChild and getSysrelateddocVView calls use the passed service.
   */
  public void setAttachmentService(AttachmentService as){
    sysrelateddocVView=as;
    }

  public  AttachmentService getAttachmentService(){
    return sysrelateddocVView;
    }

  public void setRowDefinition(String[] rowDefinition) {
    String[] oldRowDefinition = this.rowDefinition;
    this.rowDefinition = rowDefinition;
    propertyChangeSupport.firePropertyChange("rowDefinition", 
                                             oldRowDefinition, rowDefinition);
  }

  public String[] getRowDefinition() {
    return rowDefinition;
  }
  
  public File getcontentFile(){
    return new File(getContentFilePath());
    
    }
  
  /**
   * For example, directory D and file A1.xfdf give D/A1.xfdf using the platform separator.
   */
  public String getContentFilePath(){
    return getAnnotationsDir() + File.separator + getPmanContentFilename() ;
    }
  
  /**
   * Layout is projectDir/ANNOTATIONS/drawing doc type/docOraseq/annotations; for docOraseq 42 the
   * last parts are .../42/annotations. The path is only valid after pmanDocOraseq is set.
   */
  public String getAnnotationsDir(){
   ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
   return appMng.getProjectDirectory() + File.separator 
           + "ANNOTATIONS" + File.separator
           + DocumentTypeService.DRAWINGS_DOC_TYPE + File.separator
           + getPmanDocOraseq() + File.separator
           + "annotations";
  }
  
  /**
   * Built from pmanName, not the content file name, so name A1 gives .../annotations/A1-thumb.jpg.
   */
  public String getThumbnailPath(){
    return  getAnnotationsDir() + File.separator + getPmanName() + "-thumb.jpg" ;
   }
  
  @Override
  public String[] accessRowDefinition() {
    return rowDefinition;
  }

  @Override
  public String[] accessPrimaryKeys() {
    return primaryKeys;
  }

  /**
   * Empty array: this entity declares no parent oraseq field.
   */
  @Override
  public String[] accessParentObjectOraseqField() {
    return new String[]{};
  }

  @Override
  public String tableName() {
    return "PmAnnotation";
  }

  /**
   * Child order is attachments first, then related-object links.
   */
  @Override
  public Service[] accessChildArray() {
    return new Service[]{sysrelateddocVView, sysrelobjectsVView};
  }

  @Override
  public long accessOraseq() {
    return new Long(pmanOraseq);
  }

  /**
   * One-unit key whose only value is pmanOraseq.
   */
  @Override
  public EntityKey generateEntity() {
    EntityKey generatedKey = new EntityKey(1);
    generatedKey.setUnit(0, getPmanOraseq());
    return generatedKey;
  }

  @Override
  public void loadMoreData() {
      
  }


  /**
   * The criteria string is returned unchanged, so callers must pass a complete condition.
   */
  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {
    return criteria;
  }


  /**
   * Loads both children by this annotation's oraseq passed as a decimal string; attachments go
   * through getAttachmentService so a service set by setAttachmentService is the one searched.
   */
  @Override
  public void selectChild() {
      getAttachmentService().searchRows(String.valueOf(getPmanOraseq()));
      sysrelobjectsVView.searchRows(String.valueOf(getPmanOraseq()));
  }



/**
 * Builds and returns a new Annotation; this instance is only used for reflection lookups and is
 * not filled. Content, sysrelobjectsVView and sysrelateddocVView get special handling, and every
 * other key goes through its setter.
 */
@Override
public Object fromJSON(Object json) {
  JSONObject annotationJson = (JSONObject) json;
  Annotation annotation = new Annotation();
  Iterator<String> keys = annotationJson.keys();

    byte[] downloadBytes = null;

  // Each special branch ends in a finally continue, so even when decoding fails the key never
  // falls through to the reflective setter path below.
  while (keys.hasNext()) {
      String key = keys.next();
      
      if (key.equals("content")) {
          try {
              // Content is Base64 text; the decoded bytes are kept until every key is read,
              // because the target path depends on fields that may come later.
              String content = (String) annotationJson.get("content");
              downloadBytes = Base64.getDecoder().decode(content);
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              continue;
          }
      }
      
      if (key.equals("sysrelobjectsVView")) {
          try {
              JSONArray jary = annotationJson.getJSONArray("sysrelobjectsVView"); 
              // Assigned directly to the new annotation's field, replacing the empty service made
              // by its constructor.
              annotation.sysrelobjectsVView = (Sysrelobjects)new Sysrelobjects().fromJSON(jary);
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              continue;
          }
      }
      
      if (key.equals("sysrelateddocVView")) {
          try {
              JSONArray jary = annotationJson.getJSONArray("sysrelateddocVView"); 
              annotation.setAttachmentService((AttachmentService)new AttachmentService().fromJSON(jary));
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              continue;
          }
      }
      
      // Any other key is set through the setter matching the declared field of the same name
      Object value = null;
      try {
          try {
              // The key must match a field declared on this class exactly; for example, pmanName
              // leads to setPmanName(String). Inherited fields or unknown keys throw and are only
              // printed.
              Field field = this.getClass().getDeclaredField(key);
              Class fieldType = field.getType();
              String setterName = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);
              Method setter = this.getClass().getDeclaredMethod(setterName, fieldType);
              
              // Dates are parsed with AnnotationService.ANNOTATION_DATE_FORMAT and BigInteger
              // comes from an Integer; other values go in raw, and Method.invoke unboxes and
              // widens them, so an Integer can fill a long or double field, while any other
              // mismatch throws.
              if (fieldType.equals(Date.class)) {
                 value = AnnotationService.ANNOTATION_DATE_FORMAT.parse((String) annotationJson.get(key));
              } else if (fieldType.equals(BigInteger.class)) {
                  Integer integer = (Integer) annotationJson.get(key);
                  value = BigInteger.valueOf(integer.intValue());
              } else {
                  value = annotationJson.get(key);
              }
              
              setter.invoke(annotation, value);
          } catch (Exception e) {
              // The value is reported only when it was read before the failure; a failed field or
              // setter lookup leaves it null.
              if (value != null) {
                  System.out.println("ERROR: Failed to deserialize the value of field: " + key 
                    + " from value: " + value + " of type: " + value.getClass().getName());
              }
              
              e.printStackTrace();
          }
      } catch (Throwable e) {
          
      }
 }

  // The file is written only after all keys are applied, so pmanDocOraseq and pmanContentFilename
  // are final when the path is built.
  if (downloadBytes != null) {
      try {
          // Refuses any content file name whose resolved path is outside the annotations
          // directory; the exception is printed and the annotation is still returned without its
          // file.
          if (!annotation.isContentFileInAnnotationsDir()) {
              throw new IOException("Content file is not located in the annotations directory: " 
                + annotation.getPmanContentFilename());
          }
          // Creates the whole directory chain first, since a fresh project may not have it.
          annotation.getcontentFile().getParentFile().mkdirs();
          Files.write(annotation.getcontentFile().toPath(), downloadBytes);
      } catch (IOException ioe) {
          ioe.printStackTrace();
      }
  }
  
     return annotation;
}

/**
 * Saves only the first related-object link, then enables the sync engine and, when online, runs
 * this annotation's sync job and blocks until it finishes; job failures are printed, not thrown.
 */
public void saveSysRelObjects(){
  ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
  if (getSysrelobjectsVView().length > 0) {
      Sysrelobject sro = getSysrelobjectsVView()[0];
      sysrelobjectsVView.saveSysrelObject(sro.getSysroMasterObjectOraseq(), sro.getSysroMasterObjectType(), 
                                          sro.getSysroDetailId(), sro.getSysroDetailObjectOraseq(), 
                                          sro.getSysroDetailObjectType());
  }

   appMng.enableSyncEngine(true);
   if (appMng.isConnectionAvailable()) {
          try {
              Future f = appMng.executeJob(generateJob());
              if (f != null) {
                  f.get();
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
 }


/**
 * Same as saveSysRelObjects, but the saved link's detail oraseq is replaced by fixedDetailOraseq
 * instead of the value held in the link.
 */
public void saveRelObj(long fixedDetailOraseq){
  ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
  if (getSysrelobjectsVView().length > 0) {
      Sysrelobject sro = getSysrelobjectsVView()[0];
      sysrelobjectsVView.saveSysrelObject(sro.getSysroMasterObjectOraseq(), sro.getSysroMasterObjectType(), 
                                          sro.getSysroDetailId(), fixedDetailOraseq, sro.getSysroDetailObjectType());
  }

   appMng.enableSyncEngine(true);
   if (appMng.isConnectionAvailable()) {
          try {
              Future f = appMng.executeJob(generateJob());
              if (f != null) {
                  f.get();
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
 }

  /**
   * Sets the in-memory flag and updates only the PmanSYNC_FLAG column of this row, waiting on the
   * returned future when one is given.
   */
  public void writeSyncFlag(int syncFlag) throws Exception {
      setPmanSYNC_FLAG(syncFlag);
      Future f = updateRow(" PmanSYNC_FLAG =  " + syncFlag, " WHERE PmanOraseq = " + getPmanOraseq());
      if (f != null) {
          f.get();
      }     
  }
  
    /**
     * The job is keyed by the oraseq string, and its request carries the oraseq as a JSON string,
     * for example {"oraseq":"123"}; AnnotationSyncJobHandler processes it.
     */
    public Job generateJob() throws JSONException{
     AnnotationSyncJobHandler jobHandler=new AnnotationSyncJobHandler();
     Job theJob=new Job<>(jobHandler);
     theJob.setJobDataIdentifier(String.valueOf(getPmanOraseq()));
     theJob.setRequestData(new JSONObject("{\"oraseq\":\""+getPmanOraseq()+"\"}"));
     theJob.isUrgent();
     return theJob;
     }
    
  /**
   * Queries links whose master is this annotation and replaces the child view's rows with them.
   */
  public void loadRelatedObjects() {
      List<Sysrelobject> rol = new Sysrelobjects().findByMasterOraseq(new Long(getPmanOraseq()));
      sysrelobjectsVView.clearRows();
      sysrelobjectsVView.setRows(rol);
  }
  
  /**
   * Reflects only the rows last loaded or set into the child view; no query is made here.
   */
  public boolean hasRelatedObjects() {      
      return sysrelobjectsVView.getRelobjects().length > 0;
  }
  
  /**
   * Authorship means partner code, partner type code and contact code all match the signed-in
   * user; the creator id is not compared.
   */
  public boolean isCurrentUserTheAuthor() {
      ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
      TheAuthenticatedUser authUser=appMng.getTheAuthenticatedUser();     
      if (authUser.getPartnerCode().equals(getPmanCreatorPartnCode())
              && authUser.getPartnerTypeCode().equals(getPmanCreatorPartnTypeCode())
              && authUser.getContactCode().equals(getPmanCreatorContactCode())) {
          return true;
      }
      
      return false;
  }
  
  /**
   * Inserts when isNew, otherwise updates the row with its children, waiting for the write before
   * building the job so the job sees stored data. The sync flag must already be set, as the two
   * wrappers below do; every error is printed and swallowed.
   */
  public void saveAndSubmit(boolean isNew) {
     ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
     try {
         Future f;
         
         if(isNew) {
             f = insertRow();
            if (f != null) { 
                f.get();
           }
         } else {
             f = updateRowAndChild();            
             if (f != null) { 
                f.get();
             }
         }

         Job job=generateJob();
         if (appMng.isConnectionAvailable()) {
                 try {
                     Future fu = appMng.executeJob(job);
                     if (fu != null) {
                        fu.get();
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             } 
     } catch(Exception e) {
        System.out.println("ERROR saving annotation:");
        e.printStackTrace();
     }
  }
  
  /**
   * Marks the row new before inserting so the sync job treats it as a creation.
   */
  public void saveAndSubmitNew() {
      setPmanSYNC_FLAG(SyncFlags.STATUS_NEW);
      saveAndSubmit(true);
  }
  
  /**
   * Marks the row modified before updating so the sync job sends the change.
   */
  public void saveAndSubmitExisting() {
      setPmanSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
      saveAndSubmit(false);
  }
    
    
  /**
   * Tells the XFDF service for this document and creation revision that this annotation changed,
   * for example {"A1":"change"} for name A1, with saving and submitting turned off.
   */
  public void writeContentFile() throws Exception {
        boolean shouldSaveAndSubmit = false;
        String changes = "{\"" + getPmanName() + "\":\"" + "change" + "\"}";
        new XfdfAnnotationsService(getPmanDocOraseq(), getPmanCreationRevNum()).updateXfdfFiles(changes, shouldSaveAndSubmit);
    }

  /**
   * Permission is checked before the already-published test, so an unauthorized user gets
   * PermissionDeniedException even for a published annotation. Nothing here writes the row; a save
   * such as saveAndSubmitExisting must follow.
   */
  public void publish() throws PermissionDeniedException, AnnotationServiceException {
      if (!DrawingManagementPrivileges.accessPublish()) {
          throw new PermissionDeniedException("Publishing annotations is not permitted.");
      }
       
      ApplicationManager appMng=ApplicationManager.getCurrentApplicationManager();
      
      if (getPmanPublicationDate() != null) {
          throw new AnnotationServiceException("Annotation already published");
      }
    
      Date date=new Date();
      TheAuthenticatedUser authUser=appMng.getTheAuthenticatedUser();
      String user=authUser.getPmUser();
      
      setPmanLastUpdateDate(date);
      setPmanGlobalUpdateDate(date);
      setPmanLastModifierId(user);
      setPmanLastModifierPartnCode(authUser.getPartnerCode());
      setPmanLastModifierPtypeCode(authUser.getPartnerTypeCode());
      setPmanLastModifierContctCode(authUser.getContactCode());
      setTimeModified(new Timestamp(System.currentTimeMillis()));
      
      setPmanPublicationDate(date);
      setPmanSYNC_FLAG(SyncFlags.STATUS_MODIFIED);
  }
  
  /**
   * Removes only the local XFDF file, and only when it resolves inside the annotations directory;
   * the row is untouched.
   */
  public void discard() {
      File xfdf = getcontentFile();
      if (xfdf.exists() && isContentFileInAnnotationsDir()) {
          xfdf.delete();
      }
  }

  /**
   * Canonical paths resolve dot-dot parts and links, so a name like ../x.xfdf resolves outside the
   * directory and yields false; any IOException also yields false.
   */
  private boolean isContentFileInAnnotationsDir() {
      try {
          File base = new File(getAnnotationsDir()).getCanonicalFile();
          File target = getcontentFile().getCanonicalFile();
          return target.toPath().startsWith(base.toPath());
      } catch (IOException e) {
          return false;
      }
  }

    /**
     * Box position and size are plain fields with no change events.
     */
    public void setPmanBoxBottomLeftX(double pmanBoxBottomLeftX) {
        this.pmanBoxBottomLeftX = pmanBoxBottomLeftX;
    }

    public double getPmanBoxBottomLeftX() {
        return pmanBoxBottomLeftX;
    }

    public void setPmanBoxBottomLeftY(double pmanBoxBottomLeftY) {
        this.pmanBoxBottomLeftY = pmanBoxBottomLeftY;
    }

    public double getPmanBoxBottomLeftY() {
        return pmanBoxBottomLeftY;
    }

    public void setPmanBoxHeight(double pmanBoxHeight) {
        this.pmanBoxHeight = pmanBoxHeight;
    }

    public double getPmanBoxHeight() {
        return pmanBoxHeight;
    }

    public void setPmanBoxWidth(double pmanBoxWidth) {
        this.pmanBoxWidth = pmanBoxWidth;
    }

    public double getPmanBoxWidth() {
        return pmanBoxWidth;
    }

    public void setPmanType(String pmanType) {
        this.pmanType = pmanType;
    }

    public String getPmanType() {
        return pmanType;
    }
    
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    
    public String getContactName() {
        return contactName;
    }
    
  
}
