/*
 * Models one row of the PmJourTask table as a bindable entity. It holds 22 column values, and each
 * setter fires a property change event. It also keeps transient state that is not a column: a
 * deleted flag, an attachment count and a new-record flag. insertUpdateRecord saves the row
 * through an insert path or an update path chosen by newRecord, and waits on each returned Future
 * in turn so the task row, its attachments and its custom field values are written in a fixed
 * order, all keyed by PmjtOraseq. accessSelectSql and accessSearchCriteriaWhereStatement build the
 * read query. The attachment child service is shared by selectChild, updateAttCnt and
 * updateAttachments to load, count and move attachments.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Task entity whose persisted columns are named by rowDefinition and keyed by PmjtOraseq, with one
 * child service for attachments.
 */
public class PmJourTask extends EntityWithDefinition {
    /**
     * The 22 column fields below are listed in the same order as the names in rowDefinition: 7
     * doubles, 2 longs, 1 int, 11 strings and 1 date.
     */
    private double pmjtDailyManHours;
    private double pmjtDotHours;
    private double pmjtManHours;
    private double pmjtOtHours;
    private double pmjtTotalDotManHours;
    private double pmjtTotalOtManHours;
    private double pmjtTotalRegManHours;
    private long pmjtOraseq;
    private long pmjtJournalOraseq;
    private int pmjtWorkersNumber;
    private String pmjtActCode;
    private String pmjtClvValueCode1;
    private String pmjtClvValueCode2;
    private String pmjtClvValueCode3;
    private String pmjtClvValueCode4;
    private String pmjtClvValueCode5;
    private String pmjtClvValueCode6;
    private String pmjtNotes;
    private String pmjtPartnCode;
    private String pmjtPartnName;
    private String pmjtPartnTypeCode;
    private Date pmjtGlobalUpdateDate;
    /**
     * Every setter in this class fires its event through this object, so listeners must be
     * registered on whichever instance is current when the change happens.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * Column names reported by accessRowDefinition; the entry for each name is the field name with
     * its first letter upper-cased.
     */
    private String[] rowDefinition =
        {"PmjtDailyManHours", "PmjtDotHours", "PmjtManHours", "PmjtOtHours",
         "PmjtTotalDotManHours", "PmjtTotalOtManHours",
         "PmjtTotalRegManHours", "PmjtOraseq", "PmjtJournalOraseq",
         "PmjtWorkersNumber", "PmjtActCode", "PmjtClvValueCode1",
         "PmjtClvValueCode2", "PmjtClvValueCode3", "PmjtClvValueCode4",
         "PmjtClvValueCode5", "PmjtClvValueCode6", "PmjtNotes",
         "PmjtPartnCode", "PmjtPartnName", "PmjtPartnTypeCode",
         "PmjtGlobalUpdateDate"};
    /**
     * The key has a single column, matching the one-unit key built in generateEntity and the value
     * returned by accessOraseq.
     */
    private String[] primaryKeys = {"PmjtOraseq"
    };
    
    /**
     * The only child service, returned by accessChildArray; setAttachmentService replaces it, and
     * later calls then see the new service because each accessor reads this field.
     */
    private AttachmentService sysrelateddocVView = new AttachmentService();
    /**
     * The three transient fields below are not listed in rowDefinition, so they are state of this
     * object rather than table columns.
     */
    private transient boolean deleted = false;
    private transient int attCnt;
            
