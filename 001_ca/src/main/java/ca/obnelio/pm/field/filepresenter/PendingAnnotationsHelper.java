/*
 * Keeps annotations that have been created but not yet saved, together with the oraseq and type of
 * the parent object they belong to, and fires a property change event when these are set. Saving
 * writes two link records for each annotation, one with the parent first and one with the
 * annotation first, plus the annotation record itself. saveAnnotationRecordsAndRelatedObjects runs
 * these steps with the sync engine off, then refreshes related objects for the parent type and
 * resets the state. The overloads that take an oraseq and type act only when both match the stored
 * parent. updateRelatedObjectsForParentObject adds an in-memory link for the annotation whose
 * oraseq is held in pageFlowScope.
 */
package ca.obnelio.pm.field.filepresenter;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.annotations.entity.Annotation;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.util.CmicObjectType;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class PendingAnnotationsHelper  {
    
    /**
     * addPendingAnnotation changes this list in place, so a caller holding the list sees the
     * addition.
     */
    List<Annotation> pendingAnnotations = new ArrayList<>();
    /**
     * reset sets this to Long.MIN_VALUE to mean no parent is set.
     */
    long parentObjectOraseq;
    String parentObjectType;
    private PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    
    public PendingAnnotationsHelper() {
    }

    public void setPendingAnnotations(List<Annotation> pendingAnnotations) {
        List<Annotation> oldPendingAnnotations = this.pendingAnnotations;
        this.pendingAnnotations = pendingAnnotations;
        _propertyChangeSupport.firePropertyChange("pendingAnnotations", oldPendingAnnotations, pendingAnnotations);
    }

    public List<Annotation> getPendingAnnotations() {
        return pendingAnnotations;
    }

    public void setParentObjectOraseq(long parentObjectOraseq) {
        long oldParentObjectOraseq = this.parentObjectOraseq;
        this.parentObjectOraseq = parentObjectOraseq;
        _propertyChangeSupport.firePropertyChange("parentObjectOraseq", oldParentObjectOraseq, parentObjectOraseq);
    }

    public long getParentObjectOraseq() {
        return parentObjectOraseq;
    }

    public void setParentObjectType(String parentObjectType) {
        String oldParentObjectType = this.parentObjectType;
        this.parentObjectType = parentObjectType;
        _propertyChangeSupport.firePropertyChange("parentObjectType", oldParentObjectType, parentObjectType);
    }

    public String getParentObjectType() {
        return parentObjectType;
    }
    
    // Delegate to the attribute change event support object.
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

  
    // Delegate to the attribute change event support object.
    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * A new list replaces the old one, so a reference to the old list keeps its annotations.
     */
    public void reset() {
        setPendingAnnotations(new ArrayList<Annotation>());
        setParentObjectType(null);
        setParentObjectOraseq(Long.MIN_VALUE);
    }
    
    /**
     * Linear search that returns the first annotation with a matching oraseq, or null when none
     * matches.
     */
    public Annotation findPendingAnnotationByOraseq(long annotOraseq) {
        for (Annotation a: getPendingAnnotations())
            if (a.getPmanOraseq() == annotOraseq)
                return a;
        return null;
    }
    
    /**
     * The list is modified in place and a change event is fired with no old value. Null
     * annotations are ignored.
     */
    public void addPendingAnnotation(Annotation a) {
        if (a != null) {
            List<Annotation> pendingAnnotations = getPendingAnnotations();
            pendingAnnotations.add(a);
            _propertyChangeSupport.firePropertyChange("pendingAnnotations", null, pendingAnnotations);
        }
    }
    
    /**
     * Saves every pending annotation in list order, without checking the parent.
     */
    public void saveAnnotationRecords() {
        for (Annotation a: getPendingAnnotations())
            a.saveAndSubmitNew();
    }
    
    public void saveAnnotationRecords(long objectOraseq, String objectType) {        
        // Both values must match: with parent 42 and type "PMRFI", a call with 42 and "DMISSUE"
        // saves nothing.
        boolean pendingAnnotationsBelongToObjectBeingSaved = 
            getParentObjectOraseq() == objectOraseq && getParentObjectType().equals(objectType);
        if (pendingAnnotationsBelongToObjectBeingSaved)
            saveAnnotationRecords();
    }

    /**
     * Each link lists the parent oraseq and type first and the annotation oraseq with type
     * "ANNOTATION" second.
     */
    public void saveRO_Object_Annotation() {
        for (Annotation a: getPendingAnnotations()) {
            Sysrelobject ro = new Sysrelobject(
                parentObjectOraseq,
                parentObjectType,
                a.getPmanOraseq(),
                "ANNOTATION");
            ro.saveSysrelObject();
        }
    }
    
    /**
     * Same link as saveRO_Object_Annotation with the two sides swapped: the annotation comes first
     * and the parent second.
     */
    public void saveRO_Annotation_Object() {
        for (Annotation a: getPendingAnnotations()) {
            Sysrelobject ro = new Sysrelobject(
                a.getPmanOraseq(),
                "ANNOTATION",
                parentObjectOraseq,
                parentObjectType);
            ro.saveSysrelObject();
        }
    }
    
    public void saveRO_Annotation_Object(long objectOraseq, String objectType) {
        boolean pendingAnnotationsBelongToObjectBeingSaved = 
            getParentObjectOraseq() == objectOraseq && getParentObjectType().equals(objectType);
        if (pendingAnnotationsBelongToObjectBeingSaved) {
            System.out.println("DEBUG saveAnnotationRecords " + this);
            saveRO_Annotation_Object();
        }
    }
    
    public void saveAnnotationRecordsAndRelatedObjects() {
        // Records whether the sync engine is currently off, so the finally block turns it back on
        // only in that case.
        boolean syncEngineDisabled = false;
        try {
            ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
            getParentObjectOraseq();
            // The type is copied to a local variable for the refresh call, which runs after the
            // sync engine is back on.
            String parentObjectType = getParentObjectType();
            appMng.enableSyncEngine(false);
            syncEngineDisabled = true;
            // Order: the link with the parent first, then the annotation records, then the link
            // with the annotation first.
            saveRO_Object_Annotation();
            saveAnnotationRecords();
            saveRO_Annotation_Object();
            appMng.enableSyncEngine(true);
            // Cleared once the engine is re-enabled, so the finally block does not enable it a
            // second time.
            syncEngineDisabled = false;
            CmicObjectType.refreshRelatedObjectsForObjectType(parentObjectType);
            // Reached only on success; after a failure the pending annotations and parent stay in
            // place.
            reset();
        }
        catch (Exception e) {
            System.out.println("ERROR while saving location pin");
            e.printStackTrace();
        }
        finally {
            if (syncEngineDisabled)
                ApplicationManager.getCurrentApplicationManager().enableSyncEngine(true);
        }
    }
    
    /* 
    Assuming the pendingAnnotations list is in synch with the annotation
    related to an annotation-placement action, we look for the oraseq
    of the previously created annotation in pageFlowScope.
    We then search it in the pending pins list, build a ro record, and add
    it to the parent object's ro list.
    */
    public void updateRelatedObjectsForParentObject(Sysrelobjects relatedObjects) {
        // The oraseq is read from pageFlowScope as a Number; if it is absent, or no pending
        // annotation has that oraseq, no row is added.
        Number pendingAnnotOraseq = (Number) AdfmfJavaUtilities.getELValue("#{pageFlowScope.pendingAnnotationOraseq}");
        if (pendingAnnotOraseq != null) {
            Annotation pendingA = findPendingAnnotationByOraseq(pendingAnnotOraseq.longValue());
            if (pendingA != null) {
                Sysrelobject detailAnnotRO =
                    new Sysrelobject(
                        parentObjectOraseq,
                        parentObjectType,
                        pendingA.getPmanOraseq(),
                        "ANNOTATION");
                // Extra data is loaded on the link before it is added to the parent's related
                // objects.
                detailAnnotRO.loadMoreData();
                relatedObjects.addRow(detailAnnotRO);
            }
        }
    }
}
