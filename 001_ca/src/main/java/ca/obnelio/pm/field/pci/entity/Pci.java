/*
 * Holds one PCI header row of the PMPCI table as an entity: each setter keeps the old value,
 * stores the new one and fires a property change so listeners see it. Seven child services hold
 * the related detail, RFQ, approval, note, attachment, related-object and history rows;
 * selectChild loads them and deleteAllChildrenRecords removes them. Reads go through
 * accessSelectSql, which derives HasAttachment from a left join on attachment and related-object
 * rows and inner-joins the header's FieldValues row. savePci validates the record, writes the
 * header, attachments and custom-field values, waiting on each Future in turn, then queues a sync
 * job from generateJob when a connection is available. updatePci later takes oraseq and code from
 * another Pci and clears SYNC_FLAG, and compareTo sorts rows by SYNC_FLAG while setting the
 * dividerString label of rows still marked "N".
 */
package ca.obnelio.pm.field.pci.entity;

import ca.obnelio.field.mobile.application.CmicProject;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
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
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.pci.PciSyncJobHandler;
import ca.obnelio.pm.field.pci.service.CmstatusService;
import ca.obnelio.pm.field.pci.service.PciApprovals;
import ca.obnelio.pm.field.pci.service.PciDetails;
import ca.obnelio.pm.field.pci.service.PciHistories;
import ca.obnelio.pm.field.pci.service.Pcis;
import ca.obnelio.pm.field.pci.service.RFQs;
import ca.obnelio.pm.field.pci.util.DocumentChangePciRefreshListener;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxTreeBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

/**
 * Sorting with compareTo puts rows whose SYNC_FLAG is set ahead of rows whose flag is null, so
 * unsynced or pending records come first in a sorted list.
 */
public class Pci extends EntityWithDefinition implements Comparable<Pci>{
    /**
     * Object type written with new attachments in savePci, and used to pick this record's
     * attachments in the HasAttachment join.
     */
    public static final String OBJECT_TYPE="PMCHGM";
    private java.sql.Timestamp cmmChgSentToOwnerDate;
    private java.sql.Timestamp cmmChgSignedByOwnerDate;
    private long cmmOraseq;
    private String cmmCode;
    private String cmmCompCode;
    private java.sql.Timestamp cmmEffectiveEndDate;
    private java.sql.Timestamp cmmEffectiveStartDate;
    private Integer cmmImpactDays;
    private String cmmJobCode;
    private String cmmName;
    private String cmmOwnerChgCode;
    private String cmmPmObjectCode;
    private Long cmmPmObjectOraseq;
    private java.sql.Timestamp cmmPostDate;
    private long cmmProjOraseq;
    private java.sql.Timestamp cmmPropIssuedToOwnerDate;
    private java.sql.Timestamp cmmPropSignedByOwnerDate;
    private String cmmReasonText;
    private java.sql.Timestamp cmmRefDate;
    private String cmmScopeDesc;
    private String cmmSourceText;
    private String cmmSrcId;
    private String cmmPrepostStatCode;
    private String cmmStatName;
    private String cmmTypeCode;
    private String hasAttachment;
    private java.sql.Timestamp cmmCreateDate;
    private java.sql.Timestamp cmmDueToOwnerDate;
    private String SYNC_FLAG;
    private String cmmPendFlag;
    /**
     * Transient label, empty by default; compareTo sets it to "Updating" or "", and setSYNC_FLAG
     * clears it when a flag of "N" is removed.
     */
    private transient String dividerString="";



    /**
     * Starts true and is only changed by setNewFlag; savePci decides between insert and update
     * from its own parameter, not from this field.
     */
    private boolean newFlag = true;

    /**
     * False until selectChild has loaded the child rows, and then set to true.
     */
    private boolean canEdit = false;

    /**
     * Single-column key; generateEntity builds a matching one-unit EntityKey from the same
     * CmmOraseq value.
     */
    private String[] primaryKeys = {"CmmOraseq"};

    /**
     * Column names handed to the framework through accessRowDefinition; each entry matches a
     * get/set pair on this class by name, for example "SYNC_FLAG" to setSYNC_FLAG. The
     * "HasAttachment" entry is rewritten in the select SQL to come from the attachment join rather
     * than from the table.
     */
    private String[] rowDefinition =
    {"CmmChgSentToOwnerDate", "CmmChgSignedByOwnerDate", "CmmOraseq", "CmmCode", "CmmCompCode",
        "CmmEffectiveEndDate", "CmmEffectiveStartDate", "CmmImpactDays", "CmmJobCode", "CmmName",
        "CmmOwnerChgCode", "CmmPmObjectCode", "CmmPmObjectOraseq", "CmmPostDate", "CmmProjOraseq",
        "CmmPropIssuedToOwnerDate", "CmmPropSignedByOwnerDate", "CmmReasonText", "CmmRefDate", "CmmScopeDesc",
        "CmmSourceText", "CmmSrcId", "CmmPrepostStatCode", "CmmStatName", "CmmTypeCode", "HasAttachment",
    "CmmCreateDate","CmmDueToOwnerDate","SYNC_FLAG","CmmPendFlag"};

  /**
   * Every setter fires through this object. setPropertyChangeSupport can swap it, and listeners
   * registered through addPropertyChangeListener stay on whichever instance was current when they
   * were added.
   */
  public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Child services, created in both constructors so none is null; accessChildArray exposes them
   * and selectChild fills them.
   */
  private AttachmentService sysrelateddocVView;
  private PciDetails cmdetailVView;
  private RFQs cmdetvendataVView;
  private PciApprovals wkfAuditListVView;
  private Notes pmnotesView;
  private Sysrelobjects sysrelobjectsVView;
  private PciHistories sysobjhistoryVView;