        private transient boolean newRecord = false;


        
        /**
         * Saves the task through the insert path or the update path, chosen by newRecord. It
         * returns true when every step succeeds; when a step throws, the exception is printed,
         * any later steps are skipped and false is returned.
         */
        public boolean insertUpdateRecord() {
            // newRecord is read once at the start; nothing in this method clears it, so another
            // call after a successful insert takes the insert path again.
            boolean add = isNewRecord();
            Future f;
            try {                

                if (add) {
                    // The task row is written and waited on first, so the custom field row below
                    // is written only after the task row has been stored.
                    f = this.insertOrReplaceRow();
                    if (f != null) {
                        f.get();
                    }

                    // Custom field values are tagged with the same PMDAYJR and PMDJTASK pair and
                    // task key that accessSelectSql joins on, so rows saved here are the rows the
                    // select finds.
                    setCustomFieldValues("PMDAYJR", getPmjtOraseq(), "PMDJTASK");
                    f = this.getCustomFieldValues().insertOrReplaceRow();
                    f.get();

                } else {

                    // Attachment files are handled before the task row is touched: removeTemps and
                    // storeFiles run, then the attachment rows are written and waited on.
                    this.getAttachmentsService().removeTemps();
                    this.getAttachmentsService().storeFiles();

                    // The modification time is set before updateRowAndChild, so the update runs
                    // with the new time already on the entity.
                    this.setTimeModified(new Timestamp(System.currentTimeMillis()));
                    f = this.getAttachmentsService().insertOrReplaceRows();
                    f.get();

                    f = this.updateRowAndChild();
                    if (f != null) {
                        f.get();
                    }

                    setCustomFieldValues("PMDAYJR", getPmjtOraseq(), "PMDJTASK");
                    // Custom field values are replaced by a delete followed by an insert; if the
                    // insert throws, the method returns false after the delete has already
                    // completed.
                    f = this.getCustomFieldValues().deleteRow();
                    f.get();
                    f = this.getCustomFieldValues().insertOrReplaceRow();
                    f.get();


                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }



        /**
         * Selects the alias-A task columns with their time columns, plus the field columns built
         * from fieldDef, and returns no WHERE clause. The INNER JOIN drops any task that has no
         * FieldValues row with the matching key and type pair.
         */
        public String accessSelectSql(String prefix, boolean filterAtt , List<FieldDef> fieldDef) {
            String sql = " SELECT " + accessCommaSeparatedAttributesWithTimes("A");
                   sql += accessSelectField(fieldDef);
                   sql += " FROM (" + tableName() + " A ) " ;
                   sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmjtOraseq AND F.ObjectType = 'PMDAYJR'  AND F.ObjectSubType = 'PMDJTASK'";

            
            return sql;
        }
        
        /**
         * Builds the WHERE clause for the A alias used by accessSelectSql; criteria is inserted as
         * given. For example, "42" gives " WHERE A.PmjtJournalOraseq = 42 AND (A.TIME_DELETED is
         * null)", so only rows with no deletion time are returned.
         */
        public String accessSearchCriteriaWhereStatement(String criteria) {
            return " WHERE A.PmjtJournalOraseq = " + criteria + " AND (A.TIME_DELETED is null)";
            
            
        }


    /**
     * Returns the live array rather than a copy, so setRowDefinition changes what this returns.
     */
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return this.primaryKeys;
    }

    /**
     * Returns an empty array, so no column of this row is named as a key field of a parent object.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    public String tableName() {
        return "PmJourTask";
    }

    /**
     * A new one-element array is built on each call from the current attachment service field.
     */
    public Service[] accessChildArray() {
        return new Service[] {
            this.sysrelateddocVView
            };
    }

    public long accessOraseq() {
        return this.getPmjtOraseq();
    }


    /**
     * The key has one unit, at index 0, holding PmjtOraseq, which matches the single entry in
     * primaryKeys.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPmjtOraseq());
        return generatedKey;
    }

    public void loadMoreData() {}

    /**
     * The change event is fired on the new support object, so only listeners already registered on
     * the new object receive it; listeners on the old one do not.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport );
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }


    /**
     * Loads attachments using the task key as a string, then sets attCnt to the full list size,
     * counting entries flagged deleted too, unlike updateAttCnt.
     */
    public void selectChild() {
           getAttachmentsService().searchRows(String.valueOf(getPmjtOraseq()));
           this.setAttCnt(getAttachmentsService().getAttachments().size());
   }


    /**
     * Each setter keeps the old value, stores the new one and then fires a change event whose name
     * is the field name, so bound views see the update.
     */
    public void setPmjtDailyManHours(double pmjtDailyManHours) {
        double oldPmjtDailyManHours = this.pmjtDailyManHours;

        this.pmjtDailyManHours = pmjtDailyManHours;
        this.propertyChangeSupport.firePropertyChange("pmjtDailyManHours", 
                                                      oldPmjtDailyManHours, 
                                                      pmjtDailyManHours);
    }

    public double getPmjtDailyManHours() {
        return this.pmjtDailyManHours;
    }

    public void setPmjtDotHours(double pmjtDotHours) {
        double oldPmjtDotHours = this.pmjtDotHours;

        this.pmjtDotHours = pmjtDotHours;
        this.propertyChangeSupport.firePropertyChange("pmjtDotHours", 
                                                      oldPmjtDotHours, 
                                                      pmjtDotHours);
    }

    public double getPmjtDotHours() {
        return this.pmjtDotHours;
    }

    public void setPmjtManHours(double pmjtManHours) {
        double oldPmjtManHours = this.pmjtManHours;

        this.pmjtManHours = pmjtManHours;
        this.propertyChangeSupport.firePropertyChange("pmjtManHours", 
                                                      oldPmjtManHours, 
                                                      pmjtManHours);
    }

    public double getPmjtManHours() {
        return this.pmjtManHours;
    }

    public void setPmjtOtHours(double pmjtOtHours) {
        double oldPmjtOtHours = this.pmjtOtHours;

        this.pmjtOtHours = pmjtOtHours;
        this.propertyChangeSupport.firePropertyChange("pmjtOtHours", 
                                                      oldPmjtOtHours, 
                                                      pmjtOtHours);
    }

    public double getPmjtOtHours() {
        return this.pmjtOtHours;
    }

    public void setPmjtTotalDotManHours(double pmjtTotalDotManHours) {
        double oldPmjtTotalDotManHours = this.pmjtTotalDotManHours;

        this.pmjtTotalDotManHours = pmjtTotalDotManHours;
        this.propertyChangeSupport.firePropertyChange("pmjtTotalDotManHours", 
                                                      oldPmjtTotalDotManHours, 
                                                      pmjtTotalDotManHours);
    }

    public double getPmjtTotalDotManHours() {
        return this.pmjtTotalDotManHours;
    }

    public void setPmjtTotalOtManHours(double pmjtTotalOtManHours) {
        double oldPmjtTotalOtManHours = this.pmjtTotalOtManHours;

        this.pmjtTotalOtManHours = pmjtTotalOtManHours;
        this.propertyChangeSupport.firePropertyChange("pmjtTotalOtManHours", 
                                                      oldPmjtTotalOtManHours, 
                                                      pmjtTotalOtManHours);
    }

    public double getPmjtTotalOtManHours() {
        return this.pmjtTotalOtManHours;
    }

    public void setPmjtTotalRegManHours(double pmjtTotalRegManHours) {
        double oldPmjtTotalRegManHours = this.pmjtTotalRegManHours;

        this.pmjtTotalRegManHours = pmjtTotalRegManHours;
        this.propertyChangeSupport.firePropertyChange("pmjtTotalRegManHours", 
                                                      oldPmjtTotalRegManHours, 
                                                      pmjtTotalRegManHours);
    }

    public double getPmjtTotalRegManHours() {
        return this.pmjtTotalRegManHours;
    }

    public void setPmjtOraseq(long pmjtOraseq) {
        long oldPmjtOraseq = this.pmjtOraseq;

        this.pmjtOraseq = pmjtOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjtOraseq", 
                                                      oldPmjtOraseq, 
                                                      pmjtOraseq);
    }

