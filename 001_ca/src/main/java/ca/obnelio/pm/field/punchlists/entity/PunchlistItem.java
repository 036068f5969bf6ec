/*
 * Represents one punch-list item row: its column values, the child services that hold its notes,
 * attachments and related objects, and the logic that loads, saves and syncs them. Every setter
 * fires a property change through propertyChangeSupport, so UI bindings see each edit. The
 * persistence base class gets the table, columns, key, children and the select and where SQL from
 * the access and tableName overrides. selectChild fills the three child services by this item's
 * oraseq after the row is read. insertUpdateRecord then writes the row, its children and its
 * custom field values, and generateJob or uploadPunchlistItem sends it for sync.
 */
package ca.obnelio.pm.field.punchlists.entity;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.UserType;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.projectpartners.entity.PmProjectPartnerEntity;
import ca.obnelio.pm.field.projectpartners.service.PmProjectPartnerService;
import ca.obnelio.pm.field.punchlists.PunchlistItemSyncHandler;
import ca.obnelio.pm.field.punchlists.service.PunchlistItemStatusService;
import ca.obnelio.pm.field.punchlists.util.DocumentChangeInspectionListener;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Sorting through Comparable puts items that are not yet synced before synced ones; see compareTo,
 * which also changes dividerString as it compares.
 */
public class PunchlistItem extends EntityWithDefinition implements Comparable<PunchlistItem>{
    private String pmpldArea1Value;
    private String pmpldArea2Value;
    private String pmpldArea3Value;
    private String pmpldArea4Value;
    private String pmpldChgCode;
    private String pmpldClvValueCode1;
    private String pmpldClvValueCode2;
    private String pmpldClvValueCode3;
    private String pmpldClvValueCode4;
    private String pmpldClvValueCode5;
    private String pmpldClvValueCode6;
    private String pmpldCmCode;
    private String pmpldCompCode;
    private Date pmpldCompletedDate;
    private String pmpldContCode;
    private String pmpldContName;
    private String pmpldContactCode;
    private String pmpldContactName;
    private String pmpldDesc;
    private Date pmpldGlobalUpdateDate;
    private String pmpldInspContactCode;
    private String pmpldInspContactName;
    private String pmpldInspPartnCode;
    private String pmpldInspPartnName;
    private String pmpldInspPtypeCode;
    private Date pmpldInspectedDate;
    private Date pmpldIssuedDate;
    private String pmpldItemCode;
    private long pmpldOraseq;
    private String pmpldPartnCode;
    private String pmpldPartnName;
    private String pmpldPartnTypeCode;
    private long pmpldPmplOraseq;
    private long pmpldProjOraseq;
    private Date pmpldReceivedDate;
    private Date pmpldReinspectedDate;
    private Date pmpldSchdComplDate;
    private Date pmpldSignedOffDate;
    private Date pmpldStartDate;
    private String pmpldStatusCode;
    private String pmpldStatusDesc;
    private double pmpldValue;
    private String vuuid;
    private Long pmpldLocationOraseq;
    private int pmpldSyncFlag;
    private String pmpldHasAttachments;
    /**
     * Transient UI state for multi-select; it is not among the rowDefinition names, so it is not a
     * column.
     */
    private transient boolean selected;
    /**
     * Transient and not in rowDefinition; only its own setter in this class assigns it.
     */
    private transient String pmpldLocationCode;
    /**
     * Not among the rowDefinition names, unlike most persisted-looking fields here, so selectSql
     * and the row list built from rowDefinition do not carry it.
     */
    private double pmpldCostImpact;

    /**
     * Column names handed to the base class through accessRowDefinition; each is a field name with
     * its first letter capitalised. accessSelectSql relies on the entry PmpldHasAttachments
     * showing up as A.PmpldHasAttachments in the generated column list so it can swap it for the
     * joined attachment column.
     */
    private String[] rowDefinition =
        {"PmpldArea1Value", "PmpldArea2Value", "PmpldArea3Value", "PmpldArea4Value", "PmpldChgCode",
         "PmpldClvValueCode1", "PmpldClvValueCode2", "PmpldClvValueCode3", "PmpldClvValueCode4",
         "PmpldClvValueCode5", "PmpldClvValueCode6", "PmpldCmCode", "PmpldCompCode", "PmpldCompletedDate",
         "PmpldContCode", "PmpldContName", "PmpldContactCode", "PmpldContactName", "PmpldDesc",
         "PmpldGlobalUpdateDate", "PmpldInspContactCode", "PmpldInspContactName", "PmpldInspPartnCode",
         "PmpldInspPartnName", "PmpldInspPtypeCode", "PmpldInspectedDate", "PmpldIssuedDate", "PmpldItemCode",
         "PmpldOraseq", "PmpldPartnCode", "PmpldPartnName", "PmpldPartnTypeCode", "PmpldPmplOraseq",
         "PmpldProjOraseq", "PmpldReceivedDate", "PmpldReinspectedDate", "PmpldSchdComplDate",
         "PmpldSignedOffDate", "PmpldStartDate", "PmpldStatusCode", "PmpldStatusDesc", "PmpldValue", "Vuuid",
        "PmpldLocationOraseq", "PmpldSyncFlag", "PmpldHasAttachments"};

    /**
     * The single key column, matching generateEntity, which builds a one-unit key from the same
     * oraseq.
     */
    private String[] primaryKeys =
        {"PmpldOraseq"};

    /**
     * Every setter fires through this object; setPropertyChangeSupport can swap it, after which
     * new events go only to listeners on the replacement.
     */
    public transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    /**
     * The three child services below are created in the constructor and listed by
     * accessChildArray, so inserting or updating the row with children covers them.
     */
    private transient Notes pmnotesView;
    private AttachmentService sysrelateddocVView;
    private Sysrelobjects sysrelobjectsVView;
    private transient String pmpldPmplID;
    /**
     * The status-change note made by addStatusNote; while it is non-null, later status changes
     * rewrite its text instead of adding another note. It is cleared only by the constructor.
     */
    private Note tempStatusNote;
    private String pmpldArea1Label;
    private String pmpldArea2Label;
    private String pmpldArea3Label;
    private String pmpldArea4Label;
    /**
     * Set to Updating by compareTo for any item whose sync flag is not the synced value; nothing
     * here sets it back.
     */
    private transient String dividerString;
    private transient boolean showInList = false;
    /**
     * Transient; accessSelectSql selects P.PmplTitle from the parent punch list, which is likely
     * where a caller gets the value it stores here.
     */
    private transient String punchlistTitle;
    private transient String responsible;
    /**
     * Holds the first colour getRandom_bg_color produced, so one item keeps one colour for its
     * lifetime unless setRandom_bg_color replaces it.
     */
    private String random_bg_color;

    /**
     * A new item gets a fresh oraseq and UUID from the application manager, the current project's
     * company code, today as received date and the Open status. Field initialisers run before this
     * body, so propertyChangeSupport already exists when these setters fire.
     */
    public PunchlistItem() {
        //PunchlistItem initialization
        this.setPmpldOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
        this.setVuuid(ApplicationManager.getCurrentApplicationManager().generateUUID());
        String compCode =
            ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCompanyCode();
        this.setPmpldCompCode(compCode);
        this.setPmpldReceivedDate(new java.util.Date());
        // Stored in upper case; insertUpdateRecord compares status codes ignoring case, so a new
        // item saved as OPEN has its completed and signed-off dates cleared.
        this.setPmpldStatusCode("OPEN");
        this.setPmpldStatusDesc("Open");

        //AttachmentService initialization
        this.sysrelateddocVView = new AttachmentService();

        //NotesService initialization
        this.pmnotesView = new Notes();

        //AnnotationService initialization
        this.sysrelobjectsVView = new Sysrelobjects();

        this.tempStatusNote = null;
    }