  /**
   * Builds an empty record with child services only; unlike the jobCode constructor, it leaves the
   * project, company and job fields unset.
   */
  public Pci() {
    super();
      sysrelateddocVView = new AttachmentService();
      cmdetailVView =  new PciDetails();
      cmdetvendataVView = new RFQs();
      wkfAuditListVView = new PciApprovals();
      pmnotesView = new Notes();
      sysrelobjectsVView = new Sysrelobjects();
      sysobjhistoryVView = new PciHistories();
  }
    
   /**
    * Builds a new record for the current project: project oraseq and company code come from the
    * current project, and the job code from the argument.
    */
   public Pci(String jobCode){
        super();
        sysrelateddocVView = new AttachmentService();
        cmdetailVView =  new PciDetails();
        cmdetvendataVView = new RFQs();
        wkfAuditListVView = new PciApprovals();
        pmnotesView = new Notes();
        sysrelobjectsVView = new Sysrelobjects();
        sysobjhistoryVView = new PciHistories();
        // The field initializers, including propertyChangeSupport, have already run after super()
        // returns, so the setters below can fire their events safely; a null current project would
        // throw NullPointerException here.
        CmicProject currentProject = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject();
        this.setCmmProjOraseq(currentProject.getOraseq()); 
        this.setCmmCompCode(currentProject.getCompanyCode());
        this.setCmmJobCode(jobCode);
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
     * An empty array means the header declares no parent oraseq column.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[0];
    }

    @Override
    public String tableName() {
        // The same name is the default alias in getSelectSqlWithJoin and the subquery that
        // accessSelectSql wraps.
        return "PMPCI";
    }

    @Override
    public Service[] accessChildArray() {
          // A new array is built on each call, so a service swapped in by setAttachmentService is
          // picked up the next time this is called.
          return new Service[]{cmdetailVView,cmdetvendataVView,wkfAuditListVView,
                             pmnotesView,sysrelateddocVView,
                             sysrelobjectsVView,sysobjhistoryVView};
    }

    @Override
    public long accessOraseq() {
        return this.getCmmOraseq();
    }

    @Override
    public EntityKey generateEntity() {
        // One unit, holding CmmOraseq, which matches the single entry in primaryKeys.
        EntityKey generatedKey = new EntityKey(1);
        generatedKey.setUnit(0, this.getCmmOraseq());
        return generatedKey;
    }

     /**
      * Nothing extra is loaded for this entity; the child rows come from selectChild instead.
      */
     @Override
     public void loadMoreData(){}
  
