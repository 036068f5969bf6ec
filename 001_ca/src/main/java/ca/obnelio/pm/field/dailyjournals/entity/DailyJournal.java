/*
 * Holds one daily journal row from PmDailyJournals together with the services that own its child
 * rows: notes, attachments, manpower, labor, own and trade equipment, visitors, units complete,
 * receipts and deliveries. It also holds the general and safety sections as single objects. The
 * framework fills the fields, and selectChild and loadJournalChildData then load each child by the
 * journal oraseq. saveAndSubmit validates first, then writes the journal row, attachments and
 * custom field values, and finally writes the children through insertUpdateJournalChildren. Each
 * bound setter fires a change event through one shared propertyChangeSupport, so bound views see
 * every update. copyJournalChildren pulls a source journal's sections into this journal and gives
 * the copied rows this journal's key.
 */
package ca.obnelio.pm.field.dailyjournals.entity;

import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.UserType;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.settings.DateFieldSettings;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.EntityWithDefinition;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.Lov;
import ca.obnelio.maf.model.ValidLov;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.dailyjournals.DailyJournalsSyncJobHandler;
import ca.obnelio.pm.field.dailyjournals.rest.ws.util.DownloadEquipmentOnJob;
import ca.obnelio.pm.field.dailyjournals.service.DailyJournalService;
import ca.obnelio.pm.field.dailyjournals.service.PmJourMaterialService;
import ca.obnelio.pm.field.dailyjournals.service.PmJourTaskService;
import ca.obnelio.pm.field.dailyjournals.service.PmJouroLabService;
import ca.obnelio.pm.field.dailyjournals.service.PmJourutranService;
import ca.obnelio.pm.field.dailyjournals.service.PmTradeEquipService;
import ca.obnelio.pm.field.dailyjournals.service.PmjOwnEquipmentService;
import ca.obnelio.pm.field.dailyjournals.service.PmjVisitorService;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.purchaseorders.PurchaseOrder;
import ca.obnelio.pm.field.purchaseorders.entity.Receipt;
import ca.obnelio.pm.field.purchaseorders.rest.ws.util.DownloadPurchaseOrder;
import ca.obnelio.pm.field.purchaseorders.service.ReceiptService;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

import sync.SyncFlags;

/**
 * Sorting a list of journals orders it by sync flag, highest first, and compareTo also sets the
 * divider text on the rows it compares.
 */
public class DailyJournal extends EntityWithDefinition implements Comparable<DailyJournal> {

    private String pmjClvValueCode1;
    private String pmjClvValueCode2;
    private String pmjClvValueCode3;
    private String pmjClvValueCode4;
    private String pmjClvValueCode5;
    private String pmjClvValueCode6;
    private String pmjCompCode;
    private String pmjCrewCode;
    private long pmjCrewOraseq;
    private Timestamp pmjDate;
    private Timestamp pmjGlobalUpdateDate;
    private Double pmjHighTemp;
    private String pmjJournalId;
    private long pmjJournalOraseq;
    private Double pmjLowTemp;
    private double pmjPrecipitation;
    private String pmjPrepContactCode;
    private String pmjPrepPartnCode;
    private String pmjPrepPartnTypeCode;
    private long pmjProjOraseq;
    private String pmjRainDayFlag;
    private String pmjRecordStatus;
    private String pmjSkyConditions;
    private String pmjUtranStatusCode;
    private String pmjWindConditions;
    /**
     * Set to SyncFlags.STATUS_NEW or STATUS_MODIFIED by saveAndSubmit; compareTo sorts on this
     * value.
     */
    private int pmjSyncFlag;

    /**
     * The stored column is not read back: accessSelectSql fills it from the contact's first and
     * last names. On add, saveAndSubmit fills it through retrievePrepContactName.
     */
    private String pmjPrepContactName;
    /**
     * Holds "PMDAYJR" when the journal has attachments and null when it has none. Queries fill it
     * from the attachment join's SysrdObjectType.
     */
    private String pmjHasAttachments;


    /**
     * Returned by accessRowDefinition and includes the transient weather attributes.
     * accessSelectSql searches for the text "A.PmjPrepContactName" and "A.PmjHasAttachments" to
     * swap in joined columns, so renaming those two entries silently stops the substitution.
     */
    private String[] rowDefinition = {"PmjClvValueCode1", "PmjClvValueCode2", "PmjClvValueCode3",
            "PmjClvValueCode4", "PmjClvValueCode5", "PmjClvValueCode6", "PmjCompCode", "PmjCrewCode",
            "PmjCrewOraseq", "PmjDate", "PmjGlobalUpdateDate", "PmjHighTemp", "PmjJournalId",
            "PmjJournalOraseq", "PmjLowTemp", "PmjPrecipitation", "PmjPrepContactCode", "PmjPrepPartnCode",
            "PmjPrepPartnTypeCode", "PmjProjOraseq", "PmjRainDayFlag", "PmjRecordStatus", "PmjSkyConditions",
            "PmjUtranStatusCode", "PmjWindConditions", "PmjSyncFlag", "PmjPrepContactName", "PmjHasAttachments",
            "DisplayWeatherIcon", "WeatherWidgetClass", "City", "Country", "WeatherWidgetTextClass", "WeatherIconName",
            "Temperature", "WeatherDescription"};
    /**
     * The single key column; generateEntity and accessOraseq both use the same value.
     */
    private String[] primaryKeys = {"PmjJournalOraseq"};
    /**
     * Shared by every setter below; it is transient, so it is not part of the entity's serialized
     * state.
     */
    public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The child services listed from here on are created in the constructor and refilled in place
     * by the array setters, so code holding a reference to one keeps seeing current rows.
     */
    private Notes pmnotesView;
    private AttachmentService sysrelateddocVView;
    private PmJourTaskService pmjManPower;
    private PmJouroLabService pmjLabor;
    private PmjOwnEquipmentService pmjOwnEquip;
    private PmTradeEquipService pmjTradeEquip;
    private PmjVisitorService pmjVisitor;
    private PmJourutranService pmJouruTran;
    /**
     * Safety and general are single-section objects, not row services; they are absent from
     * accessChildArray and are saved only by insertUpdateJournalChildren.
     */
    private PmJourSafety pmjSafety;
    private PmjGeneral pmjGeneral;
    private ReceiptService receipts;
    private PmJourMaterialService pmjDelivery;


    /**
     * Weather display state is transient and is filled by the setters. setWeatherIconName derives
     * both widget classes from the day flag.
     */
    private transient String weatherWidgetClass;
    private transient String weatherWidgetTextClass;
    private transient String weatherIconName;
    private transient String weatherDescription;
    private transient boolean day;
    private transient String temperature;
    private transient String city;
    private transient String country;
    private transient String displayWeatherIcon;
    /**
     * PO number typed for downloadPurchaseOrders. It starts as "" and is reset to "" after a
     * purchase order without releases is parsed into receipts.
     */
    private transient String poSearchCriteria;
    private transient String selectedReleaseNum;
    private transient PurchaseOrder purchseOrder;
    /**
     * Cached formatted date, kept in step with pmjDate by setPmjDate.
     */
    private transient String formattedPmjDate;
    /**
     * Set by compareTo to "Updating" for unsynced rows and to "" for synced ones.
     */
    private transient String dividerString = "";

    /**
     * Defaults to true, so modifyJSON strips the attachment list unless a caller turns this off.
     */
    private transient boolean removeSysrelatedDocFromjson = true;

    /**
     * Every child service exists from construction on, so the getters and save paths never see a
     * null service. The labor service is told to leave out field definitions. Both temperatures
     * start null; precipitation is a primitive double and starts at 0.
     */
    public DailyJournal() {
        super();
        sysrelateddocVView = new AttachmentService();
        pmnotesView = new Notes();
        pmjGeneral = new PmjGeneral();
        pmjManPower = new PmJourTaskService();
        pmjLabor = new PmJouroLabService();
        pmjLabor.setIncludeFieldDef(false);
        pmjOwnEquip = new PmjOwnEquipmentService();
        pmjTradeEquip = new PmTradeEquipService();
        pmjVisitor = new PmjVisitorService();
        pmJouruTran = new PmJourutranService();
        pmjSafety = new PmJourSafety();
        receipts = new ReceiptService();
        pmjDelivery = new PmJourMaterialService();
        poSearchCriteria = "";
        selectedReleaseNum = null;
        this.pmjHighTemp = null;
        this.pmjLowTemp = null;
    }