    public long getPmjtOraseq() {
        return this.pmjtOraseq;
    }

    public void setPmjtJournalOraseq(long pmjtJournalOraseq) {
        long oldPmjtJournalOraseq = this.pmjtJournalOraseq;

        this.pmjtJournalOraseq = pmjtJournalOraseq;
        this.propertyChangeSupport.firePropertyChange("pmjtJournalOraseq", 
                                                      oldPmjtJournalOraseq, 
                                                      pmjtJournalOraseq);
    }

    public long getPmjtJournalOraseq() {
        return this.pmjtJournalOraseq;
    }

    public void setPmjtWorkersNumber(int pmjtWorkersNumber) {
        int oldPmjtWorkersNumber = this.pmjtWorkersNumber;

        this.pmjtWorkersNumber = pmjtWorkersNumber;
          this.propertyChangeSupport.firePropertyChange("pmjtWorkersNumber", 
                                                      oldPmjtWorkersNumber, 
                                                      pmjtWorkersNumber);
    }

    public int getPmjtWorkersNumber() {
        return this.pmjtWorkersNumber;
    }

    /**
     * Replacing this array changes the column list that accessRowDefinition reports, since both
     * read the same field.
     */
    public void setRowDefinition(String[] rowDefinition) {
        String[] oldRowDefinition = this.rowDefinition;

        this.rowDefinition = rowDefinition;
        this.propertyChangeSupport.firePropertyChange("rowDefinition", 
                                                      oldRowDefinition, 
                                                      rowDefinition);
    }