  @Override
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport){
      // The change is fired on the new support object, so only listeners already registered on
      // that new object are told about the swap.
      PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
      this.propertyChangeSupport = propertyChangeSupport;   
      propertyChangeSupport.firePropertyChange("propertyChangeSupport",oldPropertyChangeSupport,propertyChangeSupport); 
  }
   
  @Override
  public PropertyChangeSupport accessPropertyChangeSupport(){
      return this.propertyChangeSupport;   
  }
  @Override
  public String accessSearchCriteriaWhereStatement(String criteria) {
    // The user's default project oraseq is a string that is appended unquoted as a number, so the
    // search stays within that project.
    String projOraseq=ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
    // escape quotes so the search text cannot break out of the SQL literal
    String safeCriteria = criteria == null ? "" : criteria.replace("'", "''");
    // For example, criteria "AB'C" with project 42 gives WHERE (CmmCode like '%AB''C%' OR CmmName
    // like '%AB''C%') and CmmProjOraseq = 42; null criteria matches every code and name in the
    // project.
    return " WHERE " + "(" + "CmmCode like '%" + safeCriteria + "%' OR CmmName like '%" + safeCriteria + "%') and CmmProjOraseq = "+projOraseq;
  }

    @Override
    public void selectChild()
    {
        // Most children are looked up by this header's oraseq, passed as a decimal string.
        sysrelateddocVView.searchRows(String.valueOf(getCmmOraseq()));
        cmdetailVView.searchRows(String.valueOf(getCmmOraseq()));
        // RFQ rows are matched on company, job and change code instead of oraseq, each passed
        // through quoteLiteral so a quote in a code is doubled.
        String rfqWhere = "CmdvdCompCode='"+quoteLiteral(this.getCmmCompCode())+"' and CmdvdJobCode='"+quoteLiteral(this.getCmmJobCode())+"' and CmdvdChgCode='"+quoteLiteral(this.getCmmCode())+"'";
        cmdetvendataVView.searchRows(rfqWhere);
        wkfAuditListVView.searchRows(String.valueOf(getCmmOraseq()));
        pmnotesView.searchRows(String.valueOf(getCmmOraseq()));
        sysobjhistoryVView.searchRows(String.valueOf(getCmmOraseq()));
        sysrelobjectsVView.searchRows(String.valueOf(getCmmOraseq()));
        // Editing is enabled only after every child search above has been issued.
        this.setCanEdit(true);
        
        // The refresh listener is replaced only on the primary request thread, so calls from other
        // threads load children without changing the current listener.
        if (AdfmfJavaUtilities.isPrimaryRequestThread()) {
            ApplicationManager.getCurrentApplicationManager().setRefreshListener(new DocumentChangePciRefreshListener(this));
        }
    }
    
    /**
     * Opens the original source attachment; does nothing while originalSrc is null.
     */
    public void gotoOrgSource(){
     if(originalSrc!=null){
        originalSrc.downloadAndDisplay();    
     }
    }
  /**
   * All plain setters follow this pattern: read the old value, assign, then fire a change named
   * after the field in lower camel case with the old and new values.
   */
  public void setCmmChgSentToOwnerDate(java.sql.Timestamp cmmChgSentToOwnerDate)
  {
    java.sql.Timestamp oldCmmChgSentToOwnerDate = this.cmmChgSentToOwnerDate;
    this.cmmChgSentToOwnerDate = cmmChgSentToOwnerDate;
    this.propertyChangeSupport.firePropertyChange("cmmChgSentToOwnerDate", oldCmmChgSentToOwnerDate, cmmChgSentToOwnerDate);
  }

  public java.sql.Timestamp getCmmChgSentToOwnerDate()
  {
    return this.cmmChgSentToOwnerDate;
  }

  public void setCmmChgSignedByOwnerDate(java.sql.Timestamp cmmChgSignedByOwnerDate)
  {
    java.sql.Timestamp oldCmmChgSignedByOwnerDate = this.cmmChgSignedByOwnerDate;
    this.cmmChgSignedByOwnerDate = cmmChgSignedByOwnerDate;
    this.propertyChangeSupport.firePropertyChange("cmmChgSignedByOwnerDate", oldCmmChgSignedByOwnerDate, cmmChgSignedByOwnerDate);
  }

  public java.sql.Timestamp getCmmChgSignedByOwnerDate()
  {
    return this.cmmChgSignedByOwnerDate;
  }

  /**
   * The long values are autoboxed when passed to firePropertyChange.
   */
  public void setCmmOraseq(long cmmOraseq)
  {
    long oldCmmOraseq = this.cmmOraseq;
    this.cmmOraseq = cmmOraseq;
    this.propertyChangeSupport.firePropertyChange("cmmOraseq", oldCmmOraseq, cmmOraseq);
  }

  public long getCmmOraseq()
  {
    return this.cmmOraseq;
  }

  public void setCmmCode(String cmmCode)
  {
    String oldCmmCode = this.cmmCode;
    this.cmmCode = cmmCode;
    this.propertyChangeSupport.firePropertyChange("cmmCode", oldCmmCode, cmmCode);
  }

  public String getCmmCode()
  {
    return this.cmmCode;
  }

  public void setCmmCompCode(String cmmCompCode)
  {
    String oldCmmCompCode = this.cmmCompCode;
    this.cmmCompCode = cmmCompCode;
    this.propertyChangeSupport.firePropertyChange("cmmCompCode", oldCmmCompCode, cmmCompCode);
  }

  public String getCmmCompCode()
  {
    return this.cmmCompCode;
  }

  public void setCmmEffectiveEndDate(java.sql.Timestamp cmmEffectiveEndDate)
  {
    java.sql.Timestamp oldCmmEffectiveEndDate = this.cmmEffectiveEndDate;
    this.cmmEffectiveEndDate = cmmEffectiveEndDate;
    this.propertyChangeSupport.firePropertyChange("cmmEffectiveEndDate", oldCmmEffectiveEndDate, cmmEffectiveEndDate);
  }

  public java.sql.Timestamp getCmmEffectiveEndDate()
  {
    return this.cmmEffectiveEndDate;
  }

  public void setCmmEffectiveStartDate(java.sql.Timestamp cmmEffectiveStartDate)
  {
    java.sql.Timestamp oldCmmEffectiveStartDate = this.cmmEffectiveStartDate;
    this.cmmEffectiveStartDate = cmmEffectiveStartDate;
    this.propertyChangeSupport.firePropertyChange("cmmEffectiveStartDate", oldCmmEffectiveStartDate, cmmEffectiveStartDate);
  }

  public java.sql.Timestamp getCmmEffectiveStartDate()
  {
    return this.cmmEffectiveStartDate;
  }

  public void setCmmImpactDays(Integer cmmImpactDays)
  {
    Integer oldCmmImpactDays = this.cmmImpactDays;
    this.cmmImpactDays = cmmImpactDays;
    this.propertyChangeSupport.firePropertyChange("cmmImpactDays", oldCmmImpactDays, cmmImpactDays);
  }

  public Integer getCmmImpactDays()
  {
    return this.cmmImpactDays;
  }

  public void setCmmJobCode(String cmmJobCode)
  {
    String oldCmmJobCode = this.cmmJobCode;
    this.cmmJobCode = cmmJobCode;
    this.propertyChangeSupport.firePropertyChange("cmmJobCode", oldCmmJobCode, cmmJobCode);
  }

  public String getCmmJobCode()
  {
    return this.cmmJobCode;
  }

  public void setCmmName(String cmmName)
  {
    String oldCmmName = this.cmmName;
    this.cmmName = cmmName;
    this.propertyChangeSupport.firePropertyChange("cmmName", oldCmmName, cmmName);
  }

  public String getCmmName()
  {
    return this.cmmName;
  }

  public void setCmmOwnerChgCode(String cmmOwnerChgCode)
  {
    String oldCmmOwnerChgCode = this.cmmOwnerChgCode;
    this.cmmOwnerChgCode = cmmOwnerChgCode;
    this.propertyChangeSupport.firePropertyChange("cmmOwnerChgCode", oldCmmOwnerChgCode, cmmOwnerChgCode);
  }

  public String getCmmOwnerChgCode()
  {
    return this.cmmOwnerChgCode;
  }

  public void setCmmPmObjectCode(String cmmPmObjectCode)
  {
    String oldCmmPmObjectCode = this.cmmPmObjectCode;
    this.cmmPmObjectCode = cmmPmObjectCode;
    this.propertyChangeSupport.firePropertyChange("cmmPmObjectCode", oldCmmPmObjectCode, cmmPmObjectCode);
  }

  public String getCmmPmObjectCode()
  {
    return this.cmmPmObjectCode;
  }

  public void setCmmPmObjectOraseq(Long cmmPmObjectOraseq)
  {
    Long oldCmmPmObjectOraseq = this.cmmPmObjectOraseq;
    this.cmmPmObjectOraseq = cmmPmObjectOraseq;
    this.propertyChangeSupport.firePropertyChange("cmmPmObjectOraseq", oldCmmPmObjectOraseq, cmmPmObjectOraseq);
  }

  public Long getCmmPmObjectOraseq()
  {
    return this.cmmPmObjectOraseq;
  }

  public void setCmmPostDate(java.sql.Timestamp cmmPostDate)
  {
    java.sql.Timestamp oldCmmPostDate = this.cmmPostDate;
    this.cmmPostDate = cmmPostDate;
    this.propertyChangeSupport.firePropertyChange("cmmPostDate", oldCmmPostDate, cmmPostDate);
  }

  public java.sql.Timestamp getCmmPostDate()
  {
    return this.cmmPostDate;
  }

  /**
   * Filled from the current project by the jobCode constructor.
   */
  public void setCmmProjOraseq(long cmmProjOraseq)
  {
    long oldCmmProjOraseq = this.cmmProjOraseq;
    this.cmmProjOraseq = cmmProjOraseq;
    this.propertyChangeSupport.firePropertyChange("cmmProjOraseq", oldCmmProjOraseq, cmmProjOraseq);
  }

  public long getCmmProjOraseq()
  {
    return this.cmmProjOraseq;
  }

  public void setCmmPropIssuedToOwnerDate(java.sql.Timestamp cmmPropIssuedToOwnerDate)
  {
    java.sql.Timestamp oldCmmPropIssuedToOwnerDate = this.cmmPropIssuedToOwnerDate;
    this.cmmPropIssuedToOwnerDate = cmmPropIssuedToOwnerDate;
    this.propertyChangeSupport.firePropertyChange("cmmPropIssuedToOwnerDate", oldCmmPropIssuedToOwnerDate, cmmPropIssuedToOwnerDate);
  }

  public java.sql.Timestamp getCmmPropIssuedToOwnerDate()
  {
    return this.cmmPropIssuedToOwnerDate;
  }

  public void setCmmPropSignedByOwnerDate(java.sql.Timestamp cmmPropSignedByOwnerDate)
  {
    java.sql.Timestamp oldCmmPropSignedByOwnerDate = this.cmmPropSignedByOwnerDate;
    this.cmmPropSignedByOwnerDate = cmmPropSignedByOwnerDate;
    this.propertyChangeSupport.firePropertyChange("cmmPropSignedByOwnerDate", oldCmmPropSignedByOwnerDate, cmmPropSignedByOwnerDate);
  }

  public java.sql.Timestamp getCmmPropSignedByOwnerDate()
  {
    return this.cmmPropSignedByOwnerDate;
  }

  public void setCmmReasonText(String cmmReasonText)
  {
    String oldCmmReasonText = this.cmmReasonText;
    this.cmmReasonText = cmmReasonText;
    this.propertyChangeSupport.firePropertyChange("cmmReasonText", oldCmmReasonText, cmmReasonText);
  }

  public String getCmmReasonText()
  {
    return this.cmmReasonText;
  }

  public void setCmmRefDate(java.sql.Timestamp cmmRefDate)
  {
    java.sql.Timestamp oldCmmRefDate = this.cmmRefDate;
    this.cmmRefDate = cmmRefDate;
    this.propertyChangeSupport.firePropertyChange("cmmRefDate", oldCmmRefDate, cmmRefDate);
  }

  public java.sql.Timestamp getCmmRefDate()
  {
    return this.cmmRefDate;
  }

  public void setCmmScopeDesc(String cmmScopeDesc)
  {
    String oldCmmScopeDesc = this.cmmScopeDesc;
    this.cmmScopeDesc = cmmScopeDesc;
    this.propertyChangeSupport.firePropertyChange("cmmScopeDesc", oldCmmScopeDesc, cmmScopeDesc);
  }

  public String getCmmScopeDesc()
  {
    return this.cmmScopeDesc;
  }

  public void setCmmSourceText(String cmmSourceText)
  {
    String oldCmmSourceText = this.cmmSourceText;
    this.cmmSourceText = cmmSourceText;
    this.propertyChangeSupport.firePropertyChange("cmmSourceText", oldCmmSourceText, cmmSourceText);
  }

  public String getCmmSourceText()
  {
    return this.cmmSourceText;
  }

  public void setCmmSrcId(String cmmSrcId)
  {
    String oldCmmSrcId = this.cmmSrcId;
    this.cmmSrcId = cmmSrcId;
    this.propertyChangeSupport.firePropertyChange("cmmSrcId", oldCmmSrcId, cmmSrcId);
  }

  public String getCmmSrcId()
  {
    return this.cmmSrcId;
  }

  /**
   * Besides storing the code, this fills in the status name when the code has changed, so
   * CmmStatName follows CmmPrepostStatCode.
   */
  public void setCmmPrepostStatCode(String cmmPrepostStatCode)
  {
    String oldCmmPrepostStatCode = this.cmmPrepostStatCode;
    this.cmmPrepostStatCode = cmmPrepostStatCode;
    this.propertyChangeSupport.firePropertyChange("cmmPrepostStatCode", oldCmmPrepostStatCode, cmmPrepostStatCode);
      // True when going from null to a value, or from a value to a different value or null. "A" to
      // "A" and null to null skip the lookup.
      if(oldCmmPrepostStatCode==null && cmmPrepostStatCode!=null ||
         oldCmmPrepostStatCode!=null && !oldCmmPrepostStatCode.equals(cmmPrepostStatCode)){
           // look up the status name for the new status code
           CmstatusService cs=new CmstatusService();
           // The lookup reads the current company code, so the company must be set before the
           // status. For example, code A with company 01 queries where CmstStatCode = 'A' and
           // CmstCompCode = '01'.
           cs.selectRows(" where CmstStatCode = '"+quoteLiteral(cmmPrepostStatCode)+"' and CmstCompCode = '"+quoteLiteral(this.getCmmCompCode())+"'");
           // When no status row matches, CmmStatName keeps its previous value; when several match,
           // the first row wins.
           if(cs.getRows().size()>0)
              this.setCmmStatName(cs.getRow(0).getCmstStatName());
      }
  }

  public String getCmmPrepostStatCode()
  {
    return this.cmmPrepostStatCode;
  }

  public void setCmmStatName(String cmmStatName)
  {
    String oldCmmStatName = this.cmmStatName;
    this.cmmStatName = cmmStatName;
    this.propertyChangeSupport.firePropertyChange("cmmStatName", oldCmmStatName, cmmStatName);
  }

  public String getCmmStatName()
  {
    return this.cmmStatName;
  }

    public void setCmmTypeCode(String cmmTypeCode)
    {
        String oldCmmTypeCode = this.cmmTypeCode;
        this.cmmTypeCode = cmmTypeCode;
        this.propertyChangeSupport.firePropertyChange("cmmTypeCode", oldCmmTypeCode, cmmTypeCode);
    }

    public String getCmmTypeCode()
    {
        return this.cmmTypeCode;
    }

  public void setHasAttachment(String hasAttachment)
  {
    String oldHasAttachment = this.hasAttachment;
    this.hasAttachment = hasAttachment;
    this.propertyChangeSupport.firePropertyChange("hasAttachment", oldHasAttachment, hasAttachment);
  }

  public String getHasAttachment()
  {
      return this.hasAttachment;
  }

    public void setCmmCreateDate(java.sql.Timestamp cmmCreateDate)
    {
        java.sql.Timestamp oldCmmCreateDate = this.cmmCreateDate;
        this.cmmCreateDate = cmmCreateDate;
        this.propertyChangeSupport.firePropertyChange("cmmCreateDate", oldCmmCreateDate, cmmCreateDate);
    }

    public java.sql.Timestamp getCmmCreateDate()
    {
        return this.cmmCreateDate;
    }


    public void setCmmDueToOwnerDate(java.sql.Timestamp cmmDueToOwnerDate)
    {
        java.sql.Timestamp oldCmmDueToOwnerDate = this.cmmDueToOwnerDate;
        this.cmmDueToOwnerDate = cmmDueToOwnerDate;
        this.propertyChangeSupport.firePropertyChange("cmmDueToOwnerDate", oldCmmDueToOwnerDate, cmmDueToOwnerDate);
    }

    public java.sql.Timestamp getCmmDueToOwnerDate()
    {
        return this.cmmDueToOwnerDate;
    }

  /**
   * Child array setters clear the service's rows and then copy the array into a new mutable list;
   * a null array makes Arrays.asList throw NullPointerException after the rows are already
   * cleared.
   */
  public void setSysrelateddocVView(Attachment[] sysrelateddocVView)
  {
    this.sysrelateddocVView .clearRows();
    List<Attachment> array = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
    this.sysrelateddocVView.setRows(array);
  }

  /**
   * Child array getters return the rows currently held by the matching service.
   */
  public Attachment[] getSysrelateddocVView()
  {
    return this.sysrelateddocVView.getRowsArray();
  }

  public void setCmdetailVView(PciDetail[] cmdetailVView)
  {
    this.cmdetailVView .clearRows();
    List<PciDetail> array = new ArrayList<PciDetail>(Arrays.asList(cmdetailVView));
    this.cmdetailVView.setRows(array);
  }

  public PciDetail[] getCmdetailVView()
  {
    return this.cmdetailVView.getRowsArray();
  }

  public void setCmdetvendataVView(RFQ[] cmdetvendataVView)
  {
    this.cmdetvendataVView.clearRows();
    List<RFQ> array = new ArrayList<RFQ>(Arrays.asList(cmdetvendataVView));
    this.cmdetvendataVView.setRows(array);
  }

  public RFQ[] getCmdetvendataVView()
  {
    return this.cmdetvendataVView.getRowsArray();
  }

  public void setWkfAuditListVView(PciApproval[] wkfAuditListVView)
  {
    this.wkfAuditListVView.clearRows();
    List<PciApproval> array = new ArrayList<PciApproval>(Arrays.asList(wkfAuditListVView));
    this.wkfAuditListVView.setRows(array);
  }

  public PciApproval[] getWkfAuditListVView()
  {
    return this.wkfAuditListVView.getRowsArray();
  }

  public void setPmnotesView(Note[] pmnotesVView)
  {
    this.pmnotesView.clearRows();
    List<Note> array = new ArrayList<Note>(Arrays.asList(pmnotesVView));
    this.pmnotesView.setRows(array);
  }

  public Note[] getPmnotesView()
  {
    return this.pmnotesView.getRowsArray();
  }

  public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView)
  {
    this.sysrelobjectsVView.clearRows();
    List<Sysrelobject> array = new ArrayList<Sysrelobject>(Arrays.asList(sysrelobjectsVView));
    this.sysrelobjectsVView.setRows(array);
  }

  public Sysrelobject[] getSysrelobjectsVView()
  {
    return this.sysrelobjectsVView.getRowsArray();
  }

  public void setSysobjhistoryVView(PciHistory[] sysobjhistoryVView)
  {
    this.sysobjhistoryVView.clearRows();
    List<PciHistory> array = new ArrayList<PciHistory>(Arrays.asList(sysobjhistoryVView));
    this.sysobjhistoryVView.setRows(array);
  }

  public PciHistory[] getSysobjhistoryVView()
  {
    return this.sysobjhistoryVView.getRowsArray();
  }
    
    /**
     * The argument, though named cmmPendFlag, is stored only in dividerString and fired as
     * "dividerString".
     */
    public void setDividerString(String cmmPendFlag)
    {
        String oldDividerString = this.dividerString;
        this.dividerString = cmmPendFlag;
        this.propertyChangeSupport.firePropertyChange("dividerString", oldDividerString, cmmPendFlag);
    }

    public String getDividerString()
    {
        return this.dividerString;
    }    

    /**
     * The change is fired under the name "sYNC_FLAG". savePci sets "N", and updatePci sets null.
     */
    public void setSYNC_FLAG(String sYNCFLAG)
    {
        // When a pending "N" flag is cleared, the "Updating" divider set by compareTo is removed
        // before the flag changes.
        if(sYNCFLAG==null && "N".equals(this.SYNC_FLAG)){
            setDividerString("");
        }
        String oldSYNCFLAG = this.SYNC_FLAG;
        this.SYNC_FLAG = sYNCFLAG;
        this.propertyChangeSupport.firePropertyChange("sYNC_FLAG", oldSYNCFLAG, sYNCFLAG);
    }

    public String getSYNC_FLAG()
    {
        return this.SYNC_FLAG;
    }

    public void setCmmPendFlag(String cmmPendFlag)
    {
        String oldCmmPendFlag = this.cmmPendFlag;
        this.cmmPendFlag = cmmPendFlag;
        this.propertyChangeSupport.firePropertyChange("cmmPendFlag", oldCmmPendFlag, cmmPendFlag);
    }

    public String getCmmPendFlag()
    {
        return this.cmmPendFlag;
    }
    
    /**
     * These accessors hand out the live child services themselves, so rows a caller adds or
     * removes through them belong to this Pci.
     */
    public RFQs getRfqsService() {
        return cmdetvendataVView;
    }
    
    public PciDetails getDetails() {
        return cmdetailVView;
    }

    /**
     * Replaces the attachment child used by selectChild, savePci, deleteAllChildrenRecords and
     * accessChildArray.
     */
    public void setAttachmentService(AttachmentService as) {
        sysrelateddocVView = as;
    }
    
    public PciApprovals getReviewsAndApprovals() {
        return wkfAuditListVView;
    }

    public Notes getNotesService() { return pmnotesView; }
    
    public AttachmentService getAttachmentsService() {
        return sysrelateddocVView;
    }

    public PciHistories getHistories() { return sysobjhistoryVView; }
    
    private transient  AttachmentService attachmentsService;
    private transient RFQs rfqsService;
    private transient PciDetails details;
    private transient PciApprovals reviewsAndApprovals;
    private transient Notes notesService;
    private transient PciHistories histories;
    /**
     * Attachment opened by gotoOrgSource.
     */
    private Attachment originalSrc;

    public void setNewFlag(boolean newFlag) {
        boolean oldNewFlag = this.newFlag;
        this.newFlag = newFlag;
        this.propertyChangeSupport.firePropertyChange("newFlag", oldNewFlag, newFlag);
    }

    public boolean isNewFlag() {
        return newFlag;
    }
    
    /**
     * Builds the select for the one-argument accessSelectSql; an empty or null prefix falls back
     * to PMPCI, which becomes the alias of the wrapped subquery.
     */
    private String getSelectSqlWithJoin(String subquery, String prefix) {
        String sql;
        if (prefix == null || "".equals(prefix)) {
            prefix = "PMPCI";
        }
            sql = "SELECT " + this.accessCommaSeparatedAttributesWithTimes(prefix);

        String prefixWithDot = "";
        if (prefix != null && !"".equals(prefix)) {
            prefixWithDot = prefix + "."; 
        }

        // With prefix PMPCI, "PMPCI.HasAttachment" becomes "E.SysrdObjectType  AS HasAttachment",
        // so the flag is non-null only when the join below finds an attachment or related object.
        sql = sql.replace(prefixWithDot + "HasAttachment", "E.SysrdObjectType  AS HasAttachment");

        // Adds the custom-field value columns, here a fixed count of 6.
        sql += this.accessSelectField(6);
        sql += " FROM (" + subquery + ") " + prefix + " ";
        // E unions undeleted PMCHGM attachments with CMMAST related objects and groups them by
        // object oraseq, giving one row per header so the left join does not duplicate headers.
        sql += " LEFT OUTER JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM (" + 
        "SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='" + 
        OBJECT_TYPE +  "' AND TIME_DELETED IS NULL " +
        " UNION SELECT SysroMasterObjectType SysrdObjectType, SysroMasterObjectOraseq SysrdObjectOraseq FROM SysrelObjects WHERE SysroMasterObjectType ='" + 
        "CMMAST" + "') " + 
        " GROUP BY SysrdObjectOraseq) E ON ";
        sql += " E.SysrdObjectOraseq = " + prefixWithDot + "CmmOraseq ";
        // Inner join: headers without a PCIHEADER FieldValues row are left out of the result.
        sql += " INNER JOIN FieldValues F ON F.ObjectOraseq = "+prefixWithDot+"CmmOraseq AND F.ObjectType = 'PCIHEADER'";
        System.out.println("getSelectSqlWithJoin sql: "+sql);
        return sql;
    }

    @Override
    public String accessSelectSql(String prefix) {
        return getSelectSqlWithJoin(tableName(), prefix);
    }
    
    @Override
    public String accessSelectSql(String prefix, boolean filterAtt, List<FieldDef> fieldDef) {
        // The default project oraseq must parse as a long, or Long.parseLong throws
        // NumberFormatException; the field-definition count sizes the custom-field columns.
        long projOraseq=Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());
        return getSelectSqlWithJoin(tableName(), projOraseq, fieldDef.size(), true, filterAtt);
    }
    
    /**
     * Same join as the two-argument builder, but with the alias fixed to "P" and the custom-field
     * columns and FieldValues join added only when fieldDefSize is non-null.
     */
    private String getSelectSqlWithJoin(String subquery, long projOraseq, Integer fieldDefSize, boolean includePrefCheck, boolean filterAtt) {
        String sql;
        String prefix = "P";
            sql = "SELECT " + this.accessCommaSeparatedAttributesWithTimes(prefix);

        String prefixWithDot = "";
        if (prefix != null && !"".equals(prefix)) {
            prefixWithDot = prefix + "."; 
        }

        sql = sql.replace(prefixWithDot + "HasAttachment", "E.SysrdObjectType  AS HasAttachment");
        

         //OPTIONAL FIELDS
        if (fieldDefSize  != null) {
            // One set of custom-field columns per field definition, as counted by the caller.
            sql+= this.accessSelectField(fieldDefSize .intValue());
        }        

        sql += " FROM (" + subquery + ") " + prefix + " ";
        sql += " LEFT OUTER JOIN (SELECT SysrdObjectType, SysrdObjectOraseq FROM (" + 
        "SELECT SysrdObjectType, SysrdObjectOraseq FROM PMATTACHMENTSSYS WHERE SysrdObjectType='" + 
        OBJECT_TYPE +  "' AND TIME_DELETED IS NULL " +
        " UNION SELECT SysroMasterObjectType SysrdObjectType, SysroMasterObjectOraseq SysrdObjectOraseq FROM SysrelObjects WHERE SysroMasterObjectType ='" + 
        "CMMAST" + "') " + 
        " GROUP BY SysrdObjectOraseq) E ON ";
        sql += " E.SysrdObjectOraseq = " + prefixWithDot + "CmmOraseq ";

        //OPTIONAL FIELDS
        if (fieldDefSize  != null)
            sql+= " INNER JOIN FieldValues F ON F.ObjectOraseq = "+prefixWithDot+"CmmOraseq AND F.ObjectType = 'PCIHEADER'";
                System.out.println("getSelectSqlWithJoin2 sql: "+sql);
        return sql;
    }

    @Override
    public void copyFrom(Entity e) {
        super.copyFrom(e);
        Pci p = (Pci)e;
        this.getDetails().setRowsCnt(p.getDetails().getRowsCnt());
        this.getDetails().setTotalBill(p.getDetails().getTotalBill());
        this.getDetails().setTotalCost(p.getDetails().getTotalCost());
        this.getRfqsService().setRowsCnt(p.getRfqsService().getRowsCnt());
    }
    
    /**
     * Returns false when validation fails or any save step throws, and true once the local writes
     * finish; sync job failures are only printed. The argument, not the newFlag field, chooses
     * between insert and update.
     */
    public boolean savePci(boolean newFlag) {
        Pcis pcis = (Pcis) AdfmfJavaUtilities.getDataControlProvider("Pcis");
        List<FieldDef> fieldDefList = pcis.getFieldDefList();
        // The flag is set to "N" before validation, so a record that fails validation still
        // carries "N".
        this.setSYNC_FLAG("N");
        
        try{
            // Only one message is shown, checked in the order name, type, status; for example, a
            // name present with type and status empty reports "Type field is required!".
            if(isEmpty(this.getCmmPrepostStatCode()) || isEmpty(this.getCmmTypeCode())|| isEmpty(this.getCmmName())){
                
                 if(isEmpty(this.getCmmName())){
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Description field is required!", "long", "bottom");
                    
                 }
                else if(isEmpty(this.getCmmTypeCode())){
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Type field is required!", "long", "bottom");
                 }
                else if(isEmpty(this.getCmmPrepostStatCode())){
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Status field is required!", "long", "bottom");
                 }
               return false;
            }
            else if("Approved".equals(this.getCmmStatName()) && !"A".equals(this.getCmmPendFlag())){
                ApplicationManager.getCurrentApplicationManager().postToastNotification("Cannot approve this PCI", "long", "bottom");
                 return false;
            }
            
            if(!validateCustomFields()){
                return false;
            }
            
            if (newFlag) {
                // Formatting to seconds and parsing back drops the milliseconds, so a time ending
                // in .789 is stored ending in .0.
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                this.setCmmRefDate(Timestamp.valueOf(sdf.format(new Date())));
                this.setCmmSrcId("");
                // Each Future is waited on so the header row exists before attachments and
                // custom-field values that use its oraseq are written.
                Future f = insertOrReplaceRow();
                 if (f!=null) {
                    f.get();
                 }
                // HasAttachment becomes "Y" when at least one new attachment was saved, and null
                // otherwise.
                int attCnt = getAttachmentsService().saveNewAttachments(getCmmOraseq(), Pci.OBJECT_TYPE);
                if (attCnt > 0) {
                    this.setHasAttachment("Y");    
                } else {
                    this.setHasAttachment(null);
                }
                //save header custom fields value
                this.setCustomFieldValues("PCIHEADER", Long.valueOf(getCmmOraseq()));
                f = getCustomFieldValues().insertOrReplaceRow();
                f.get();
            }
            else
            {  
                // On update, the count returned by removeTemps decides HasAttachment the same way
                // as saveNewAttachments does for inserts.
                int attCnt = getAttachmentsService().removeTemps();
                System.out.println("attCnt: "+attCnt);

                if (attCnt > 0) {
                    this.setHasAttachment("Y");    
                } else {
                    this.setHasAttachment(null);
                }

                // Files are stored and the modified time is stamped before the attachment rows and
                // the header with its children are written, and each write is waited on.
                getAttachmentsService().storeFiles();
                this.setTimeModified((new Timestamp(System.currentTimeMillis())));                
                Future f = getAttachmentsService().insertOrReplaceRows();
                 f.get();
                 f = updateRowAndChild();
                 if (f!=null) {
                     f.get();
                 }  
               //save header custom fields value
                this.setCustomFieldValues("PCIHEADER", Long.valueOf(getCmmOraseq()));
                // The old custom-field row is deleted before the new one is inserted, so values
                // from the earlier save are replaced rather than kept.
                f = getCustomFieldValues().deleteRow();
                f.get();
                f = getCustomFieldValues().insertOrReplaceRow();
                f.get();
          }
        try {
           
            // Without a connection no job is queued here, and the record keeps SYNC_FLAG "N".
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                ApplicationManager.getCurrentApplicationManager().executeJob(generateJob(false, fieldDefList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When childUpdated is true the handler gets null instead of this Pci. For oraseq 123 the job
     * identifier is "123" and the request data is {"oraseq":"123"}.
     */
    public Job generateJob(boolean childUpdated) throws JSONException
    {
        PciSyncJobHandler jobHandler = new PciSyncJobHandler(childUpdated ? null : this);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getCmmOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + getCmmOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;

    }
    
    /**
     * Same job as the one-argument form, but the handler also receives the field definitions;
     * savePci calls this with childUpdated false.
     */
    public Job generateJob(boolean childUpdated, List<FieldDef> fieldDefList) throws JSONException
    {
        PciSyncJobHandler jobHandler = new PciSyncJobHandler(childUpdated ? null : this, fieldDefList);
        Job theJob = new Job(jobHandler);
        theJob.setJobDataIdentifier(String.valueOf(getCmmOraseq()));
        theJob.setRequestData(new JSONObject("{\"oraseq\":\"" + getCmmOraseq() + "\"}"));
        theJob.isUrgent();
        return theJob;

    }
    
    /**
     * Doubles single quotes for SQL literals, for example AB'C becomes AB''C; null is returned
     * unchanged.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Only null and "" count as empty; a value of spaces such as " " is treated as filled in.
     */
    public static boolean isEmpty(String val){
    
        if(val==null || "".equals(val)){
            return true;
        }
        return false;
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registers on the current support object; see setPropertyChangeSupport.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    /**
     * Copies only oraseq and code from the other Pci; clearing SYNC_FLAG also clears an "Updating"
     * divider left by a pending "N".
     */
    public void updatePci(Pci newPci){
        this.setCmmOraseq(newPci.getCmmOraseq());
        this.setCmmCode(newPci.getCmmCode());
        this.setSYNC_FLAG(null);
    }
        
    @Override
    public void deleteAllChildrenRecords() {
        try {
           long objOraseq = getCmmOraseq();
            Future f = getDetails().deleteRows(" where CmdCmmastOraseq = "+objOraseq);
            if (f!=null) {
                f.get();
            }
            // RFQ rows are matched by company, job and change code, so this must run while those
            // fields still hold the values the rows were stored under.
            String rfqWhere = " where CmdvdCompCode='"+quoteLiteral(this.getCmmCompCode())+"' and CmdvdJobCode='"+quoteLiteral(this.getCmmJobCode())+"' and CmdvdChgCode='"+quoteLiteral(this.getCmmCode())+"'";
            f = getRfqsService().deleteRows(rfqWhere);
            if (f!=null) {
                f.get();
            }
            f = getReviewsAndApprovals().deleteRows(" where SdoaObjectOraseq="+objOraseq);
            if (f!=null) {
                f.get();
            }
            f = getHistories().deleteRows(" where SohSrcObjectOraseq="+objOraseq);
            if (f!=null) {
                f.get();
            }
            f = sysrelobjectsVView.deleteRows(" where SysroMasterObjectOraseq="+objOraseq);
            if (f!=null) {
                f.get();
            }
            // Only attachments with Synced > 0 are deleted, so attachments that are not yet synced
            // stay in place.
            f = getAttachmentsService().deleteRows(" WHERE SysrdObjectOraseq = "+objOraseq+" AND Synced > 0 ");
            if (f!=null) {
                f.get();
            }
            f = getNotesService().deleteRows(" WHERE pmnObjectOraseq = "+objOraseq);
            if (f!=null) {
                f.get();
            }
            f = getCustomFieldValues().deleteRow();
            if (f!=null) {
                f.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fires "canEdit" so listeners see the change; selectChild sets it to true.
     */
    public void setCanEdit(boolean canEdit) {
        boolean oldCanEdit = this.canEdit;
        this.canEdit = canEdit;
        this.propertyChangeSupport.firePropertyChange("canEdit", oldCanEdit, canEdit);
    }

    public boolean isCanEdit() {
        return canEdit;
    }
    
    @Override
    public void setValueFromRs(java.sql.ResultSet rs, java.util.List<FieldDef> list) throws SQLException {
        Pcis pciService = new Pcis();
        pciService.searchFieldDef("PCIHEADER", true);
        super.setValueFromRs(rs, pciService.getFieldDefList());
    }
    
  /**
   * Sets the custom field at fieldIndex from the chosen list entry; lovIndex refers to the
   * valid-LOV list when the field's LOV code is "INTERNAL", and to the regular LOV list otherwise.
   */
  public void setToCustomField(int lovIndex, int fieldIndex) {
    
     Pcis pcis = (Pcis)AdfmfJavaUtilities.getDataControlProvider("Pcis");
    
        CustomField customField = getCustomFields().get(fieldIndex);
        if ("INTERNAL".equals(customField.getFieldDef().getLovCode())) {
            //it's value is in validLov
            ValidLov validlov = pcis.getValidLovs().get(lovIndex);
            customField.setValue(validlov.getCode());
            // The description falls back to the code when the entry has none, so the field always
            // shows some text.
            customField.setValueDescription(validlov.getDescription() != null ? validlov.getDescription() : validlov.getCode());
        } else {
            Lov lov = pcis.getLovs().get(lovIndex);
            customField.setValue(lov.getCode());
            customField.setValueDescription(lov.getDescription() != null ? lov.getDescription() : lov.getCode());
        }
        // Refreshing the customFields iterator makes the page show the value and description just
        // set.
        AmxTreeBinding atb = (AmxTreeBinding)AdfmfJavaUtilities.getELValue("#{bindings.customFields}");
        atb.getIteratorBinding().refresh();
      
        
    
  }

    //compareTo method for sorting pci list.
    @Override
    public int compareTo(Pci that) {
        if(that.getSYNC_FLAG()!=null&&that.getSYNC_FLAG().equals("N")){
            // Records in page flow scope that dividerString is the attribute used to label
            // recently added rows.
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "dividerString");
            that.setDividerString("Updating");
        }
        else{
            that.setDividerString("");
        }
        // A null flag sorts after any set flag, and two nulls compare equal.
        if(this.getSYNC_FLAG()==null){
            if(that.getSYNC_FLAG()==null) {
                return 0;
            }
            else {
                return 1;
            }
        }
        else if(that.getSYNC_FLAG()==null){
            return -1;
        }
        
        // Set flags sort in descending order, so flags "N", null and "Y" sort as Y, N, null.
        return (that.getSYNC_FLAG().compareTo(this.getSYNC_FLAG()));
    }
    //end compareTo method    

}