    /**
     * Copies only the five fields a list row shows (status code and text, description, item code,
     * completed date) from another item; keys, partner, dates and children stay as they are.
     */
    public void copyForUI(PunchlistItem p) {
        this.setPmpldStatusDesc(p.getPmpldStatusDesc());
        this.setPmpldStatusCode(p.getPmpldStatusCode());
        this.setPmpldDesc(p.getPmpldDesc());
        this.setPmpldItemCode(p.getPmpldItemCode());

        this.setPmpldCompletedDate(p.getPmpldCompletedDate());
    }

    /**
     * Stamps the status dates, then saves either as a new item (add) or as an edit. Returns true
     * on success. An exception from any step is printed, skips the steps after it and returns false.
     */
    public boolean insertUpdateRecord(boolean add) {

        try {

            // Example: a code of complete stamps the completed date and leaves any signed-off
            // date; Closed stamps the signed-off date but keeps an earlier completed date; Open
            // clears both; any other code such as a contested one touches neither. A null status
            // code throws here and the method returns false before anything is written.
            if (this.getPmpldStatusCode().equalsIgnoreCase("Complete")) {
                this.setPmpldCompletedDate(new java.util.Date());
            } else if (this.getPmpldStatusCode().equalsIgnoreCase("Closed")) {
                this.setPmpldSignedOffDate(new java.util.Date());
            } else if (this.getPmpldStatusCode().equalsIgnoreCase("Open")) {
                this.setPmpldCompletedDate(null);
                this.setPmpldSignedOffDate(null);
            }

            // add selects the insert path; false updates an item that already has a row.
            if (add) {

                // Writes the row and its child services; waiting on the future ensures the row
                // exists before attachments and field values are saved against its oraseq.
                Future f = insertOrReplaceRowAndChild();
                if (f != null)
                    f.get();

                // The count of saved new attachments decides the flag: more than zero gives PMPLI,
                // zero gives null, the same two values the select SQL derives from the attachments
                // table.
                int attCnt = this.getAttachmentService().saveNewAttachments(this.getPmpldOraseq(), "PMPLI");
                if (attCnt > 0)
                    this.setPmpldHasAttachments("PMPLI");
                else
                    this.setPmpldHasAttachments(null);

                // Custom field values are keyed by the object type PMPLI and this oraseq, the same
                // pair the FieldValues inner join in accessSelectSql matches on.
                setCustomFieldValues("PMPLI", this.getPmpldOraseq());
                f = getCustomFieldValues().insertOrReplaceRow();
                f.get();
                getNotesService().saveNotesDB();
            } else {
                // Set before updateRowAndChild below so the updated row carries the modified flag
                // for the sync step.
                this.setPmpldSyncFlag(SyncFlags.STATUS_MODIFIED);

                // The count returned after removing temporary attachments drives the flag exactly
                // as in the add path.
                int attCnt = this.getAttachmentService().removeTemps();
                if (attCnt > 0)
                    this.setPmpldHasAttachments("PMPLI");
                else
                    this.setPmpldHasAttachments(null);
                this.getAttachmentService().storeFiles();

                // The modified time is set before the row update below so it is written with it.
                this.setTimeModified(new Timestamp(System.currentTimeMillis()));

                // Attachment rows, then related-object rows, are written and awaited before the
                // parent row, each step waiting for the one before.
                Future f = getAttachmentService().insertOrReplaceRows();
                f.get();
                f = sysrelobjectsVView.insertOrReplaceRows();
                f.get();


                f = updateRowAndChild();
                if (f != null)
                    f.get();

                // The row is deleted and then inserted again, waiting in between, so the insert
                // cannot run before the delete completes; this replaces the stored custom field
                // values with the current ones.
                setCustomFieldValues("PMPLI", this.getPmpldOraseq(), "");
                f = getCustomFieldValues().deleteRow();
                f.get();
                f = getCustomFieldValues().insertOrReplaceRow();
                f.get();

                getNotesService().saveNotesDB();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies only the description text from the chosen predefined description.
     */
    public void setSelectedItemDesc(PunchlistItemDesc desc) {
        this.setPmpldDesc(desc.getPmplidDescription());
    }

    /**
     * If the chosen partner's code differs from the current one, the contact is blanked. Example:
     * current partner A with a contact, choose B and the contact becomes empty; choose A again and
     * it stays. A null current code never equals the new code, so the contact is cleared then too;
     * a null code on pp throws.
     */
    public void setSelectedProjectPartner(PmProjectPartnerEntity pp) {
        if (!pp.getPmppPartnCode().equals(this.getPmpldPartnCode())) {
            setPmpldContactCode("");
            setPmpldContactName("");
        }
        this.setPmpldPartnName(pp.getPmppPartnName());
        this.setPmpldPartnCode(pp.getPmppPartnCode());
        this.setPmpldPartnTypeCode(pp.getPmppPartnTypeCode());
    }


    /**
     * Takes the contact's code and full name, then looks up the project partner with the contact's
     * partner type, partner code and the user's default project to fill the partner fields from
     * the first match. With no match the partner fields keep their old values, so a contact can
     * end up beside a different partner.
     */
    public void setSelectedContact(ContactEntity selected) {
        setPmpldContactCode(selected.getPmpcContactCode());
        setPmpldContactName(selected.getContactFullName());

        String partncode = selected.getPmpcPartnCode();
        String partnerTcode = selected.getPmpcPartnTypeCode();

        PmProjectPartnerService tcLov = new PmProjectPartnerService();

        String projectOraseq =
            ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        // Partner codes go through escapeSqlLiteral because they sit inside quotes; the project
        // oraseq is inserted as it comes.
        String whereClause =
            " where  PmppPartnTypeCode = '" + escapeSqlLiteral(partnerTcode) + "' AND PmppPartnCode = '" +
            escapeSqlLiteral(partncode) + "' AND PmppProjOraseq = " + projectOraseq;
        tcLov.selectRows(whereClause);

        if (!(tcLov.getRows().isEmpty())) {
            this.setPmpldPartnName(tcLov.getRows().get(0).getPmppPartnName());
            this.setPmpldPartnCode(tcLov.getRows().get(0).getPmppPartnCode());
            this.setPmpldPartnTypeCode(tcLov.getRows().get(0).getPmppPartnTypeCode());
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Example: O'Hara becomes O''Hara. A null input returns null, and concatenating it into
        // the where clause yields the four letters null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Blanks all partner and contact fields to empty strings, not null, so getResponsible then
     * returns just the separator.
     */
    public void clearResponsibility() {
        this.setPmpldPartnName(""); //responsible
        this.setPmpldPartnCode("");
        this.setPmpldPartnTypeCode("");
        this.setPmpldContactCode("");
        this.setPmpldContactName("");
    }

    public void clearContact() {
        this.setPmpldContactCode(""); //responsible
        this.setPmpldContactName("");
    }

    @Override
    public String[] accessRowDefinition() {
        return this.rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return this.primaryKeys;
    }

    /**
     * An empty array: this entity declares no parent oraseq field to the base class.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    @Override
    public String tableName() {
        return "PunchlistItems";
    }
    
    @Override
    public Service[] accessChildArray() {
        // Built on each call from the current fields, so services swapped in through
        // setAttachmentService or setSysRelObjectsService are the ones treated as children.
        return new Service[]{pmnotesView, sysrelateddocVView, sysrelobjectsVView};
    }
    

    @Override
    public long accessOraseq() {
        return this.getPmpldOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // One unit, holding the oraseq, matching the single entry in primaryKeys.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPmpldOraseq());
        return generatedKey;
    }

    /**
     * Nothing extra to load for this entity; its children are loaded in selectChild.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event fires on the new support object, so listeners only registered on the old one
        // are not told of the swap.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return this.propertyChangeSupport;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }


    /**
     * Replaces the notes service's rows with a list copy of the array rather than swapping the
     * service; a null array throws from Arrays.asList.
     */
    public void setPmnotesView(Note[] pmnotesVView) {
        this.pmnotesView.clearRows();
        List<Note> array = new ArrayList<Note>(Arrays.asList(pmnotesVView));
        this.pmnotesView.setRows(array);
    }

    public Note[] getPmnotesView() {
        return this.pmnotesView.getRowsArray();
    }

    public Notes getNotesService() {
        return this.pmnotesView;
    }

    /**
     * Replaces the service object itself, so later saves, child writes and photo lookups use the
     * new one.
     */
    public void setAttachmentService(AttachmentService as) {
        this.sysrelateddocVView = as;
    }

    /**
     * Clears, then loads the given attachment rows into the existing attachment service, the same
     * pattern as setPmnotesView.
     */
    public void setSysrelateddocVView(Attachment[] sysrelobjectsVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelobjectsVView));
        this.sysrelateddocVView.setRows(array);
    }

    public Attachment[] getSysrelateddocVView() {
        return this.sysrelateddocVView.getRowsArray();
    }

    public AttachmentService getAttachmentService() {
        return this.sysrelateddocVView;
    }

    public void setSysRelObjectsService(Sysrelobjects as) {
        this.sysrelobjectsVView = as;
    }

    /**
     * Clears, then loads the given related-object rows into the existing related-objects service.
     */
    public void setSysrelobjectsVView(Sysrelobject[] sysrelateddocVView) {
        this.sysrelobjectsVView.clearRows();
        List<Sysrelobject> array = new ArrayList<Sysrelobject>(Arrays.asList(sysrelateddocVView));
        this.sysrelobjectsVView.setRows(array);
    }

    public Sysrelobject[] getSysrelobjectsVView() {
        return this.sysrelobjectsVView.getRowsArray();
    }

    public Sysrelobjects getSysrelatedObjectsService() {
        return this.sysrelobjectsVView;
    }

    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {

        // Starts with every row column under alias A; the base class supplies the list via
        // accessCommaSeparatedAttributesWithTimes.
        String sql = " SELECT ";
        sql += this.accessCommaSeparatedAttributesWithTimes("A");

        //Attachment flag comes from the joined attachments table
        sql =
                sql.replace("A.PmpldHasAttachments",
                            "E.SysrdObjectType AS PmpldHasAttachments");
        // Custom field columns from fieldDef come next, then the parent punch list's title.
        sql += accessSelectField(fieldDef);
        sql += " , P.PmplTitle ";

        sql += " FROM (" + this.tableName() + " A ) ";
        // Left join: an item whose parent punch list row is missing is still returned, with a null
        // title.
        sql += " LEFT OUTER JOIN Punchlists P ON ";
        sql += " P.pmplOraseq  = A.pmpldPmplOraseq ";
        // The subquery keeps only live PMPLI attachments and groups them per item, so it yields at
        // most one row per item. Example: an item with two live attachments joins one row and
        // reads PMPLI; an item with none joins nothing and reads NULL.
        sql +=
                " LEFT OUTER JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='PMPLI' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON ";
        sql += " E.SysrdObjectOraseq = A.PmpldOraseq ";
        // Inner join: an item with no FieldValues row of type PMPLI is left out of the results,
        // which is why insertUpdateRecord always writes one.
        sql +=
                " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmpldOraseq AND F.ObjectType = 'PMPLI' ";

        return sql;
    }

    /**
     * Builds the WHERE for the query from accessSelectSql. External users see only items of their
     * own partner; criteria, if given, is the parent punch list oraseq; deleted rows are skipped;
     * and only the user's default project is searched.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

        String projOraseq = "";
        projOraseq =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        String whereSql = " WHERE ";

        UserType type = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();
        if (type.equals(UserType.EXTERNAL)) {
            String currentuseruserPartnCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            // Example: an external user with partner code P1, criteria 42 and project 7 gives
            // roughly WHERE PmpldPartnCode = 'P1' AND A.PmpldPmplOraseq = 42 AND (A.TIME_DELETED
            // is null) AND A.PmpldProjOraseq = 7.
            whereSql += " PmpldPartnCode  = '" + escapeSqlLiteral(currentuseruserPartnCode) + "' AND";

        }

        if (criteria != null) //filter by pmplOraseq
        {
            // criteria is placed in the SQL as given, so callers pass a numeric oraseq string.
            whereSql += "  A.PmpldPmplOraseq = " + criteria + " AND ";
        }


        // Always appended last, so every earlier clause ends with AND and the statement ends with
        // the project filter.
        whereSql += " (A.TIME_DELETED is null) AND ";
        whereSql += " A.PmpldProjOraseq = " + projOraseq;


        return whereSql;
    }

    @Override
    public void selectChild() {

        // All three child services are searched by this item's oraseq as text; an attachment or
        // notes failure propagates, while a related-object failure is printed and loading
        // continues with notes.
        getAttachmentService().searchRows(String.valueOf(this.getPmpldOraseq()));

        //Search for Annotation
            try {
                getSysrelatedObjectsService().searchRows(String.valueOf(this.getPmpldOraseq()));
            } catch (Exception e) {
                System.out.println("Exception SysrelatedObjectsService.");
            }
        getNotesService().searchRows(String.valueOf(this.getPmpldOraseq()));
        
        // The refresh listener is registered only when running on the primary request thread;
        // background loads skip it.
        if (AdfmfJavaUtilities.isPrimaryRequestThread()) {      
        ApplicationManager.getCurrentApplicationManager().setRefreshListener(new DocumentChangeInspectionListener(this));
        }
    }

    /**
     * Each setter keeps the old value, stores the new one and fires a change with both, so bound
     * UI refreshes; all later setters in this class follow the same pattern.
     */
    public void setPmpldArea1Value(String pmpldArea1Value) {
        String oldPmpldArea1Value = this.pmpldArea1Value;
        this.pmpldArea1Value = pmpldArea1Value;
        propertyChangeSupport.firePropertyChange("pmpldArea1Value", oldPmpldArea1Value, pmpldArea1Value);
    }

    public String getPmpldArea1Value() {
        return pmpldArea1Value;
    }

    public void setPmpldArea2Value(String pmpldArea2Value) {
        String oldPmpldArea2Value = this.pmpldArea2Value;
        this.pmpldArea2Value = pmpldArea2Value;
        propertyChangeSupport.firePropertyChange("pmpldArea2Value", oldPmpldArea2Value, pmpldArea2Value);
    }

    public String getPmpldArea2Value() {
        return pmpldArea2Value;
    }

    public void setPmpldArea3Value(String pmpldArea3Value) {
        String oldPmpldArea3Value = this.pmpldArea3Value;
        this.pmpldArea3Value = pmpldArea3Value;
        propertyChangeSupport.firePropertyChange("pmpldArea3Value", oldPmpldArea3Value, pmpldArea3Value);
    }

    public String getPmpldArea3Value() {
        return pmpldArea3Value;
    }

    public void setPmpldArea4Value(String pmpldArea4Value) {
        String oldPmpldArea4Value = this.pmpldArea4Value;
        this.pmpldArea4Value = pmpldArea4Value;
        propertyChangeSupport.firePropertyChange("pmpldArea4Value", oldPmpldArea4Value, pmpldArea4Value);
    }

    public String getPmpldArea4Value() {
        return pmpldArea4Value;
    }

    public void setPmpldChgCode(String pmpldChgCode) {
        String oldPmpldChgCode = this.pmpldChgCode;
        this.pmpldChgCode = pmpldChgCode;
        propertyChangeSupport.firePropertyChange("pmpldChgCode", oldPmpldChgCode, pmpldChgCode);
    }

    public String getPmpldChgCode() {
        return pmpldChgCode;
    }

    public void setPmpldClvValueCode1(String pmpldClvValueCode1) {
        String oldPmpldClvValueCode1 = this.pmpldClvValueCode1;
        this.pmpldClvValueCode1 = pmpldClvValueCode1;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode1", oldPmpldClvValueCode1, pmpldClvValueCode1);
    }

    public String getPmpldClvValueCode1() {
        return pmpldClvValueCode1;
    }

    public void setPmpldClvValueCode2(String pmpldClvValueCode2) {
        String oldPmpldClvValueCode2 = this.pmpldClvValueCode2;
        this.pmpldClvValueCode2 = pmpldClvValueCode2;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode2", oldPmpldClvValueCode2, pmpldClvValueCode2);
    }

    public String getPmpldClvValueCode2() {
        return pmpldClvValueCode2;
    }

    public void setPmpldClvValueCode3(String pmpldClvValueCode3) {
        String oldPmpldClvValueCode3 = this.pmpldClvValueCode3;
        this.pmpldClvValueCode3 = pmpldClvValueCode3;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode3", oldPmpldClvValueCode3, pmpldClvValueCode3);
    }

    public String getPmpldClvValueCode3() {
        return pmpldClvValueCode3;
    }

    public void setPmpldClvValueCode4(String pmpldClvValueCode4) {
        String oldPmpldClvValueCode4 = this.pmpldClvValueCode4;
        this.pmpldClvValueCode4 = pmpldClvValueCode4;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode4", oldPmpldClvValueCode4, pmpldClvValueCode4);
    }

    public String getPmpldClvValueCode4() {
        return pmpldClvValueCode4;
    }

    public void setPmpldClvValueCode5(String pmpldClvValueCode5) {
        String oldPmpldClvValueCode5 = this.pmpldClvValueCode5;
        this.pmpldClvValueCode5 = pmpldClvValueCode5;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode5", oldPmpldClvValueCode5, pmpldClvValueCode5);
    }

    public String getPmpldClvValueCode5() {
        return pmpldClvValueCode5;
    }

    public void setPmpldClvValueCode6(String pmpldClvValueCode6) {
        String oldPmpldClvValueCode6 = this.pmpldClvValueCode6;
        this.pmpldClvValueCode6 = pmpldClvValueCode6;
        propertyChangeSupport.firePropertyChange("pmpldClvValueCode6", oldPmpldClvValueCode6, pmpldClvValueCode6);
    }

    public String getPmpldClvValueCode6() {
        return pmpldClvValueCode6;
    }

    public void setPmpldCmCode(String pmpldCmCode) {
        String oldPmpldCmCode = this.pmpldCmCode;
        this.pmpldCmCode = pmpldCmCode;
        propertyChangeSupport.firePropertyChange("pmpldCmCode", oldPmpldCmCode, pmpldCmCode);
    }

    public String getPmpldCmCode() {
        return pmpldCmCode;
    }

    public void setPmpldCompCode(String pmpldCompCode) {
        String oldPmpldCompCode = this.pmpldCompCode;
        this.pmpldCompCode = pmpldCompCode;
        propertyChangeSupport.firePropertyChange("pmpldCompCode", oldPmpldCompCode, pmpldCompCode);
    }

    public String getPmpldCompCode() {
        return pmpldCompCode;
    }

    /**
     * Toggled by multiselectPunchlist; transient and outside rowDefinition, so not stored in the
     * row.
     */
    public void setSelected(boolean selected) {
        boolean oldSelected = this.selected;
        this.selected = selected;
        propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPmpldCompletedDate(Date pmpldCompletedDate) {
        Date oldPmpldCompletedDate = this.pmpldCompletedDate;
        this.pmpldCompletedDate = pmpldCompletedDate;
        propertyChangeSupport.firePropertyChange("pmpldCompletedDate", oldPmpldCompletedDate, pmpldCompletedDate);
    }

    public Date getPmpldCompletedDate() {
        return pmpldCompletedDate;
    }

    public void setPmpldContCode(String pmpldContCode) {
        String oldPmpldContCode = this.pmpldContCode;
        this.pmpldContCode = pmpldContCode;
        propertyChangeSupport.firePropertyChange("pmpldContCode", oldPmpldContCode, pmpldContCode);
    }

    public String getPmpldContCode() {
        return pmpldContCode;
    }

    public void setPmpldContName(String pmpldContName) {
        String oldPmpldContName = this.pmpldContName;
        this.pmpldContName = pmpldContName;
        propertyChangeSupport.firePropertyChange("pmpldContName", oldPmpldContName, pmpldContName);
    }

    public String getPmpldContName() {
        return pmpldContName;
    }

    public void setPmpldContactCode(String pmpldContactCode) {
        String oldPmpldContactCode = this.pmpldContactCode;
        this.pmpldContactCode = pmpldContactCode;
        propertyChangeSupport.firePropertyChange("pmpldContactCode", oldPmpldContactCode, pmpldContactCode);
    }

    public String getPmpldContactCode() {
        return pmpldContactCode;
    }

    public void setPmpldContactName(String pmpldContactName) {
        String oldPmpldContactName = this.pmpldContactName;
        this.pmpldContactName = pmpldContactName;
        propertyChangeSupport.firePropertyChange("pmpldContactName", oldPmpldContactName, pmpldContactName);
    }

    public String getPmpldContactName() {
        return pmpldContactName;
    }

    public void setPmpldDesc(String pmpldDesc) {
        String oldPmpldDesc = this.pmpldDesc;
        this.pmpldDesc = pmpldDesc;
        propertyChangeSupport.firePropertyChange("pmpldDesc", oldPmpldDesc, pmpldDesc);
    }

    public String getPmpldDesc() {
        return pmpldDesc;
    }

    public void setPmpldGlobalUpdateDate(Date pmpldGlobalUpdateDate) {
        Date oldPmpldGlobalUpdateDate = this.pmpldGlobalUpdateDate;
        this.pmpldGlobalUpdateDate = pmpldGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmpldGlobalUpdateDate", oldPmpldGlobalUpdateDate,
                                                 pmpldGlobalUpdateDate);
    }

    public Date getPmpldGlobalUpdateDate() {
        return pmpldGlobalUpdateDate;
    }

    public void setPmpldInspContactCode(String pmpldInspContactCode) {
        String oldPmpldInspContactCode = this.pmpldInspContactCode;
        this.pmpldInspContactCode = pmpldInspContactCode;
        propertyChangeSupport.firePropertyChange("pmpldInspContactCode", oldPmpldInspContactCode,
                                                 pmpldInspContactCode);
    }

    public String getPmpldInspContactCode() {
        return pmpldInspContactCode;
    }

    public void setPmpldInspContactName(String pmpldInspContactName) {
        String oldPmpldInspContactName = this.pmpldInspContactName;
        this.pmpldInspContactName = pmpldInspContactName;
        propertyChangeSupport.firePropertyChange("pmpldInspContactName", oldPmpldInspContactName,
                                                 pmpldInspContactName);
    }

    public String getPmpldInspContactName() {
        return pmpldInspContactName;
    }

    public void setPmpldInspPartnCode(String pmpldInspPartnCode) {
        String oldPmpldInspPartnCode = this.pmpldInspPartnCode;
        this.pmpldInspPartnCode = pmpldInspPartnCode;
        propertyChangeSupport.firePropertyChange("pmpldInspPartnCode", oldPmpldInspPartnCode, pmpldInspPartnCode);
    }

    public String getPmpldInspPartnCode() {
        return pmpldInspPartnCode;
    }

    public void setPmpldInspPartnName(String pmpldInspPartnName) {
        String oldPmpldInspPartnName = this.pmpldInspPartnName;
        this.pmpldInspPartnName = pmpldInspPartnName;
        propertyChangeSupport.firePropertyChange("pmpldInspPartnName", oldPmpldInspPartnName, pmpldInspPartnName);
    }

    public String getPmpldInspPartnName() {
        return pmpldInspPartnName;
    }

    public void setPmpldInspPtypeCode(String pmpldInspPtypeCode) {
        String oldPmpldInspPtypeCode = this.pmpldInspPtypeCode;
        this.pmpldInspPtypeCode = pmpldInspPtypeCode;
        propertyChangeSupport.firePropertyChange("pmpldInspPtypeCode", oldPmpldInspPtypeCode, pmpldInspPtypeCode);
    }

    public String getPmpldInspPtypeCode() {
        return pmpldInspPtypeCode;
    }

    public void setPmpldInspectedDate(Date pmpldInspectedDate) {
        Date oldPmpldInspectedDate = this.pmpldInspectedDate;
        this.pmpldInspectedDate = pmpldInspectedDate;
        propertyChangeSupport.firePropertyChange("pmpldInspectedDate", oldPmpldInspectedDate, pmpldInspectedDate);
    }

    public Date getPmpldInspectedDate() {
        return pmpldInspectedDate;
    }

    public void setPmpldIssuedDate(Date pmpldIssuedDate) {
        Date oldPmpldIssuedDate = this.pmpldIssuedDate;
        this.pmpldIssuedDate = pmpldIssuedDate;
        propertyChangeSupport.firePropertyChange("pmpldIssuedDate", oldPmpldIssuedDate, pmpldIssuedDate);
    }

    public Date getPmpldIssuedDate() {
        return pmpldIssuedDate;
    }

    public void setPmpldItemCode(String pmpldItemCode) {
        String oldPmpldItemCode = this.pmpldItemCode;
        this.pmpldItemCode = pmpldItemCode;
        propertyChangeSupport.firePropertyChange("pmpldItemCode", oldPmpldItemCode, pmpldItemCode);
    }

    public String getPmpldItemCode() {
        return pmpldItemCode;
    }

    /**
     * The key value: children are searched by it, generateEntity and generateJob use it, and
     * attachments, notes and field values are saved against it.
     */
    public void setPmpldOraseq(long pmpldOraseq) {
        long oldPmpldOraseq = this.pmpldOraseq;
        this.pmpldOraseq = pmpldOraseq;
        propertyChangeSupport.firePropertyChange("pmpldOraseq", oldPmpldOraseq, pmpldOraseq);
    }

    public long getPmpldOraseq() {
        return pmpldOraseq;
    }

    public void setPmpldPartnCode(String pmpldPartnCode) {
        String oldPmpldPartnCode = this.pmpldPartnCode;
        this.pmpldPartnCode = pmpldPartnCode;
        propertyChangeSupport.firePropertyChange("pmpldPartnCode", oldPmpldPartnCode, pmpldPartnCode);
    }

    public String getPmpldPartnCode() {
        return pmpldPartnCode;
    }

    public void setPmpldPartnName(String pmpldPartnName) {
        String oldPmpldPartnName = this.pmpldPartnName;
        this.pmpldPartnName = pmpldPartnName;
        propertyChangeSupport.firePropertyChange("pmpldPartnName", oldPmpldPartnName, pmpldPartnName);
    }

    public String getPmpldPartnName() {
        return pmpldPartnName;
    }

    public void setPmpldPartnTypeCode(String pmpldPartnTypeCode) {
        String oldPmpldPartnTypeCode = this.pmpldPartnTypeCode;
        this.pmpldPartnTypeCode = pmpldPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmpldPartnTypeCode", oldPmpldPartnTypeCode, pmpldPartnTypeCode);
    }

    public String getPmpldPartnTypeCode() {
        return pmpldPartnTypeCode;
    }

    /**
     * The parent punch list oraseq, joined to Punchlists in accessSelectSql and compared with
     * criteria in the where clause.
     */
    public void setPmpldPmplOraseq(long pmpldPmplOraseq) {
        long oldPmpldPmplOraseq = this.pmpldPmplOraseq;
        this.pmpldPmplOraseq = pmpldPmplOraseq;
        propertyChangeSupport.firePropertyChange("pmpldPmplOraseq", oldPmpldPmplOraseq, pmpldPmplOraseq);
    }

    public long getPmpldPmplOraseq() {
        return pmpldPmplOraseq;
    }

    public void setPmpldProjOraseq(long pmpldProjOraseq) {
        long oldPmpldProjOraseq = this.pmpldProjOraseq;
        this.pmpldProjOraseq = pmpldProjOraseq;
        propertyChangeSupport.firePropertyChange("pmpldProjOraseq", oldPmpldProjOraseq, pmpldProjOraseq);
    }

    public long getPmpldProjOraseq() {
        return pmpldProjOraseq;
    }

    public void setPmpldReceivedDate(Date pmpldReceivedDate) {
        Date oldPmpldReceivedDate = this.pmpldReceivedDate;
        this.pmpldReceivedDate = pmpldReceivedDate;
        propertyChangeSupport.firePropertyChange("pmpldReceivedDate", oldPmpldReceivedDate, pmpldReceivedDate);
    }

    public Date getPmpldReceivedDate() {
        return pmpldReceivedDate;
    }

    public void setPmpldReinspectedDate(Date pmpldReinspectedDate) {
        Date oldPmpldReinspectedDate = this.pmpldReinspectedDate;
        this.pmpldReinspectedDate = pmpldReinspectedDate;
        propertyChangeSupport.firePropertyChange("pmpldReinspectedDate", oldPmpldReinspectedDate, pmpldReinspectedDate);
    }

    public Date getPmpldReinspectedDate() {
        return pmpldReinspectedDate;
    }

    public void setPmpldSchdComplDate(Date pmpldSchdComplDate) {
        Date oldPmpldSchdComplDate = this.pmpldSchdComplDate;
        this.pmpldSchdComplDate = pmpldSchdComplDate;
        propertyChangeSupport.firePropertyChange("pmpldSchdComplDate", oldPmpldSchdComplDate, pmpldSchdComplDate);
    }

    public Date getPmpldSchdComplDate() {
        return pmpldSchdComplDate;
    }

    public void setPmpldSignedOffDate(Date pmpldSignedOffDate) {
        Date oldPmpldSignedOffDate = this.pmpldSignedOffDate;
        this.pmpldSignedOffDate = pmpldSignedOffDate;
        propertyChangeSupport.firePropertyChange("pmpldSignedOffDate", oldPmpldSignedOffDate, pmpldSignedOffDate);
    }

    public Date getPmpldSignedOffDate() {
        return pmpldSignedOffDate;
    }

    public void setPmpldStartDate(Date pmpldStartDate) {
        Date oldPmpldStartDate = this.pmpldStartDate;
        this.pmpldStartDate = pmpldStartDate;
        propertyChangeSupport.firePropertyChange("pmpldStartDate", oldPmpldStartDate, pmpldStartDate);
    }

    public Date getPmpldStartDate() {
        return pmpldStartDate;
    }

    /**
     * Drives the date stamping in insertUpdateRecord and the status lookup in addStatusNote.
     */
    public void setPmpldStatusCode(String pmpldStatusCode) {
        String oldPmpldStatusCode = this.pmpldStatusCode;
        this.pmpldStatusCode = pmpldStatusCode;
        propertyChangeSupport.firePropertyChange("pmpldStatusCode", oldPmpldStatusCode, pmpldStatusCode);
    }

    public String getPmpldStatusCode() {
        return pmpldStatusCode;
    }

    /**
     * getColorCode reads this field and throws if it is null.
     */
    public void setPmpldStatusDesc(String pmpldStatusDesc) {
        String oldPmpldStatusDesc = this.pmpldStatusDesc;
        this.pmpldStatusDesc = pmpldStatusDesc;
        propertyChangeSupport.firePropertyChange("pmpldStatusDesc", oldPmpldStatusDesc, pmpldStatusDesc);
    }

    public String getPmpldStatusDesc() {
        return pmpldStatusDesc;
    }

    public void setPmpldValue(double pmpldValue) {
        double oldPmpldValue = this.pmpldValue;
        this.pmpldValue = pmpldValue;
        propertyChangeSupport.firePropertyChange("pmpldValue", oldPmpldValue, pmpldValue);
    }

    public double getPmpldValue() {
        return pmpldValue;
    }

    public void setVuuid(String vuuid) {
        String oldVuuid = this.vuuid;
        this.vuuid = vuuid;
        propertyChangeSupport.firePropertyChange("vuuid", oldVuuid, vuuid);
    }

    public String getVuuid() {
        return vuuid;
    }

    public void setPmpldCostImpact(double pmpldCostImpact) {
        double oldPmpldCostImpact = this.pmpldCostImpact;
        this.pmpldCostImpact = pmpldCostImpact;
        propertyChangeSupport.firePropertyChange("pmpldCostImpact", oldPmpldCostImpact, pmpldCostImpact);
    }

    public double getPmpldCostImpact() {
        return pmpldCostImpact;
    }

    /**
     * A Long object, so an item can have no location (null), unlike the long oraseq fields, which
     * default to zero.
     */
    public void setPmpldLocationOraseq(Long pmpldLocationOraseq) {
        Long oldPmpldLocationOraseq = this.pmpldLocationOraseq;
        this.pmpldLocationOraseq = pmpldLocationOraseq;
        propertyChangeSupport.firePropertyChange("pmpldLocationOraseq", oldPmpldLocationOraseq, pmpldLocationOraseq);
    }

    public Long getPmpldLocationOraseq() {
        return pmpldLocationOraseq;
    }


    /**
     * compareTo orders items by this flag, and insertUpdateRecord sets it to the modified value on
     * edit.
     */
    public void setPmpldSyncFlag(int pmpldSyncFlag) {
        int oldPmpldSyncFlag = this.pmpldSyncFlag;
        this.pmpldSyncFlag = pmpldSyncFlag;
        propertyChangeSupport.firePropertyChange("pmpldSyncFlag", oldPmpldSyncFlag, pmpldSyncFlag);
    }

    public int getPmpldSyncFlag() {
        return pmpldSyncFlag;
    }

    /**
     * Takes PMPLI when the item has attachments and null otherwise, the same values
     * accessSelectSql derives from the attachments table.
     */
    public void setPmpldHasAttachments(String pmpldHasAttachments) {
        String oldPmpldHasAttachments = this.pmpldHasAttachments;
        this.pmpldHasAttachments = pmpldHasAttachments;
        propertyChangeSupport.firePropertyChange("pmpldHasAttachments", oldPmpldHasAttachments, pmpldHasAttachments);
    }

    public String getPmpldHasAttachments() {
        return pmpldHasAttachments;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public Job generateJob(boolean childUpdated) throws JSONException {

        // When childUpdated is true the handler gets null instead of this item; otherwise it gets
        // the item itself.
        PunchlistItemSyncHandler jobHandler = new PunchlistItemSyncHandler(childUpdated? null:this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmpldOraseq()));
        // The request body carries the oraseq as a JSON string value: oraseq 123 gives
        // {"oraseq":"123"}.
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + String.valueOf(this.getPmpldOraseq()) + "\"}"));

        theJob.isUrgent();
        return theJob;
    }

    /**
     * Same as the job above, but the handler also gets an id and the custom field definitions;
     * uploadPunchlistItem calls this with childUpdated false and the punch list UUID as id.
     */
    public Job generateJob(boolean childUpdated, List<FieldDef> list, String id) throws JSONException {
        
            PunchlistItemSyncHandler jobHandler = new PunchlistItemSyncHandler(id,childUpdated? null:this,list);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmpldOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + String.valueOf(this.getPmpldOraseq()) + "\"}"));