    /**
     * Returns the contact's first and last name joined by one space, read from the first row
     * matching all three codes. It returns "" when no row matches, when the row list is null, or
     * when any exception is thrown. A null name part is joined as the text "null" by Java string
     * concatenation.
     */
    public String retrievePrepContactName(String contactCode, String partnCode, String partnTCode) {
        String fullName = "";
        try {
            ContactsService cs = new ContactsService();
            // Each code has its quotes doubled by escapeSqlLiteral so that it stays inside its SQL
            // literal.
            cs.selectRows(" WHERE PmpcContactCode = '" + escapeSqlLiteral(contactCode) + "' AND PmpcPartnCode = '" + escapeSqlLiteral(partnCode) + "' AND PmpcPartnTypeCode = '" + escapeSqlLiteral(partnTCode) + "'");
            if (cs.getRows() != null && cs.getRows().size() > 0) {
                ContactEntity recipient = cs.getRows().get(0);
                fullName = recipient.getPmpcFirstName() + " " + recipient.getPmpcLastName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fullName = "";
        }

        return fullName;
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil; a null value is returned as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns false when a validation fails and forceSave is off, or when a save step throws; the
     * exception is printed. Custom fields are
     * validated before the date, so a custom-field failure returns before the date popup can show.
     */
    public boolean saveAndSubmit(String recordStatus, boolean add, boolean forceSave) {

        // validateCustomFields comes from the superclass. forceSave skips this check and the date
        // check, so a forced save continues even when validation fails.
        if (!validateCustomFields() && !forceSave) {
            return false;
        }

        // dateValidation shows the range popup whenever the date is out of range, even when
        // forceSave then lets the save go on.
        boolean invalidDate = dateValidation(this.getPmjDate());
        if (invalidDate && !forceSave)
            return false;

        // Once a journal is SUBMITTED, it stays SUBMITTED and the recordStatus passed in is
        // ignored. Otherwise recordStatus replaces the current status.
        this.setPmjRecordStatus(("SUBMITTED".equals(this.getPmjRecordStatus())) ? this.getPmjRecordStatus() : recordStatus);


        try {
            // A new journal is flagged STATUS_NEW before its insert, so the written row carries
            // the flag.
            if (add) {
                this.setPmjSyncFlag(SyncFlags.STATUS_NEW);
                // The preparer name is looked up before the insert so the in-memory row has it at
                // write time.
                String name = retrievePrepContactName(this.getPmjPrepContactCode(), this.getPmjPrepPartnCode(),
                        this.getPmjPrepPartnTypeCode());
                this.setPmjPrepContactName(name);
                // Waiting on the future ensures the journal row exists before attachments and
                // custom field values are stored against its oraseq.
                Future f = this.insertOrReplaceRow();

                if (f != null)
                    f.get();

                // The returned count of saved attachments decides the flag: any attachment sets
                // "PMDAYJR", none sets null.
                int attCnt = getAttachmentService().saveNewAttachments(this.getPmjJournalOraseq(), "PMDAYJR");
                if (attCnt > 0) {
                    this.setPmjHasAttachments("PMDAYJR");
                } else {
                    this.setPmjHasAttachments(null);
                }

                // Custom field values for the journal itself are keyed by "PMDAYJR" and the
                // oraseq. Unlike the insert above, this future is waited on without a null check.
                this.setCustomFieldValues("PMDAYJR", this.getPmjJournalOraseq());
                f = this.getCustomFieldValues().insertOrReplaceRow();

                f.get();

                // override is false for a new journal; it reaches only the general and safety
                // sections.
                this.insertUpdateJournalChildren(false);
                System.out.println("this.getNotesService().getRows().size() " + this.getNotesService().getRows().size());
                this.getNotesService().saveNotesDB();

            } else {
                // An edited journal is flagged STATUS_MODIFIED, and its attachments are reconciled
                // before the row update.
                this.setPmjSyncFlag(SyncFlags.STATUS_MODIFIED);
                // The count returned by removeTemps sets the attachment flag the same way as in
                // the add branch.
                int attCnt = getAttachmentService().removeTemps();

                if (attCnt > 0) {
                    this.setPmjHasAttachments("PMDAYJR");
                } else {
                    this.setPmjHasAttachments(null);
                }
                // Files are stored before the attachment rows are written and awaited, so the rows
                // refer to files that are already in place.
                this.getAttachmentService().storeFiles();
                this.setTimeModified(new Timestamp(System.currentTimeMillis()));
                Future f = this.getAttachmentService().insertOrReplaceRows();
                f.get();

                // updateRowAndChild comes from the superclass and may return null, hence the
                // guard.
                f = this.updateRowAndChild();

                if (f != null)
                    f.get();


                // The main custom field values use an empty subtype, matching the F join in
                // accessSelectSql. They are deleted and then reinserted, so the stored values end
                // up replaced by the current ones.
                this.setCustomFieldValues("PMDAYJR", this.getPmjJournalOraseq(), "");
                f = this.getCustomFieldValues().deleteRow();
                f.get();
                f = this.getCustomFieldValues().insertOrReplaceRow();
                f.get();

                // override is true for an existing journal.
                this.insertUpdateJournalChildren(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Each bound setter reads the old value, assigns the new one, and fires a change event named
     * after the field, so bound views refresh.
     */
    public void setPmjClvValueCode1(String pmjClvValueCode1) {
        String oldPmjClvValueCode1 = this.pmjClvValueCode1;
        this.pmjClvValueCode1 = pmjClvValueCode1;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode1", oldPmjClvValueCode1, pmjClvValueCode1);
    }

    /**
     * Writes every child section in a fixed order: general, manpower, labor, own equipment, trade
     * equipment, receipts, visitors, units complete, safety, deliveries. Before each of general
     * and safety is inserted, it gets custom field values under "PMDAYJR", the journal oraseq and
     * its own subtype. override reaches only those two sections. The first exception stops the
     * run, so later sections stay unsaved. Notes and attachments are not written here;
     * saveAndSubmit handles them.
     */
    public void insertUpdateJournalChildren(boolean override) throws Exception {
        getPmjGeneral().setCustomFieldValues("PMDAYJR", this.getPmjJournalOraseq(), "PMJGENERAL");
        getPmjGeneral().insert(override, this.getPmjJournalOraseq());
        getManpowerService().insert();
        getPmjLaborService().insert();
        getPmjOwnEquipmentService().insert();
        getPmjTradeEquipmentService().insert();
        getReceiptService().insert();
        getPmjVisitorService().insert();
        getUnitsCompService().insert(this.getPmjJournalOraseq());
        getPmjSafety().setCustomFieldValues("PMDAYJR", this.getPmjJournalOraseq(), "PMJOURSFTY");
        getPmjSafety().insert(override, this.getPmjJournalOraseq());
        getPmjMaterialService().insert();
    }

    public String getPmjClvValueCode1() {
        return pmjClvValueCode1;
    }


    /**
     * Builds the list query for journals in the user's default project. Joins: B is the preparer
     * contact, E is the attachment marker, F holds the main custom field values, D holds
     * descriptions and FV holds the general-section custom fields.
     * accessSearchCriteriaWhereStatement refers to the aliases B, F, FV and D, so its clause only
     * works when appended to this query.
     */
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {

        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        // Column list from the superclass, with every attribute prefixed by A.
        String sql = " SELECT " + accessCommaSeparatedAttributesWithTimes("A");

        // Swaps the stored name for one built from the joined contact, so it reflects the current
        // contact row.
        sql = sql.replace("A.PmjPrepContactName", "B.PmpcFirstName||' '||B.PmpcLastName AS PmjPrepContactName");
        sql = sql.replace("A.PmjHasAttachments", "E.SysrdObjectType AS PmjHasAttachments");

        // Appends the columns for the given custom field definitions.
        sql += accessSelectField(fieldDef);

        sql += " FROM (" + this.tableName() + " A ) ";

        sql += " LEFT OUTER JOIN PMPROJECTCONTACTS B ON ";

        // The contact must also belong to the user's default project; the project oraseq is
        // concatenated unquoted as a number.
        sql += " B.PmpcPartnCode = A.PmjPrepPartnCode AND B.PmpcPartnTypeCode = A.PmjPrepPartnTypeCode AND B.PmpcContactCode = A.PmjPrepContactCode AND B.PmpcProjOraseq=" + projOraseq + " ";

        // With filterAtt, the inner join keeps only journals that have at least one non-deleted
        // PMDAYJR attachment. Without it, every journal is kept and PmjHasAttachments is null for
        // journals without attachments.
        if (filterAtt)
            sql += " JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='PMDAYJR' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON ";
        else
            sql += " LEFT OUTER JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='PMDAYJR' AND TIME_DELETED IS NULL GROUP BY SysrdObjectOraseq) E ON ";

        sql += " E.SysrdObjectOraseq = A.PmjJournalOraseq ";
        // An inner join, so a journal with no main custom field values row (subtype empty or null)
        // is left out of the results.
        sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = A.PmjJournalOraseq AND F.ObjectType = 'PMDAYJR'  AND (F.ObjectSubType = '' or F.ObjectSubType is null)";
        sql += " LEFT OUTER JOIN PmDescription D ON A.PmjJournalOraseq = D.PmdObjectOraseq ";
        sql += " LEFT OUTER JOIN FieldValues FV ON FV.ObjectOraseq = A.PmjJournalOraseq and  FV.ObjectSubType = 'PMJGENERAL' and  FV.ObjectType = 'PMDAYJR' ";
        return sql;
    }

    /**
     * Matches the criteria as a substring, through LIKE '%criteria%', against the journal id, the
     * preparer's first and last names, Field1 to Field6 of both custom field joins, and the
     * description. Results are always limited to the default project. For criteria ab, the first
     * test reads PmjJournalId LIKE '%ab%'.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {

        // escape quotes so the search text stays inside the SQL literals
        criteria = criteria == null ? null : criteria.replace("'", "''");

        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();

        String whereClause = " WHERE (PmjJournalId LIKE '%" + criteria + "%' OR B.PmpcFirstName LIKE '%" + criteria +
                "%' OR B.PmpcLastName LIKE '%" + criteria + "%' OR F.Field1 LIKE '%" + criteria + "%'  OR F.Field2 LIKE '%"

                + criteria + "%' OR F.Field3 LIKE '%" + criteria + "%' OR F.Field4 LIKE '%" + criteria + "%' OR F.Field5 LIKE '%"
                + criteria + "%' OR F.Field6 LIKE '%" + criteria + "%' OR FV.Field1 LIKE '%"

                + criteria + "%'  OR FV.Field2 LIKE '%" + criteria + "%' OR FV.Field3 LIKE '%"
                + criteria + "%' OR FV.Field4 LIKE '%" + criteria + "%' OR FV.Field5 LIKE '%"
                + criteria + "%' OR FV.Field6 LIKE '%" + criteria + "%' OR D.PmdDesc LIKE '%" + criteria + "%') AND  PmjProjOraseq = " + projOraseq;

        // The user's partner, partner type and contact codes are read even when they end up
        // unused, because the user-type check comes after.
        String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
        String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
        String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();

        UserType type = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUserType();

        // External users see only journals they prepared themselves: all three preparer codes must
        // equal their own.
        if (type.equals(UserType.EXTERNAL))
            whereClause += " AND ( A.PmjPrepPartnCode = '" + escapeSqlLiteral(userPartnCode) + "' AND A.PmjPrepPartnTypeCode = '" + escapeSqlLiteral(userPartnTypeCode) + "' AND A.PmjPrepContactCode = '" + escapeSqlLiteral(userContactCode) + "' )";

        return whereClause;
    }

    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    /**
     * A journal has no parent object, so the list of parent oraseq fields is empty.
     */
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    /**
     * Used in the FROM clause of accessSelectSql.
     */
    public String tableName() {
        return "PmDailyJournals";
    }

    /**
     * Lists ten child services; safety and general are not included.
     */
    public Service[] accessChildArray() {

        return new Service[]{pmnotesView, sysrelateddocVView, pmjManPower, pmjLabor, pmjOwnEquip, pmjTradeEquip, pmjVisitor, pmJouruTran, receipts, pmjDelivery};
    }

    public long accessOraseq() {
        return this.getPmjJournalOraseq();
    }

    /**
     * The key has one unit, the journal oraseq, matching primaryKeys.
     */
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getPmjJournalOraseq());
        return generatedKey;
    }

    public void loadMoreData() {
    }

    /**
     * The event fires on the new support object. Listeners registered on the previous one are not
     * moved to it.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                propertyChangeSupport);
    }

    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Loads the general section, attachments and notes for this journal. loadJournalChildData
     * loads the remaining sections.
     */
    public void selectChild() {
        this.getPmjGeneral().load(this.getPmjJournalOraseq());
        this.getAttachmentService().searchRows(String.valueOf(this.getPmjJournalOraseq()));
        this.getNotesService().searchRows(String.valueOf(this.getPmjJournalOraseq()));
    }

    /**
     * Each service searches by the journal oraseq as text. Manpower and visitors also load their
     * own child rows and refresh, and units complete then loads its indices. Notes, attachments
     * and general are left to selectChild.
     */
    public void loadJournalChildData() {
        pmjManPower.searchRows(String.valueOf(this.getPmjJournalOraseq()), false);
        pmjManPower.loadChildrenForRows();
        pmjManPower.refresh();

        pmjLabor.searchRows(String.valueOf(this.getPmjJournalOraseq()), true, new ArrayList(0));
        pmjOwnEquip.searchRows(String.valueOf(this.getPmjJournalOraseq()));
        pmjTradeEquip.searchRows(String.valueOf(this.getPmjJournalOraseq()), true);
        receipts.searchRows(String.valueOf(this.getPmjJournalOraseq()));
        pmjVisitor.searchRows(String.valueOf(this.getPmjJournalOraseq()), false);
        pmjVisitor.loadChildrenForRows();
        pmjVisitor.refresh();
        pmJouruTran.searchRows(String.valueOf(this.getPmjJournalOraseq()));
        pmJouruTran.loadUnitsCompleteIndicies();
        this.getPmjSafety().load(this.getPmjJournalOraseq());
        pmjDelivery.searchRows(String.valueOf(this.getPmjJournalOraseq()), false);
    }

    public void setPmjClvValueCode2(String pmjClvValueCode2) {
        String oldPmjClvValueCode2 = this.pmjClvValueCode2;
        this.pmjClvValueCode2 = pmjClvValueCode2;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode2", oldPmjClvValueCode2, pmjClvValueCode2);
    }

    public String getPmjClvValueCode2() {
        return pmjClvValueCode2;
    }


    public void setPmjClvValueCode3(String pmjClvValueCode3) {
        String oldPmjClvValueCode3 = this.pmjClvValueCode3;
        this.pmjClvValueCode3 = pmjClvValueCode3;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode3", oldPmjClvValueCode3, pmjClvValueCode3);
    }

    public String getPmjClvValueCode3() {
        return pmjClvValueCode3;
    }

    public void setPmjClvValueCode4(String pmjClvValueCode4) {
        String oldPmjClvValueCode4 = this.pmjClvValueCode4;
        this.pmjClvValueCode4 = pmjClvValueCode4;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode4", oldPmjClvValueCode4, pmjClvValueCode4);
    }

    public String getPmjClvValueCode4() {
        return pmjClvValueCode4;
    }

    public void setPmjClvValueCode5(String pmjClvValueCode5) {
        String oldPmjClvValueCode5 = this.pmjClvValueCode5;
        this.pmjClvValueCode5 = pmjClvValueCode5;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode5", oldPmjClvValueCode5, pmjClvValueCode5);
    }

    public String getPmjClvValueCode5() {
        return pmjClvValueCode5;
    }

    public void setPmjClvValueCode6(String pmjClvValueCode6) {
        String oldPmjClvValueCode6 = this.pmjClvValueCode6;
        this.pmjClvValueCode6 = pmjClvValueCode6;
        propertyChangeSupport.firePropertyChange("pmjClvValueCode6", oldPmjClvValueCode6, pmjClvValueCode6);
    }

    public String getPmjClvValueCode6() {
        return pmjClvValueCode6;
    }

    public void setPmjCompCode(String pmjCompCode) {
        String oldPmjCompCode = this.pmjCompCode;
        this.pmjCompCode = pmjCompCode;
        propertyChangeSupport.firePropertyChange("pmjCompCode", oldPmjCompCode, pmjCompCode);
    }

    public String getPmjCompCode() {
        return pmjCompCode;
    }

    public void setPmjCrewCode(String pmjCrewCode) {
        String oldPmjCrewCode = this.pmjCrewCode;
        this.pmjCrewCode = pmjCrewCode;
        propertyChangeSupport.firePropertyChange("pmjCrewCode", oldPmjCrewCode, pmjCrewCode);
    }

    public String getPmjCrewCode() {
        return pmjCrewCode;
    }

    public void setPmjCrewOraseq(long pmjCrewOraseq) {
        long oldPmjCrewOraseq = this.pmjCrewOraseq;
        this.pmjCrewOraseq = pmjCrewOraseq;
        propertyChangeSupport.firePropertyChange("pmjCrewOraseq", oldPmjCrewOraseq, pmjCrewOraseq);
    }

    public long getPmjCrewOraseq() {
        return pmjCrewOraseq;
    }

    /**
     * Fires the formatted-date change with the old cached text and the freshly computed text, then
     * updates the cache. The formatted value therefore always follows the date, including a null
     * date, which gives null text.
     */
    public void setPmjDate(Timestamp pmjDate) {
        Timestamp oldPmjDate = this.pmjDate;
        this.pmjDate = pmjDate;
        propertyChangeSupport.firePropertyChange("pmjDate", oldPmjDate, pmjDate);
        propertyChangeSupport.firePropertyChange("formattedPmjDate", formattedPmjDate, this.getFormattedPmjDate());
        this.formattedPmjDate = this.getFormattedPmjDate();
    }

    public Timestamp getPmjDate() {
        return pmjDate;
    }

    public void setPmjGlobalUpdateDate(Timestamp pmjGlobalUpdateDate) {
        Timestamp oldPmjGlobalUpdateDate = this.pmjGlobalUpdateDate;
        this.pmjGlobalUpdateDate = pmjGlobalUpdateDate;
        propertyChangeSupport.firePropertyChange("pmjGlobalUpdateDate", oldPmjGlobalUpdateDate, pmjGlobalUpdateDate);
    }

    public Timestamp getPmjGlobalUpdateDate() {
        return pmjGlobalUpdateDate;
    }

    public void setPmjHighTemp(Double pmjHighTemp) {
        Double oldPmjHighTemp = this.pmjHighTemp;
        this.pmjHighTemp = pmjHighTemp;
        propertyChangeSupport.firePropertyChange("pmjHighTemp", oldPmjHighTemp, pmjHighTemp);
    }

    /**
     * The int overloads box the value and go through the Double setters, so a change event still
     * fires.
     */
    public void setPmjHighTemp(int pmjHighTemp) {
        this.setPmjHighTemp(new Double(pmjHighTemp));
    }

    public void setPmjLowTemp(int pmjLowTemp) {
        this.setPmjLowTemp(new Double(pmjLowTemp));
    }

    public Double getPmjHighTemp() {
        return pmjHighTemp;
    }

    public void setPmjJournalId(String pmjJournalId) {
        String oldPmjJournalId = this.pmjJournalId;
        this.pmjJournalId = pmjJournalId;
        propertyChangeSupport.firePropertyChange("pmjJournalId", oldPmjJournalId, pmjJournalId);
    }

    public String getPmjJournalId() {
        return pmjJournalId;
    }

    public void setPmjJournalOraseq(long pmjJournalOraseq) {
        long oldPmjJournalOraseq = this.pmjJournalOraseq;
        this.pmjJournalOraseq = pmjJournalOraseq;
        propertyChangeSupport.firePropertyChange("pmjJournalOraseq", oldPmjJournalOraseq, pmjJournalOraseq);
    }

    public long getPmjJournalOraseq() {
        return pmjJournalOraseq;
    }

    public void setPmjLowTemp(Double pmjLowTemp) {
        Double oldPmjLowTemp = this.pmjLowTemp;
        this.pmjLowTemp = pmjLowTemp;
        propertyChangeSupport.firePropertyChange("pmjLowTemp", oldPmjLowTemp, pmjLowTemp);
    }

    public Double getPmjLowTemp() {
        return pmjLowTemp;
    }

    public void setPmjPrecipitation(double pmjPrecipitation) {
        double oldPmjPrecipitation = this.pmjPrecipitation;
        this.pmjPrecipitation = pmjPrecipitation;
        propertyChangeSupport.firePropertyChange("pmjPrecipitation", oldPmjPrecipitation, pmjPrecipitation);
    }

    public double getPmjPrecipitation() {
        return pmjPrecipitation;
    }

    public void setPmjPrepContactCode(String pmjPrepContactCode) {
        String oldPmjPrepContactCode = this.pmjPrepContactCode;
        this.pmjPrepContactCode = pmjPrepContactCode;
        propertyChangeSupport.firePropertyChange("pmjPrepContactCode", oldPmjPrepContactCode, pmjPrepContactCode);
    }

    public String getPmjPrepContactCode() {
        return pmjPrepContactCode;
    }

    public void setPmjPrepPartnCode(String pmjPrepPartnCode) {
        String oldPmjPrepPartnCode = this.pmjPrepPartnCode;
        this.pmjPrepPartnCode = pmjPrepPartnCode;
        propertyChangeSupport.firePropertyChange("pmjPrepPartnCode", oldPmjPrepPartnCode, pmjPrepPartnCode);
    }

    public String getPmjPrepPartnCode() {
        return pmjPrepPartnCode;
    }

    public void setPmjPrepPartnTypeCode(String pmjPrepPartnTypeCode) {
        String oldPmjPrepPartnTypeCode = this.pmjPrepPartnTypeCode;
        this.pmjPrepPartnTypeCode = pmjPrepPartnTypeCode;
        propertyChangeSupport.firePropertyChange("pmjPrepPartnTypeCode", oldPmjPrepPartnTypeCode,
                pmjPrepPartnTypeCode);
    }

    public String getPmjPrepPartnTypeCode() {
        return pmjPrepPartnTypeCode;
    }

    public void setPmjProjOraseq(long pmjProjOraseq) {
        long oldPmjProjOraseq = this.pmjProjOraseq;
        this.pmjProjOraseq = pmjProjOraseq;
        propertyChangeSupport.firePropertyChange("pmjProjOraseq", oldPmjProjOraseq, pmjProjOraseq);
    }

    public long getPmjProjOraseq() {
        return pmjProjOraseq;
    }

    public void setPmjRainDayFlag(String pmjRainDayFlag) {
        String oldPmjRainDayFlag = this.pmjRainDayFlag;
        this.pmjRainDayFlag = pmjRainDayFlag;
        propertyChangeSupport.firePropertyChange("pmjRainDayFlag", oldPmjRainDayFlag, pmjRainDayFlag);
    }

    public String getPmjRainDayFlag() {
        return pmjRainDayFlag;
    }

    public void setPmjRecordStatus(String pmjRecordStatus) {
        String oldPmjRecordStatus = this.pmjRecordStatus;
        this.pmjRecordStatus = pmjRecordStatus;
        propertyChangeSupport.firePropertyChange("pmjRecordStatus", oldPmjRecordStatus, pmjRecordStatus);
    }

    public String getPmjRecordStatus() {
        return pmjRecordStatus;
    }

    public void setPmjSkyConditions(String pmjSkyConditions) {
        String oldPmjSkyConditions = this.pmjSkyConditions;
        this.pmjSkyConditions = pmjSkyConditions;
        propertyChangeSupport.firePropertyChange("pmjSkyConditions", oldPmjSkyConditions, pmjSkyConditions);
    }

    public String getPmjSkyConditions() {
        return pmjSkyConditions;
    }

    public void setPmjUtranStatusCode(String pmjUtranStatusCode) {
        String oldPmjUtranStatusCode = this.pmjUtranStatusCode;
        this.pmjUtranStatusCode = pmjUtranStatusCode;
        propertyChangeSupport.firePropertyChange("pmjUtranStatusCode", oldPmjUtranStatusCode, pmjUtranStatusCode);
    }

    public String getPmjUtranStatusCode() {
        return pmjUtranStatusCode;
    }

    public void setPmjWindConditions(String pmjWindConditions) {
        String oldPmjWindConditions = this.pmjWindConditions;
        this.pmjWindConditions = pmjWindConditions;
        propertyChangeSupport.firePropertyChange("pmjWindConditions", oldPmjWindConditions, pmjWindConditions);
    }

    public String getPmjWindConditions() {
        return pmjWindConditions;
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setPmjSyncFlag(int pmjSyncFlag) {
        int oldPmjSyncFlag = this.pmjSyncFlag;
        this.pmjSyncFlag = pmjSyncFlag;
        propertyChangeSupport.firePropertyChange("pmjSyncFlag", oldPmjSyncFlag, pmjSyncFlag);
    }

    public int getPmjSyncFlag() {
        return pmjSyncFlag;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * The array setters all work the same way: they clear the existing service and refill it from
     * a new list copied from the array. The service object stays the same, and a null array throws
     * from Arrays.asList.
     */
    public void setPmnotesView(Note[] pmnotesVView) {
        this.pmnotesView.clearRows();
        List<Note> array = new ArrayList<Note>(Arrays.asList(pmnotesVView));
        this.pmnotesView.setRows(array);
    }

    /**
     * Each array getter returns the owning service's current rows as an array.
     */
    public Note[] getPmnotesView() {
        return this.pmnotesView.getRowsArray();
    }

    public Notes getNotesService() {
        return pmnotesView;
    }


    public ReceiptService getReceiptService() {
        return receipts;
    }

    /**
     * Replaces the service object itself, whereas setSysrelateddocVView refills the existing one.
     */
    public void setAttachmentService(AttachmentService as) {
        this.sysrelateddocVView = as;
    }

    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        this.sysrelateddocVView.clearRows();
        List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
        this.sysrelateddocVView.setRows(array);
    }

    public Attachment[] getSysrelateddocVView() {
        return this.sysrelateddocVView.getRowsArray();
    }

    public void setPmjManpower(PmJourTask[] pmManPower) {
        this.pmjManPower.clearRows();
        List<PmJourTask> array = new ArrayList<PmJourTask>(Arrays.asList(pmManPower));
        this.pmjManPower.setRows(array);
    }

    public PmJourTask[] getPmjManpower() {
        return this.pmjManPower.getRowsArray();
    }

    public void setReciepts(Receipt[] receipts) {
        this.receipts.clearRows();
        List<Receipt> array = new ArrayList<Receipt>(Arrays.asList(receipts));
        this.receipts.setRows(array);
    }

    public Receipt[] getReciepts() {
        return this.receipts.getRowsArray();
    }

    public void setPmjLabor(PmJouroLab[] pmJouroLab) {
        this.pmjLabor.clearRows();
        List<PmJouroLab> array = new ArrayList<PmJouroLab>(Arrays.asList(pmJouroLab));
        this.pmjLabor.setRows(array);
    }

    public PmJouroLab[] getPmjLabor() {
        return this.pmjLabor.getRowsArray();
    }

    public void setPmjOwnEquip(PmjOwnEquipment[] pmjOwnEquip) {
        this.pmjOwnEquip.clearRows();
        List<PmjOwnEquipment> array = new ArrayList<PmjOwnEquipment>(Arrays.asList(pmjOwnEquip));
        this.pmjOwnEquip.setRows(array);
    }

    public PmjOwnEquipment[] getPmjOwnEquip() {
        return this.pmjOwnEquip.getRowsArray();
    }

    public void setPmjTradeEquip(PmTradeEquip[] pmjTradeEquip) {
        this.pmjTradeEquip.clearRows();
        List<PmTradeEquip> array = new ArrayList<PmTradeEquip>(Arrays.asList(pmjTradeEquip));
        this.pmjTradeEquip.setRows(array);
    }

    public PmTradeEquip[] getPmjTradeEquip() {
        return this.pmjTradeEquip.getRowsArray();
    }

    public void setPmjVisitor(PmjVisitor[] pmjVisitor) {
        this.pmjVisitor.clearRows();
        List<PmjVisitor> array = new ArrayList<PmjVisitor>(Arrays.asList(pmjVisitor));
        this.pmjVisitor.setRows(array);
    }

    public PmjVisitor[] getPmjVisitor() {
        return this.pmjVisitor.getRowsArray();
    }

    public void setPmJouruTran(PmJourutran[] pmJouruTran) {
        this.pmJouruTran.clearRows();
        List<PmJourutran> array = new ArrayList<PmJourutran>(Arrays.asList(pmJouruTran));
        this.pmJouruTran.setRows(array);
    }

    public PmJourutran[] getPmJouruTran() {
        return this.pmJouruTran.getRowsArray();
    }

    public void setPmjDelivery(PmJourMaterial[] pmjMaterial) {
        this.pmjDelivery.clearRows();
        List<PmJourMaterial> array = new ArrayList<PmJourMaterial>(Arrays.asList(pmjMaterial));
        this.pmjDelivery.setRows(array);
    }

    public PmJourMaterial[] getPmjDelivery() {
        return this.pmjDelivery.getRowsArray();
    }

    /**
     * Safety and general are replaced by reference, not refilled.
     */
    public void setPmjSafety(PmJourSafety pmjSafety) {
        this.pmjSafety = pmjSafety;
    }

    public PmJourSafety getPmjSafety() {
        return this.pmjSafety;
    }

    public void setPmjGeneral(PmjGeneral pmjGeneral) {
        this.pmjGeneral = pmjGeneral;
    }

    public PmjGeneral getPmjGeneral() {
        return this.pmjGeneral;
    }

    public void setPmjPrepContactName(String pmjPrepContactName) {
        String oldPmjPrepContactName = this.pmjPrepContactName;
        this.pmjPrepContactName = pmjPrepContactName;
        propertyChangeSupport.firePropertyChange("pmjPrepContactName", oldPmjPrepContactName, pmjPrepContactName);
    }

    public String getPmjPrepContactName() {
        return pmjPrepContactName;
    }

    public PmJouroLabService getPmjLaborService() {
        return this.pmjLabor;
    }


    public PmJourTaskService getManpowerService() {
        return this.pmjManPower;
    }

    public AttachmentService getAttachmentService() {
        return this.sysrelateddocVView;
    }

    public PmjOwnEquipmentService getPmjOwnEquipmentService() {
        return this.pmjOwnEquip;
    }


    public PmTradeEquipService getPmjTradeEquipmentService() {
        return this.pmjTradeEquip;
    }

    public PmJourMaterialService getPmjMaterialService() {
        return this.pmjDelivery;
    }

    public PmjVisitorService getPmjVisitorService() {
        return this.pmjVisitor;
    }

    public PmJourutranService getUnitsCompService() {
        return this.pmJouruTran;
    }

    public void setPmjHasAttachments(String pmjHasAttachments) {
        String oldPmjHasAttachments = this.pmjHasAttachments;
        this.pmjHasAttachments = pmjHasAttachments;
        propertyChangeSupport.firePropertyChange("pmjHasAttachments", oldPmjHasAttachments, pmjHasAttachments);

    }

    public String getPmjHasAttachments() {
        return pmjHasAttachments;
    }

    /**
     * A journal with no date counts as locked. Otherwise it is locked only when four conditions
     * hold: a lock period is set, the whole days elapsed reach that period, the lock-submitted
     * flag is "y" in any case, and the status is SUBMITTED. With no lock period it is never
     * locked.
     */
    public boolean isJournalLocked() {
        Date d1 = this.getPmjDate();
        if (d1 == null)
            return true;
        Integer lockingPeriod = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getPmsysLockJourLockPeriod();
        String lockSubmittedJournal = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getPmsysLockSubmittedJourFlag();
        if (lockingPeriod != null) {
            Date d2 = new Date();
            long diff = d2.getTime() - d1.getTime();
            // Integer division drops partial days. With a period of 7, a date 7.5 days ago gives 7
            // and locks; a date 6.9 days ago gives 6 and does not.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            if (diffDays >= lockingPeriod.intValue() && lockSubmittedJournal.toLowerCase().equals("y") && this.getPmjRecordStatus().equals("SUBMITTED")) // locked, no edit mode
                return true;
            else
                return false;
        } else
            return false;
    }

    public void setWeatherWidgetClass(String weatherWidgetClass) {
        String oldWeatherWidgetClass = this.weatherWidgetClass;
        this.weatherWidgetClass = weatherWidgetClass;
        propertyChangeSupport.firePropertyChange("weatherWidgetClass", oldWeatherWidgetClass, weatherWidgetClass);
    }

    public String getWeatherWidgetClass() {
        return weatherWidgetClass;
    }

    public void setWeatherWidgetTextClass(String weatherWidgetTextClass) {
        String oldWeatherWidgetTextClass = this.weatherWidgetTextClass;
        this.weatherWidgetTextClass = weatherWidgetTextClass;
        propertyChangeSupport.firePropertyChange("weatherWidgetTextClass", oldWeatherWidgetTextClass, weatherWidgetTextClass);
    }

    public String getWeatherWidgetTextClass() {
        return weatherWidgetTextClass;
    }

    /**
     * The widget classes follow the day flag at the time of the call, so setDay must run first.
     * The day branch leaves the text class untouched, so a night text class set earlier stays in
     * place.
     */
    public void setWeatherIconName(String weatherIconName) {
        String oldWeatherIconName = this.weatherIconName;
        this.weatherIconName = weatherIconName;
        if (this.isDay()) {
            this.setWeatherWidgetClass("weather-widget-day");
        } else {
            this.setWeatherWidgetClass("weather-widget-night");
            this.setWeatherWidgetTextClass("weather-widget-night-text-color");
        }
        propertyChangeSupport.firePropertyChange("weatherIconName", oldWeatherIconName, weatherIconName);
    }

    public String getWeatherIconName() {
        return weatherIconName;
    }

    public void setWeatherDescription(String weatherDescription) {
        String oldWeatherDescription = this.weatherDescription;
        this.weatherDescription = weatherDescription;
        propertyChangeSupport.firePropertyChange("weatherDescription", oldWeatherDescription, weatherDescription);
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setDay(boolean day) {
        boolean oldDay = this.day;
        this.day = day;
        propertyChangeSupport.firePropertyChange("day", oldDay, day);
    }

    public boolean isDay() {
        return day;
    }

    public void setTemperature(String temperature) {
        String oldTemperature = this.temperature;
        this.temperature = temperature;
        propertyChangeSupport.firePropertyChange("temperature", oldTemperature, temperature);
    }

    public String getTemperature() {
        return temperature;
    }

    public void setCity(String city) {
        String oldCity = this.city;
        this.city = city;
        propertyChangeSupport.firePropertyChange("city", oldCity, city);
    }

    public String getCity() {
        return city;
    }

    public void setCountry(String country) {
        String oldCountry = this.country;
        this.country = country;
        propertyChangeSupport.firePropertyChange("country", oldCountry, country);
    }

    public String getCountry() {
        return country;
    }

    public void setDisplayWeatherIcon(String displayWeatherIcon) {
        String oldDisplayWeatherIcon = this.displayWeatherIcon;
        this.displayWeatherIcon = displayWeatherIcon;
        propertyChangeSupport.firePropertyChange("displayWeatherIcon", oldDisplayWeatherIcon, displayWeatherIcon);
    }

    public String getDisplayWeatherIcon() {
        return displayWeatherIcon;
    }

    /**
     * Needs a non-empty poSearchCriteria; otherwise it only posts a toast. poSearchCriteria starts
     * as "" from the constructor, and a null value would throw at isEmpty, outside the try.
     */
    public void downloadPurchaseOrders() {
        if (!this.getPoSearchCriteria().isEmpty()) {
            try {
                DownloadPurchaseOrder task = new DownloadPurchaseOrder(ExecutionMode.INIT_MODE);
                // The release number and the PO number travel to the download task as the named
                // parameters releaseNum and poNum.
                ExecutableTaskParameter[] ps = new ExecutableTaskParameter[]{new ExecutableTaskParameter("releaseNum", this.getSelectedReleaseNum()), new ExecutableTaskParameter("poNum", this.getPoSearchCriteria())};
                task.setParameters(ps);
                Future f = ApplicationManager.getCurrentApplicationManager().submitTask(task);
                if (f != null)
                    f.get();

                // A purchase order without releases is turned into receipts at once, and the
                // search inputs are cleared. One with releases opens the release popup and leaves
                // the inputs as they are. A null result posts "No Records Found!".
                PurchaseOrder po = (PurchaseOrder) task.getResult();
                if (po != null) {
                    this.setPurchseOrder(po);
                    if (po.getReleases() == null) {
                        receipts.parsePurchaseOrderIntoReceipt(po, this);
                        receipts.refresh();
                        this.setPoSearchCriteria("");
                        this.setSelectedReleaseNum(null);
                    } else {//pop up POReleasePopup
                        ApplicationManager.getCurrentApplicationManager().showAmxPopUp("deliveries-tab:poReleasesPopUpButton");
                    }
                } else {
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("No Records Found!", "long", "bottom");
                }

            } catch (Exception e) {
                // Failures from the task are printed and nothing else changes.
                e.printStackTrace();
            }

        } else
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Please Enter PO No.", "long", "bottom");

    }

    /**
     * Fetches the equipment for the journal date and parses it into own-equipment rows. This
     * happens only when a future was returned; exceptions are printed.
     */
    public void downloadEquipmentOnJob() {
        try {
            DownloadEquipmentOnJob task = new DownloadEquipmentOnJob(ExecutionMode.INIT_MODE);
            ExecutableTaskParameter[] ps = new ExecutableTaskParameter[]{new ExecutableTaskParameter("journalDate", this.getPmjDate())};
            task.setParameters(ps);
            Future f = ApplicationManager.getCurrentApplicationManager().submitTask(task);
            if (f != null) {
                f.get();
                List<EquipmentOnJob> result = (List<EquipmentOnJob>) task.getResult();
                pmjOwnEquip.parseOnJobEquipmentRecords(result, this);
                pmjOwnEquip.refresh();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPoSearchCriteria(String poSearchCriteria) {
        String oldPoSearchCriteria = this.poSearchCriteria;
        this.poSearchCriteria = poSearchCriteria;
        propertyChangeSupport.firePropertyChange("poSearchCriteria", oldPoSearchCriteria, poSearchCriteria);
    }

    public String getPoSearchCriteria() {
        return poSearchCriteria;
    }

    public void setSelectedReleaseNum(String selectedReleaseNum) {
        String oldSelectedReleaseNum = this.selectedReleaseNum;
        this.selectedReleaseNum = selectedReleaseNum;
        propertyChangeSupport.firePropertyChange("selectedReleaseNum", oldSelectedReleaseNum, selectedReleaseNum);
    }

    public String getSelectedReleaseNum() {
        return selectedReleaseNum;
    }

    public void setPurchseOrder(PurchaseOrder purchseOrder) {
        PurchaseOrder oldPurchseOrder = this.purchseOrder;
        this.purchseOrder = purchseOrder;
        propertyChangeSupport.firePropertyChange("purchseOrder", oldPurchseOrder, purchseOrder);
    }

    public PurchaseOrder getPurchseOrder() {
        return purchseOrder;
    }


    /**
     * Copies the chosen value's text into the journal field; a null selection throws.
     */
    public void setSelectedSkyCondition(PmjSkyCondition selectedValue) {
        this.setPmjSkyConditions(selectedValue.getPmjSkyConditions());
    }

    public void setSelectedWindCondition(PmjWindCondition selectedValue) {
        this.setPmjWindConditions(selectedValue.getPmjWindConditions());
    }

    /**
     * fieldIndex picks the custom field on this journal. lovIndex indexes into the data control's
     * valid LOVs when the field's LOV code is "INTERNAL", and into its general LOVs otherwise.
     * Both indices must be in range, or get throws.
     */
    public void setToCustomField(int lovIndex, int fieldIndex) {

        DailyJournalService dc = (DailyJournalService) AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");
        CustomField customField = this.getCustomFields().get(fieldIndex);

        if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
            ValidLov validlov = dc.getValidLovs().get(lovIndex);
            customField.setValue(validlov.getCode());
            // The description falls back to the code when the LOV has none.
            customField.setValueDescription((validlov.getDescription() != null) ? validlov.getDescription() : validlov.getCode());
        } else {
            Lov lov = dc.getLovs().get(lovIndex);
            customField.setValue(lov.getCode());
            customField.setValueDescription((lov.getDescription() != null) ? lov.getDescription() : lov.getCode());
        }
        // Refreshing the customFields iterator makes the bound list pick up the new value.
        AmxTreeBinding atb = (AmxTreeBinding) AdfmfJavaUtilities.getELValue("#{bindings.customFields}");
        atb.getIteratorBinding().refresh();

    }


    public void setDividerString(String dividerString) {
        String oldDividerString = this.dividerString;
        this.dividerString = dividerString;
        propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, dividerString);
    }

    public String getDividerString() {
        return dividerString;
    }

    /**
     * The handler receives this journal only when childUpdated is false and null otherwise. The
     * request data carries the oraseq as a string, so an oraseq of 42 gives {"oraseq":"42"}.
     */
    public Job generateJob(boolean childUpdated, List<FieldDef> fieldDef) throws JSONException {
        DailyJournalsSyncJobHandler jobHandler = new DailyJournalsSyncJobHandler(childUpdated ? null : this, fieldDef);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(this.getPmjJournalOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + this.getPmjJournalOraseq() + "\"}"));
        theJob.isUrgent();

        return theJob;
    }

    /**
     * Points every note's PmnObjectOraseq at newJournal and waits for each update in turn, so the
     * notes are repointed one after another.
     */
    public void updateNotesOraseq(DailyJournal newJournal) throws Exception {
        for (int i = 0; i < this.getPmnotesView().length; i++) {
            Future f = this.getPmnotesView()[i].updateRow(" PmnObjectOraseq = " + newJournal.getPmjJournalOraseq());
            if (f != null)
                f.get();

        }
    }

    /**
     * Moves attachments from this journal's oraseq to newJournal's, with the new oraseq passed
     * first. It returns false at once when there are no attachments.
     */
    public boolean updateAttachments(DailyJournal newJournal) throws DuplicateStatementDefinitionException,
            StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException {
        if (this.getAttachmentService().getAttachments().size() > 0) {
            return sysrelateddocVView.updateAttachments(newJournal.getPmjJournalOraseq(), this.getPmjJournalOraseq());
        }
        return false;
    }

    /**
     * Timestamp.toString begins with year-month-day, and DateFormat.parse reads only as much text
     * as the pattern needs, so the time part is dropped. The validation result is discarded; only
     * the popup side effect remains. A null date throws, and the exception is caught and printed.
     */
    public void checkDateValidation() {

        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(this.getPmjDate().toString());
            dateValidation(date);
        } catch (Exception e) {
            System.out.println("EXP: " + e.getMessage());
        }

    }

    /**
     * Formats the date with the full weekday, full month, two-digit day and year in the default
     * locale; returns null when there is no date.
     */
    public String getFormattedPmjDate() {
        if (this.getPmjDate() == null)
            return null;
        DateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd yyyy");
        return formatter.format(this.getPmjDate());
    }

    // Returns true and shows the range popup when the date lies outside the allowed past/future window
    private boolean dateValidation(Date date) {

        Boolean invalidDate = false;
        try {
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
            DateFieldSettings dfs = ApplicationManager.getCurrentApplicationManager().getPmSystemSettings().getDateFieldSettings("PMDAYJR", "CreateDate");
            if (dfs != null) {
                Date currentDate = new Date();
                int futureDays = Integer.parseInt(dfs.getSdfMaxFutureDays());
                int pastDays = Integer.parseInt(dfs.getSdfMaxPastDays());
                // The 24L factors keep the product in long. With 30 days the result is
                // 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
                long milliseconds = futureDays * 24L * 60L * 60L * 1000L;
                Date futureDate = new Date(currentDate.getTime() + milliseconds);
                long milliseconds_ = pastDays * 24L * 60L * 60L * 1000L;
                Date pastDate = new Date(currentDate.getTime() - milliseconds_);


                // Converting to LocalDate in the default time zone compares calendar days only, so
                // the time of day never decides validity.
                LocalDate futureDateForComparison = new java.sql.Date(futureDate.getTime()).toLocalDate();
                LocalDate pastDateForComparison = new java.sql.Date(pastDate.getTime()).toLocalDate();
                LocalDate selectedDateForComparison = new java.sql.Date(date.getTime()).toLocalDate();
                LocalDate currentDateForComparison = new java.sql.Date(currentDate.getTime()).toLocalDate();

                // When both counts are zero, only today is valid.
                if (!(futureDays == 0 && pastDays == 0)) {

                    // With futureDays 0, the valid span runs from today minus pastDays to today.
                    if (futureDays == 0) {

                        if (selectedDateForComparison.compareTo(pastDateForComparison) >= 0) {
                            if (selectedDateForComparison.compareTo(currentDateForComparison) > 0) {
                                invalidDate = true;
                            }
                        } else
                            invalidDate = true;
                    } else if (pastDays == 0) {

                        // With pastDays 0, the valid span runs from today to today plus
                        // futureDays.
                        if (selectedDateForComparison.compareTo(futureDateForComparison) <= 0) {
                            if (selectedDateForComparison.compareTo(currentDateForComparison) < 0) {
                                invalidDate = true;
                            }
                        } else
                            invalidDate = true;
                    } else {

                        // Both bounds are inclusive. With past 3 and future 2, today-3 through
                        // today+2 pass and today+3 fails.
                        if (!(selectedDateForComparison.compareTo(futureDateForComparison) <= 0 && selectedDateForComparison.compareTo(pastDateForComparison) >= 0)) {
                            invalidDate = true;
                        }
                    }
                } else {
                    if (selectedDateForComparison.compareTo(currentDateForComparison) != 0)
                        invalidDate = true;
                }


                if (invalidDate) {
                    AdfmfJavaUtilities.setELValue("#{viewScope.dateValidationErrorMsg1}", "Journal Date is out of Range.");
                    // The message shows both bounds in day-month-year order.
                    AdfmfJavaUtilities.setELValue("#{viewScope.dateValidationErrorMsg2}", "Valid Range is: " + DATE_FORMAT.format(pastDate) + " to " + DATE_FORMAT.format(futureDate) + "");
                    ApplicationManager.getCurrentApplicationManager().showAmxPopUp("DateValidationButton");
                }

            }
        } catch (Exception e) {
            System.out.println("EXP: " + e.getMessage());
        }
        return invalidDate;
    }


    /**
     * After the superclass copy, general and safety are copied through their own copyFrom.
     * Manpower and trade equipment take e's field definition service objects. e must be a
     * DailyJournal, or the casts throw.
     */
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        this.getPmjGeneral().copyFrom(((DailyJournal) e).getPmjGeneral());
        this.getPmjSafety().copyFrom(((DailyJournal) e).getPmjSafety());
        this.getManpowerService().setFieldDefService(((DailyJournal) e).getManpowerService().getFieldDefService());
        this.getPmjTradeEquipmentService().setFieldDefService(((DailyJournal) e).getPmjTradeEquipmentService().getFieldDefService());
    }

    /**
     * Each section is copied only when its preference is true. Each preference must resolve to a
     * non-null Boolean, or the (boolean) cast throws. Copied child rows are read for theJournal's
     * oraseq, given this journal's oraseq as journal, and marked new. Every copied row except units
     * complete also gets a fresh oraseq from requestOraseq.
     */
    public void copyJournalChildren(DailyJournal theJournal) {
        // Captured before any copying; this target key replaces theJournal's key in every copied
        // row.
        long journalOraseq = this.getPmjJournalOraseq();

        // The weather text and the general section are copied together. The general description
        // and its custom field values are then repointed to this journal.
        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_GENERAL_PREF)) {
            this.setPmjSkyConditions(theJournal.getPmjSkyConditions());
            this.setPmjWindConditions(theJournal.getPmjWindConditions());
            this.setPmjPrecipitation(theJournal.getPmjPrecipitation());
            this.setPmjRainDayFlag(theJournal.getPmjRainDayFlag());
            this.setPmjLowTemp(theJournal.getPmjLowTemp());
            this.setPmjHighTemp(theJournal.getPmjHighTemp());

            this.setWeatherDescription(theJournal.getWeatherDescription());
            this.setTemperature(theJournal.getTemperature());
            // setWeatherIconName recomputes the widget classes from this journal's day flag. The
            // two explicit sets after it then overwrite those classes with the source's values, so
            // this order decides the final classes.
            this.setWeatherIconName(theJournal.getWeatherIconName());
            this.setWeatherWidgetTextClass(theJournal.getWeatherWidgetTextClass());
            this.setCity(theJournal.getCity());
            this.setCountry(theJournal.getCountry());
            this.setWeatherWidgetClass(theJournal.getWeatherWidgetClass());
            this.setDisplayWeatherIcon(theJournal.getDisplayWeatherIcon());


            this.getPmjGeneral().load(theJournal.getPmjJournalOraseq());
            this.getPmjGeneral().getPmDescriptionVView().setPmdObjectOraseq(journalOraseq);
            this.getPmjGeneral().setCustomFieldValues("PMDAYJR", journalOraseq, "PMJGENERAL");

        } else {
            // Without the preference, the general section is initialised instead of copied.
            this.getPmjGeneral().init();
        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_ATTACHMENTS_PREF)) {
            this.getAttachmentService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()));
            // Each attachment loaded from the source is marked as copied with this journal's
            // oraseq.
            this.getAttachmentService().getAttachments().forEach(u -> u.markAsCopied(journalOraseq));
        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_NOTES_PREF)) {
            this.getNotesService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()));
            for (Note noteObj : this.getNotesService().getRows()) {
                noteObj.markAsCopied(journalOraseq);
                // Each note gets a fresh oraseq as well as the new journal key.
                noteObj.setPmnOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
            }
        }


        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_MANPOWER_PREF)) {
            this.getManpowerService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), true);
            // Task attachments are loaded only under this second preference; otherwise each task
            // has no attachments to mark.
            if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_MANPOWER_ATTACHMENTS_PREF))
                this.getManpowerService().loadChildrenForRows();
            for (PmJourTask mp : this.getManpowerService().getPmjManPower()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjtJournalOraseq(journalOraseq);
                long mpOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                mp.setPmjtOraseq(mpOraseq);
                mp.setNewRecord(true);
                mp.getAttachmentsService().getAttachments().forEach(u -> u.markAsCopied(mpOraseq));
                mp.setCustomFieldValues("PMDAYJR", mpOraseq, "PMDJTASK");
                // replaceKey receives the key read before re-keying and the key after, so it must
                // run after the setters.
                this.getManpowerService().replaceKey(oldKey, mp.accessEntityKey());
            }
        } else
            this.getManpowerService().searchFieldDef(false);


        // Labor has no branch for a false preference, so the labor service is left as it was.
        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_LABOR_PREF)) {
            this.getPmjLaborService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), true, new ArrayList());
            for (PmJouroLab mp : this.getPmjLaborService().getPmjLabor()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjolJournalOraseq(journalOraseq);
                long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                mp.setPmjolOraseq(oraseq);
                mp.setNewRecord(true);
                this.getPmjLaborService().replaceKey(oldKey, mp.accessEntityKey());
            }

        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_OWNEQUIP_PREF)) {
            this.getPmjOwnEquipmentService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), true);
            for (PmjOwnEquipment mp : this.getPmjOwnEquipmentService().getOwnEquipments()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjoeJournalOraseq(journalOraseq);
                long oraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                mp.setPmjoeOraseq(oraseq);
                mp.setNewRecord(true);
                this.getPmjOwnEquipmentService().replaceKey(oldKey, mp.accessEntityKey());
            }
        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_TRADEEQUIP_PREF)) {
            this.getPmjTradeEquipmentService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), false);
            for (PmTradeEquip mp : this.getPmjTradeEquipmentService().getPmjTradeEquip()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjteJournalOraseq(journalOraseq);
                long mpOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                mp.setPmjteOraseq(mpOraseq);
                mp.setNewRecord(true);
                mp.setCustomFieldValues("PMDAYJR", mpOraseq, "PMTRADEEQP");
                this.getPmjTradeEquipmentService().replaceKey(oldKey, mp.accessEntityKey());
            }
        } else
            this.getPmjTradeEquipmentService().searchFieldDef(false);

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_VISITORS_PREF)) {
            this.getPmjVisitorService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), true);
            this.getPmjVisitorService().loadChildrenForRows();
            for (PmjVisitor mp : this.getPmjVisitorService().getPmjVisitor()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjviJournalOraseq(journalOraseq);
                long mpOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
                mp.setPmjviOraseq(mpOraseq);
                mp.setNewRecord(true);
                mp.getAttachmentsService().getAttachments().forEach(u -> u.markAsCopied(mpOraseq));
                this.getPmjVisitorService().replaceKey(oldKey, mp.accessEntityKey());
            }

        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_SAFETY_PREF)) {
            this.getPmjSafety().load(theJournal.getPmjJournalOraseq());
            this.getPmjSafety().setCustomFieldValues("PMDAYJR", journalOraseq, "PMJOURSFTY");
        } else {
            // Without the preference, the safety section is initialised instead of copied.
            this.getPmjSafety().init();
        }

        if ((boolean) AdfmfJavaUtilities.getELValue(DailyJournalService.COPY_DAILYJOURNAL_UNITSCOMP_PREF)) {
            this.getUnitsCompService().searchRows(String.valueOf(theJournal.getPmjJournalOraseq()), false);
            this.getUnitsCompService().loadUnitsCompleteIndicies();
            // Units-complete rows take the new journal key but keep their own oraseq.
            for (PmJourutran mp : this.getUnitsCompService().getPmJouruTran()) {
                EntityKey oldKey = mp.accessEntityKey();
                mp.setPmjutJournalOraseq(journalOraseq);
                mp.setNewRecord(true);
                this.getUnitsCompService().replaceKey(oldKey, mp.accessEntityKey());
            }
        }

    }


    /**
     * Calls showEmailReportFeature on the ReportService data control for this journal. The names,
     * values and types lists are parallel and must stay in the same order; subType is passed as
     * null. Exceptions are printed.
     */
    public void sendReportEmail() {

        long objOraseq = this.getPmjJournalOraseq();
        String subType = null;
        String objectTypeFileName = "Journal";
        String objectId = this.getPmjJournalId();
        ArrayList reportParamList = generateReportParameters();
        try {

            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();

            pnames.add("objectType");
            pnames.add("subType");
            pnames.add("objectOraseq");
            pnames.add("reportParamList");
            pnames.add("objectTypeFileName");
            pnames.add("objectId");

            params.add("PMDAYJR");
            params.add(subType);
            params.add(objOraseq);
            params.add(reportParamList);
            params.add(objectTypeFileName);
            params.add(objectId);

            ptypes.add(String.class);
            ptypes.add(String.class);
            ptypes.add(long.class);
            ptypes.add(ArrayList.class);
            ptypes.add(String.class);
            ptypes.add(String.class);

            AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "showEmailReportFeature", pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds thirteen report parameters. The date range is empty and both the from and to journal
     * ids are this journal's id, so the report covers only this journal. The notes, photo,
     * activity code and separate-manpower switches are all "Y".
     */
    ArrayList<ReportParameter> generateReportParameters() {
        ArrayList<ReportParameter> paramList = new ArrayList<>();
        new SimpleDateFormat("yyyy-MM-dd");

        ReportParameter rp1 = new ReportParameter("P_COMP_CODE", this.getPmjCompCode());
        paramList.add(rp1);

        ReportParameter rp2 = new ReportParameter("P_PROJ_ORASEQ", this.getPmjProjOraseq() + "");
        paramList.add(rp2);

        ReportParameter rp3 = new ReportParameter("P_PARTN_CODE", this.getPmjPrepPartnCode());
        paramList.add(rp3);

        ReportParameter rp4 = new ReportParameter("P_TO_DATE", "");
        paramList.add(rp4);

        ReportParameter rp5 = new ReportParameter("P_FROM_DATE", "");
        paramList.add(rp5);

        ReportParameter rp6 = new ReportParameter("P_FROM_JOURNAL_ID", this.getPmjJournalId());
        paramList.add(rp6);

        ReportParameter rp7 = new ReportParameter("P_TO_JOURNAL_ID", this.getPmjJournalId());
        paramList.add(rp7);

        ReportParameter rp8 = new ReportParameter("P_SHOW_NOTES", "Y");
        paramList.add(rp8);

        ReportParameter rp9 = new ReportParameter("P_JOURNAL_ORASEQ", this.getPmjJournalOraseq() + "");
        paramList.add(rp9);

        ReportParameter rp10 = new ReportParameter("OBJORASEQ", this.getPmjJournalOraseq() + "");
        paramList.add(rp10);

        ReportParameter rp11 = new ReportParameter("SHOW_PROJECT_PHOTO", "Y");
        paramList.add(rp11);

        ReportParameter rp12 = new ReportParameter("SHOW_ACTIVITY_CODE", "Y");
        paramList.add(rp12);

        ReportParameter rp13 = new ReportParameter("P_SEPERATE_MANPOWER", "Y");
        paramList.add(rp13);

        return paramList;

    }

    public void setRemoveSysrelatedDocFromjson(boolean removeSysrelatedDocFromjson) {
        boolean oldRemoveSysrelatedDocFromjson = this.removeSysrelatedDocFromjson;
        this.removeSysrelatedDocFromjson = removeSysrelatedDocFromjson;
        propertyChangeSupport.firePropertyChange("removeSysrelatedDocFromjson", oldRemoveSysrelatedDocFromjson, removeSysrelatedDocFromjson);
    }

    public boolean isRemoveSysrelatedDocFromjson() {
        return removeSysrelatedDocFromjson;
    }


    /**
     * Removes the attachment list from the superclass JSON while the removal flag is true, which
     * is the default. Returns null on any exception.
     */
    public JSONObject modifyJSON(JSONObject jsonObj) {
        try {

            JSONObject job = super.modifyJSON(jsonObj);
            if (this.isRemoveSysrelatedDocFromjson()) {
                job.remove("sysrelateddocVView");
            }
            return job;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns that flag minus this flag, so a higher sync flag sorts first; if that has a larger
     * flag, the result is positive and this goes after it. As a side effect it marks that as
     * "Updating" when unsynced, clears the mark when synced, and sets the EL attribute naming
     * dividerString.
     */
    @Override
    public int compareTo(DailyJournal that) {
        if (that.getPmjSyncFlag() != SyncFlags.STATUS_SYNCED) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            that.setDividerString("Updating");
        } else {
            that.setDividerString("");
        }
        return that.getPmjSyncFlag() - this.getPmjSyncFlag();
    }
}