    public String[] getRowDefinition() {
        return this.rowDefinition;
    }

    /**
     * Replacing this array changes what accessPrimaryKeys returns; generateEntity still builds its
     * key from PmjtOraseq alone.
     */
    public void setPrimaryKeys(String[] primaryKeys) {
        String[] oldPrimaryKeys = this.primaryKeys;

        this.primaryKeys = primaryKeys;
        this.propertyChangeSupport.firePropertyChange("primaryKeys", 
                                                      oldPrimaryKeys, 
                                                      primaryKeys);
    }

    public String[] getPrimaryKeys() {
        return this.primaryKeys;
    }

    public void setPmjtActCode(String pmjtActCode) {
        String oldPmjtActCode = this.pmjtActCode;

        this.pmjtActCode = pmjtActCode;
        this.propertyChangeSupport.firePropertyChange("pmjtActCode", 
                                                      oldPmjtActCode, 
                                                      pmjtActCode);
    }

    public String getPmjtActCode() {
        return this.pmjtActCode;
    }

    public void setPmjtClvValueCode1(String pmjtClvValueCode1) {
        String oldPmjtClvValueCode1 = this.pmjtClvValueCode1;

        this.pmjtClvValueCode1 = pmjtClvValueCode1;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode1", 
                                                      oldPmjtClvValueCode1, 
                                                      pmjtClvValueCode1);
    }

    public String getPmjtClvValueCode1() {
        return this.pmjtClvValueCode1;
    }

    public void setPmjtClvValueCode2(String pmjtClvValueCode2) {
        String oldPmjtClvValueCode2 = this.pmjtClvValueCode2;

        this.pmjtClvValueCode2 = pmjtClvValueCode2;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode2", 
                                                      oldPmjtClvValueCode2, 
                                                      pmjtClvValueCode2);
    }

    public String getPmjtClvValueCode2() {
        return this.pmjtClvValueCode2;
    }

    public void setPmjtClvValueCode3(String pmjtClvValueCode3) {
        String oldPmjtClvValueCode3 = this.pmjtClvValueCode3;

        this.pmjtClvValueCode3 = pmjtClvValueCode3;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode3", 
                                                      oldPmjtClvValueCode3, 
                                                      pmjtClvValueCode3);
    }

    public String getPmjtClvValueCode3() {
        return this.pmjtClvValueCode3;
    }

    public void setPmjtClvValueCode4(String pmjtClvValueCode4) {
        String oldPmjtClvValueCode4 = this.pmjtClvValueCode4;

        this.pmjtClvValueCode4 = pmjtClvValueCode4;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode4", 
                                                      oldPmjtClvValueCode4, 
                                                      pmjtClvValueCode4);
    }

    public String getPmjtClvValueCode4() {
        return this.pmjtClvValueCode4;
    }

    public void setPmjtClvValueCode5(String pmjtClvValueCode5) {
        String oldPmjtClvValueCode5 = this.pmjtClvValueCode5;

        this.pmjtClvValueCode5 = pmjtClvValueCode5;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode5", 
                                                      oldPmjtClvValueCode5, 
                                                      pmjtClvValueCode5);
    }

    public String getPmjtClvValueCode5() {
        return this.pmjtClvValueCode5;
    }

    public void setPmjtClvValueCode6(String pmjtClvValueCode6) {
        String oldPmjtClvValueCode6 = this.pmjtClvValueCode6;

        this.pmjtClvValueCode6 = pmjtClvValueCode6;
        this.propertyChangeSupport.firePropertyChange("pmjtClvValueCode6", 
                                                      oldPmjtClvValueCode6, 
                                                      pmjtClvValueCode6);
    }

    public String getPmjtClvValueCode6() {
        return this.pmjtClvValueCode6;
    }

    public void setPmjtNotes(String pmjtNotes) {
        String oldPmjtNotes = this.pmjtNotes;

        this.pmjtNotes = pmjtNotes;
        this.propertyChangeSupport.firePropertyChange("pmjtNotes", 
                                                      oldPmjtNotes, 
                                                      pmjtNotes);
    }

    public String getPmjtNotes() {
        return this.pmjtNotes;
    }

    public void setPmjtPartnCode(String pmjtPartnCode) {
        String oldPmjtPartnCode = this.pmjtPartnCode;

        this.pmjtPartnCode = pmjtPartnCode;
        this.propertyChangeSupport.firePropertyChange("pmjtPartnCode", 
                                                      oldPmjtPartnCode, 
                                                      pmjtPartnCode);
    }

    public String getPmjtPartnCode() {
        return this.pmjtPartnCode;
    }

    public void setPmjtPartnName(String pmjtPartnName) {
        String oldPmjtPartnName = this.pmjtPartnName;

        this.pmjtPartnName = pmjtPartnName;
        this.propertyChangeSupport.firePropertyChange("pmjtPartnName", 
                                                      oldPmjtPartnName, 
                                                      pmjtPartnName);
    }

    public String getPmjtPartnName() {
        return this.pmjtPartnName;
    }

    public void setPmjtPartnTypeCode(String pmjtPartnTypeCode) {
        String oldPmjtPartnTypeCode = this.pmjtPartnTypeCode;

        this.pmjtPartnTypeCode = pmjtPartnTypeCode;
        this.propertyChangeSupport.firePropertyChange("pmjtPartnTypeCode", 
                                                      oldPmjtPartnTypeCode, 
                                                      pmjtPartnTypeCode);
    }

    public String getPmjtPartnTypeCode() {
        return this.pmjtPartnTypeCode;
    }

    public void setPmjtGlobalUpdateDate(Date pmjtGlobalUpdateDate) {
        Date oldPmjtGlobalUpdateDate = this.pmjtGlobalUpdateDate;

        this.pmjtGlobalUpdateDate = pmjtGlobalUpdateDate;
        this.propertyChangeSupport.firePropertyChange("pmjtGlobalUpdateDate", 
                                                      oldPmjtGlobalUpdateDate, 
                                                      pmjtGlobalUpdateDate);
    }

    public Date getPmjtGlobalUpdateDate() {
        return this.pmjtGlobalUpdateDate;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Returns the same object as accessPropertyChangeSupport.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public AttachmentService getAttachmentsService() {
        return sysrelateddocVView;
    }
    public void setAttachmentService(AttachmentService as) {
        sysrelateddocVView = as;
    }

    /**
     * Clears the current rows, then copies the array into a resizable ArrayList before handing it
     * to the service. A null array throws from Arrays.asList after the clear has already run.
     */
    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(array);
    }

    /**
     * Reads the rows back from the attachment service instead of from a stored array.
     */
    public Attachment[] getSysrelateddocVView() {
        return this.sysrelateddocVView.getRowsArray();
    }

    public void setDeleted(boolean deleted) {
        boolean oldDeleted = this.deleted;

        this.deleted = deleted;
        this.propertyChangeSupport.firePropertyChange("deleted", 
                                                      oldDeleted, 
                                                      deleted);
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * attCnt is set by selectChild, by updateAttCnt and by copyFrom, and each call fires an attCnt
     * change event.
     */
    public void setAttCnt(int attCnt) {
        int oldAttCnt = this.attCnt;

        this.attCnt = attCnt;
        this.propertyChangeSupport.firePropertyChange("attCnt", oldAttCnt, 
                                                      attCnt);
    }

    public int getAttCnt() {
        return attCnt;
    }


    public void updateManHours() {

        // update daily man hours based on worker number * (OT + DOT + Reg) hours
        this.setPmjtDailyManHours(calculateDailymanHours(this.getPmjtWorkersNumber(), this.getPmjtOtHours(),
                                                         this.getPmjtDotHours(), this.getPmjtManHours()));

    }

    /**
     * The sum of the three hour values is multiplied by the worker count and cast to int, which
     * drops any fraction. For example, 3 workers with 1.5 OT, 0 DOT and 8 regular hours give 3 ×
     * 9.5 = 28.5, and 28 is returned.
     */
    public static int calculateDailymanHours(int workerNum, double otHours, double dotHours, double manHours)  {

        return (int)(workerNum * (otHours + dotHours + manHours));
    }

    /**
     * Copies the partner name, code and type code from pp; each copy fires its own change event.
     * pp must not be null.
     */
    public void setSelectedProjectPartner(PmProjectPartnerEntity pp) {
        // update the currently selected task with correct pm project partner info
        this.setPmjtPartnName(pp.getPmppPartnName());
        this.setPmjtPartnCode(pp.getPmppPartnCode());
        this.setPmjtPartnTypeCode(pp.getPmppPartnTypeCode());
        
        
    }

    /**
     * Only the activity code is copied from the selected activity.
     */
    public void setActivty(DmActivity selectedActivity) {
       
        this.setPmjtActCode(selectedActivity.getActActCode());
   
   }
   
    /**
     * Counts only attachments not flagged deleted. For example, with 3 attachments of which one is
     * flagged, attCnt becomes 2.
     */
    public void updateAttCnt() {
        int i;
        int attCnt = 0;
        for (i=0; i< this.getAttachmentsService().getAttachments().size(); i++) {
            if (!this.getAttachmentsService().getAttachments().get(i).isIsDeleted()) {
                attCnt++;
            }
        }
       this.setAttCnt(attCnt);
    }

    /**
     * After the base copy, attCnt is copied only when e has a getAttCnt method found by
     * accessMethod; the return type of that method is passed along to select the setter.
     */
    @Override
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        Method m = this.accessMethod(e, "getAttCnt");
        if (m == null) {
            return; // no AttCnt, just return
        }
        invokeMethod(this, "setAttCnt", invokeMethod(e, "getAttCnt"), m.getReturnType());
    }

    /**
     * insertUpdateRecord reads this flag to choose between the insert path and the update path.
     */
    public void setNewRecord(boolean newRecord) {
        boolean oldNewRecord = this.newRecord;
        this.newRecord = newRecord;
        this.propertyChangeSupport.firePropertyChange("newRecord",
                                                      oldNewRecord,
                                                      newRecord);
    }

    public boolean isNewRecord() {
        return newRecord;
    }
    
    /**
     * Deletes only the custom field values row; attachments are not touched here. Exceptions are
     * printed and swallowed, so the caller gets no signal of failure.
     */
    public void deleteAllChildrenRecords() {
        Future f;
        try {
            f = this.getCustomFieldValues().deleteRow();
            if (f != null) f.get();        
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * With no attachments loaded, returns false without calling the service. Otherwise it asks the
     * attachment service to update attachments using newManpower's key and this task's key, and
     * returns the service's result.
     */
    public boolean updateAttachments(PmJourTask newManpower) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException,
                                           SQLException, InterruptedException, ExecutionException{
        
          if( this.getAttachmentsService().getAttachments().size() > 0 ) {
              return sysrelateddocVView.updateAttachments(newManpower.getPmjtOraseq(), this.getPmjtOraseq());
          }
          else {
              return false;
          }

    }

}