        theJob.isUrgent();
        return theJob;
    }
    /**
     * The first attachment row serves as the item's photo; null when there are no attachments.
     */
    public Attachment getItemPhoto() {
        if (this.getAttachmentService().getRows().size() > 0) {
            return this.getAttachmentService().getRow(0);
        } else {
            return null;
        }
    }

    /**
     * The first related object serves as the annotation link; the length check uses the row array
     * and the row is read from the service.
     */
    public Sysrelobject getItemAnnotationLink() {
        if (this.getSysrelobjectsVView().length > 0) {
            return this.getSysrelatedObjectsService().getRow(0);
        } else {
            return null;
        }
    }

    public String getLabelForLinkedAnnotation() {
        Sysrelobject ro = getItemAnnotationLink();
        // Null when there is no linked annotation, otherwise that object's thumbnail title.
        return ro != null ? ro.getThumbnailTitle() : null;
    }

    public void setPmpldLocationCode(String pmpldLocationCode) {
        String oldPmpldLocationCode = this.pmpldLocationCode;
        this.pmpldLocationCode = pmpldLocationCode;
        propertyChangeSupport.firePropertyChange("pmpldLocationCode", oldPmpldLocationCode, pmpldLocationCode);
    }

    public String getPmpldLocationCode() {
        return pmpldLocationCode;
    }

    /**
     * indexList holds comma-separated positions into the rows of the DocumentService data control.
     * Example: 0,2 adds the first and third listed documents. Each position gives a document
     * oraseq and revision, the matching document is fetched through a new DocumentService and
     * wrapped as a PMPLI attachment of this item. A non-numeric token or a position past the end
     * throws and stops the loop, leaving earlier additions in place.
     */
    public void selectAttachmentDocument(String indexList) {

        DocumentService documents =
            (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");

        StringTokenizer tokenizer = new StringTokenizer(indexList, ",");

        while (tokenizer.hasMoreTokens()) {
            String indexToken = tokenizer.nextToken();
            long docOraseq =
                documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
            int revNum =
                documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();

            DocumentService documentService = new DocumentService();
            DocumentEntity document =
                documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
            Attachment attachment = new Attachment(this.getPmpldOraseq(), "PMPLI", document);
            this.getAttachmentService().addRow(attachment);
        }
    }

    /**
     * Points each of this item's notes at newItem's oraseq, awaiting each update. Example: notes
     * on item 100 with newItem 200 each get PmnObjectOraseq = 200. Any failure is thrown to the
     * caller, possibly after some notes were moved.
     */
    public void updateNotesOraseq(PunchlistItem newItem) throws Exception {

        for (int i = 0; i < this.getPmnotesView().length; i++) {
            Future f =
                getPmnotesView()[i].updateRow(" PmnObjectOraseq = " +
                                              newItem.getPmpldOraseq());
            if (f != null)
                f.get();
        }
    }

    public boolean updateAttachments(PunchlistItem newItem) throws DuplicateStatementDefinitionException,
                                                          StatementDefinitionNotFoundException,
                                                          SQLException,
                                                          InterruptedException, ExecutionException {

        // Delegates only when attachments are present, passing the new oraseq first and this
        // item's oraseq second; with no attachments it returns false without touching the service.
        if (getAttachmentService().getAttachments().size() > 0) {
            return this.sysrelateddocVView.updateAttachments(newItem.getPmpldOraseq(),
                                                             this.getPmpldOraseq());
        }

        return false;
    }

    /**
     * Runs the sync job only when a connection is available and waits for it; offline, nothing is
     * sent and no error is raised. Failures are printed, not thrown.
     */
    public void uploadPunchlistItem(List<FieldDef> list, String punchlistUUID) {
        try {
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                Future f =
                    ApplicationManager.getCurrentApplicationManager().executeJob(this.generateJob(false, list, punchlistUUID));
                if (f != null)
                    f.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPmpldPmplID(String pmpldPmplID) {
        String oldPmpldPmplID = this.pmpldPmplID;
        this.pmpldPmplID = pmpldPmplID;
        propertyChangeSupport.firePropertyChange("pmpldPmplID", oldPmpldPmplID, pmpldPmplID);
    }

    public String getPmpldPmplID() {
        return pmpldPmplID;
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Looks up the contested status, code CONT, for this item's project. If it is missing the user
     * sees a toast and the status is unchanged; otherwise code and text are set and a status note
     * is added or updated.
     */
    public void updatedPunchlistItemContestStatus() {

        PunchlistItemStatusService itemStatusService =
            (PunchlistItemStatusService)AdfmfJavaUtilities.getDataControlProvider("PunchlistItemStatusService");
        PunchlistItemStatus contestedStatus =
            itemStatusService.isContestStatusAvailable("CONT", this.getPmpldProjOraseq());
        if (contestedStatus == null) {
            ApplicationManager.getCurrentApplicationManager().postToastNotificationLB("Contest Status Not Available! Please Contact System Admin.");
        } else {
            this.setPmpldStatusCode(contestedStatus.getPmpldStatusCode());
            this.setPmpldStatusDesc(contestedStatus.getPmpldStatusDesc());

            addStatusNote();
        }
    }


    /**
     * Reads the status text for the current code and project from the status service, then records
     * a note. The first call creates and adds a local note; later calls only rewrite its text.
     * Example: changing to Closed and then to a contested status leaves one note whose text names
     * the contested status. Any failure, such as no status row, is printed and leaves the note as
     * it was.
     */
    public void addStatusNote() {
        try {

            String note = "Changed status to ";

            PunchlistItemStatusService itemStatusService =
                (PunchlistItemStatusService)AdfmfJavaUtilities.getDataControlProvider("PunchlistItemStatusService");

            PunchlistItemStatus status = new PunchlistItemStatus();
            status.setPmpldStatusCode(this.getPmpldStatusCode());
            status.setPmpldProjectOraseq(this.getPmpldProjOraseq());

            // The looked-up text overwrites pmpldStatusDesc, so code and description stay in step
            // with the status table.
            String selectedStatusDesc =
                itemStatusService.getRow(status.accessEntityKey()).getPmpldStatusDesc();
            this.setPmpldStatusDesc(selectedStatusDesc);

            if (tempStatusNote == null) {
                tempStatusNote =
                        this.getNotesService().insertNoteLocally(note + this.getPmpldStatusDesc(), "PMPLI",
                                                                 this.getPmpldOraseq());
                getNotesService().addRow(tempStatusNote);
                getNotesService().refresh();
            } else {
                tempStatusNote.setPmnNote(note + this.getPmpldStatusDesc());
            }

        } catch (Exception e) {
            System.out.println("ERROR addStatusNote MESSAGE: " +
                               e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * True only when partner code, partner type code and contact code all equal the current
     * user's. Example: user P1/T1/C1 against an item with P1/T1/C2 is false. A null on the item's
     * side just gives false; a null partner, type or contact code on the user throws.
     */
    public boolean isResponsibilityOfCurrentUser(){
        TheAuthenticatedUser authUser = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        
        if(authUser.getPartnerCode().equals(getPmpldPartnCode()) && authUser.getPartnerTypeCode().equals(getPmpldPartnTypeCode()) && authUser.getContactCode().equals(getPmpldContactCode())){
            return true;
        }
        
        return false;
    }
    
    /**
     * Searches related objects again by this item's oraseq, then loads extra data for each row
     * found.
     */
    public void reloadRelatedObjects(){
    sysrelobjectsVView.searchRows(String.valueOf(this.getPmpldOraseq()));
        for (Sysrelobject sro:getSysrelobjectsVView()){
            sro.loadMoreData();
        }
    }
    
    /**
     * Searches attachments again by this item's oraseq, replacing what selectChild loaded.
     */
    public void reloadAttachments(){
        this.getAttachmentService().searchRows(String.valueOf(this.getPmpldOraseq()));
    }


    public void setPmpldArea1Label(String pmpldArea1Label) {
        String oldPmpldArea1Label = this.pmpldArea1Label;
        this.pmpldArea1Label = pmpldArea1Label;
        propertyChangeSupport.firePropertyChange("pmpldArea1Label", oldPmpldArea1Label, pmpldArea1Label);
    }

    public String getPmpldArea1Label() {
        return pmpldArea1Label;
    }

    public void setPmpldArea2Label(String pmpldArea2Label) {
        String oldPmpldArea2Label = this.pmpldArea2Label;
        this.pmpldArea2Label = pmpldArea2Label;
        propertyChangeSupport.firePropertyChange("pmpldArea2Label", oldPmpldArea2Label, pmpldArea2Label);
    }

    public String getPmpldArea2Label() {
        return pmpldArea2Label;
    }

    public void setPmpldArea3Label(String pmpldArea3Label) {
        String oldPmpldArea3Label = this.pmpldArea3Label;
        this.pmpldArea3Label = pmpldArea3Label;
        propertyChangeSupport.firePropertyChange("pmpldArea3Label", oldPmpldArea3Label, pmpldArea3Label);
    }

    public String getPmpldArea3Label() {
        return pmpldArea3Label;
    }

    public void setPmpldArea4Label(String pmpldArea4Label) {
        String oldPmpldArea4Label = this.pmpldArea4Label;
        this.pmpldArea4Label = pmpldArea4Label;
        propertyChangeSupport.firePropertyChange("pmpldArea4Label", oldPmpldArea4Label, pmpldArea4Label);
    }

    public String getPmpldArea4Label() {
        return pmpldArea4Label;
    }

    /**
     * Both items whose flag is not the synced value get Updating as divider text, and the page
     * flow attribute is pointed at dividerString, so sorting changes UI state as well as order.
     */
    @Override
    public int compareTo(PunchlistItem that) {
        if (that.getPmpldSyncFlag() != SyncFlags.STATUS_SYNCED) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            that.setDividerString("Updating");
        }
        if (this.getPmpldSyncFlag() != SyncFlags.STATUS_SYNCED) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            this.setDividerString("Updating");
        }

        // Synced items sort after unsynced ones; two synced items are equal; two unsynced items
        // put the higher flag first. Example with made-up flags: this 1 and that 3, both unsynced,
        // compares 3 with 1, giving 1, so this comes after that.
        if (this.pmpldSyncFlag == SyncFlags.STATUS_SYNCED && that.getPmpldSyncFlag() != SyncFlags.STATUS_SYNCED) {
        return 1;
        } else if (this.pmpldSyncFlag == SyncFlags.STATUS_SYNCED && that.getPmpldSyncFlag() ==SyncFlags.STATUS_SYNCED ) {
            return 0 ;
            } else if (this.pmpldSyncFlag != SyncFlags.STATUS_SYNCED && that.getPmpldSyncFlag() == SyncFlags.STATUS_SYNCED) {
                return -1 ;
                } else {
                    return new Integer(that.getPmpldSyncFlag()).compareTo(this.pmpldSyncFlag);
                }

    }


    public void setDividerString(String dividerString) {
        String oldDividerString = this.dividerString;
        this.dividerString = dividerString;
        propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
    }

    public String getDividerString() {
        return dividerString;
    }

    public void setShowInList(boolean showInList) {
        boolean oldShowInList = this.showInList;
        this.showInList = showInList;
        propertyChangeSupport.firePropertyChange("showInList", oldShowInList, showInList);
    }

    public boolean isShowInList() {
        return showInList;
    }

        /**
         * Toggles the selection, then passes the oraseq and this item to the PunchlistService data
         * control. Any failure there is printed and the toggle is undone.
         */
        public void multiselectPunchlist() {

            // The toggle happens before the data control call, so the called method sees the new
            // state.
            if (!this.isSelected()) {
                this.setSelected(true);
            } else {
                this.setSelected(false);
            }

            try{
            // Names, values and types are parallel lists matched by position: the oraseq and then
            // this item.
            List pNames = new ArrayList();
            pNames.add("oraseq");
            pNames.add("punchlist");

            List pVals = new ArrayList();
            pVals.add(this.getPmpldOraseq());
            pVals.add(this);

            List pTypes = new ArrayList();
                pTypes.add(Integer.class);
                pTypes.add(PunchlistItem.class);

            AdfmfJavaUtilities.invokeDataControlMethod("PunchlistService", null, "selectpunchlistItemCheckbox",
                                                       pNames, pVals, pTypes);
            } catch (Exception e) {
                e.printStackTrace();
                // Reverts the toggle made above when the data control call fails.
                this.setSelected(!this.isSelected());
            }
        }

    public String getRandom_bg_color() {
        // A new colour is computed on every call but kept only if none is stored yet; Math.floor
        // returns doubles, so the text reads like rgb(12.0,200.0,7.0).
        double x = Math.floor(Math.random() * 256);
        double y = Math.floor(Math.random() * 256);
        double z = Math.floor(Math.random() * 256);
        
        String bgColor = "rgb(" + x + "," + y + "," + z + ")";
        if(random_bg_color==null)
            random_bg_color=bgColor;
        return random_bg_color;
    }

    /**
     * Maps the status text, ignoring case, to a fixed CSS colour string: one for open, inspected
     * or issued; one for contested or failed; one for review; one for closed, complete or passed;
     * one for draft; everything else gets the last return. A null status text throws.
     */
    public String getColorCode() {

        if (pmpldStatusDesc.equalsIgnoreCase("open") ||  pmpldStatusDesc.equalsIgnoreCase("inspected") || pmpldStatusDesc.equalsIgnoreCase("issued")  ) {
            
            return "#4387F4";
        }
        
        if(pmpldStatusDesc.equalsIgnoreCase("contested") || pmpldStatusDesc.equalsIgnoreCase("failed")){
            
            return "#FF001F";
        }
        
        if(pmpldStatusDesc.equalsIgnoreCase("review")){
            
            return "\u00e2\u20ac\u2039#FF9F00";
        }
        
            if(pmpldStatusDesc.equalsIgnoreCase("closed") || pmpldStatusDesc.equalsIgnoreCase("complete") || pmpldStatusDesc.equalsIgnoreCase("passed") ){
                    
                    return "rgb(55, 181, 31)";
                }           
        
                if(pmpldStatusDesc.equalsIgnoreCase("draft")){
                            
                            return "rgb(112, 112, 112)";
                        }   
               return "\u00e2\u20ac\u2039rgb(112, 112, 112)";
    }

    public void setRandom_bg_color(String random_bg_color) {
        String oldRandom_bg_color = this.random_bg_color;
        this.random_bg_color = random_bg_color;
        propertyChangeSupport.firePropertyChange("random_bg_color", oldRandom_bg_color, random_bg_color);
    }

    /**
     * Fires a change, but getResponsible does not read this field; it builds its value from the
     * contact and partner names.
     */
    public void setResponsible(String responsible) {
        String oldResponsible = this.responsible;
        this.responsible = responsible;
        propertyChangeSupport.firePropertyChange("responsible", oldResponsible, responsible);
    }

    /**
     * Nulls are read as empty strings. Example: contact C1 with no partner gives C1 - ; both empty
     * gives just the separator.
     */
    public String getResponsible() {
        
        String contactName = getPmpldContactName();
        if(contactName == null)
            contactName = "";
        String partnerName = getPmpldPartnName();
        if(partnerName == null)
            partnerName = "";
        return contactName + " - " + partnerName;
        
        
    }

    public void setPunchlistTitle(String punchlistTitle) {
        String oldPunchlistTitle = this.punchlistTitle;
        this.punchlistTitle = punchlistTitle;
        propertyChangeSupport.firePropertyChange("punchlistTitle", oldPunchlistTitle, punchlistTitle);
    }

    public String getPunchlistTitle() {
        return punchlistTitle;
    }

    /**
     * True when the first related object exists and has a non-empty detail id.
     */
    public boolean isShowAnnotationIcon(){
        return this.getItemAnnotationLink() != null && this.getItemAnnotationLink().getSysroDetailId() != null && !this.getItemAnnotationLink().getSysroDetailId().isEmpty();
    
    }
    
    
    /**
     * True when the first attachment exists and has a non-empty file URL.
     */
    public boolean isShowPhotoIcon(){
        return (this.getItemPhoto() != null && this.getItemPhoto().getFileURL() != null && !this.getItemPhoto().getFileURL().isEmpty());
    
    }
    
    /**
     * Needs the first attachment to be displayable, downloaded and an image, which is stricter
     * than isShowPhotoIcon.
     */
    public boolean isShowPhoto(){
        return (getItemPhoto() != null && getItemPhoto().isDisplayable() && getItemPhoto().getDownloaded() && getItemPhoto().isImage());
    }
    
    /**
     * The first attachment's file URL, or an empty string when there are no attachments.
     */
    public String getPhotoUrl(){
        if (this.getItemPhoto()!=null){
            return this.getItemPhoto().getFileURL();
        }
        else return "";
    }
}
