/*
 * Mutable bean that carries the state of one drawing operation between callers: file and markup
 * strings, object identifiers, JSON drawing data, a display message and a callback to run
 * afterwards. Fields are set and read through plain accessors with no validation or copying. Only
 * the revision index is observable: setRevisionIndex notifies listeners registered through
 * addPropertyChangeListener, while every other setter changes its field silently. executeCallback
 * runs whatever callback was last stored.
 */
package ca.obnelio.maf.util;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DrawingManager {
  private String filePath;
  private String outXfdf;
  private String jsonWithRo;
  private String callingFeatureId;
  private String changes;
  private String annotName;
  private String linkType;
  private String operationToExecute;
  private String objectType;
  /**
   * Primitive long, so a value never set reads as 0 rather than null.
   */
  private long objectOraseq;
  private String annotPrivileges;
  private String sldingWindowId;
  private String fileKey;
  /**
   * Stores the JSON object reference it is given; the setter makes no copy, so later changes to
   * that object show through this field.
   */
  private JSONObject drawingParams;
  private JSONArray allDrawings;
  private String displayMessage;
  private String navigateToFileName;
  private String stamps;
  private String documentWithRevisions;
  /**
   * Like objectOraseq, an unset parent sequence reads as 0.
   */
  private long parentObjectOraseq;
  private String parentObjectType;
  /**
   * Boxed Integer so it can be null, which is also its value before the first setRevisionIndex
   * call.
   */
  private Integer revisionIndex;
  /**
   * Must be set through setCallback before executeCallback is called, since run is invoked on it
   * directly.
   */
  private DrawingManagerCallback callback;
  /**
   * Created with this manager as the event source; holds the listeners that setRevisionIndex
   * notifies.
   */
  private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
  
  public DrawingManager() {
  }
  
  /**
   * Runs the callback synchronously on the calling thread, so the caller waits until run returns.
   */
  public void executeCallback() {
    callback.run();
  }

  public void setAnnotPrivileges(String annotPrivileges) {
    this.annotPrivileges = annotPrivileges;
  }

  public String getAnnotPrivileges() {
    return annotPrivileges;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setOutXfdf(String outXfdf) {
    this.outXfdf = outXfdf;
  }

  public String getOutXfdf() {
    return outXfdf;
  }

  public void setSldingWindowId(String sldingWindowId) {
    this.sldingWindowId = sldingWindowId;
  }

  public String getSldingWindowId() {
    return sldingWindowId;
  }

  public void setJsonWithRo(String jsonWithRo) {
    this.jsonWithRo = jsonWithRo;
  }

  public String getJsonWithRo() {
    return jsonWithRo;
  }


  public void setCallingFeatureId(String callingFeatureId) {
    this.callingFeatureId = callingFeatureId;
  }

  public String getCallingFeatureId() {
    return callingFeatureId;
  }

  public void setChanges(String changes) {
    this.changes = changes;
  }

  public String getChanges() {
    return changes;
  }

  public void setAnnotName(String annotName) {
    this.annotName = annotName;
  }

  public String getAnnotName() {
    return annotName;
  }

  public void setLinkType(String linkType) {
    this.linkType = linkType;
  }

  public String getLinkType() {
    return linkType;
  }

  public void setOperationToExecute(String operationToExecute) {
    this.operationToExecute = operationToExecute;
  }

  public String getOperationToExecute() {
    return operationToExecute;
  }

  public void setCallback(DrawingManagerCallback callback) {
    this.callback = callback;
  }

  public DrawingManagerCallback getCallback() {
    return callback;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public String getObjectType() {
    return objectType;
  }

  public void setObjectOraseq(long objectOraseq) {
    this.objectOraseq = objectOraseq;
  }

  public long getObjectOraseq() {
    return objectOraseq;
  }

  public void setAllDrawings(JSONArray allDrawings) {
    this.allDrawings = allDrawings;
  }

  public JSONArray getAllDrawings() {
    return allDrawings;
  }

  public void setFileKey(String fileKey) {
    this.fileKey = fileKey;
  }

  public String getFileKey() {
    return fileKey;
  }

  public void setDrawingParams(JSONObject drawingParams) {
    this.drawingParams = drawingParams;
  }

  public JSONObject getDrawingParams() {
    return drawingParams;
  }

  public void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }

  public void setNavigateToFileName(String navigateToFileName) {
    this.navigateToFileName = navigateToFileName;
  }

  public String getNavigateToFileName() {
    return navigateToFileName;
  }

  public void setStamps(String stamps) {
    this.stamps = stamps;
  }

  public String getStamps() {
    return stamps;
  }

  public void setDocumentWithRevisions(String documentWithRevisions) {
    this.documentWithRevisions = documentWithRevisions;
  }

  public String getDocumentWithRevisions() {
    return documentWithRevisions;
  }

  public void setParentObjectOraseq(long parentObjectOraseq) {
    this.parentObjectOraseq = parentObjectOraseq;
  }

  public long getParentObjectOraseq() {
    return parentObjectOraseq;
  }

  public void setParentObjectType(String parentObjectType) {
    this.parentObjectType = parentObjectType;
  }

  public String getParentObjectType() {
    return parentObjectType;
  }
  
  /**
   * Listeners registered here hear only about revisionIndex; no other property fires an event.
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }
  
  public void setRevisionIndex(Integer revisionIndex) {
    // The previous value is captured before overwriting so the event carries both, for example old
    // 2 and new 3 when the revision index moves from 2 to 3.
    Integer oldRevisionIndex = this.revisionIndex;
    this.revisionIndex = revisionIndex;
    _propertyChangeSupport.firePropertyChange("revisionIndex", oldRevisionIndex, revisionIndex);
  }

  public Integer getRevisionIndex() {
    return revisionIndex;
  }
}
