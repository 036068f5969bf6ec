/*
 * Holds one answer to a checklist item and the notes, attachments and related-object links that
 * hang off it, all kept in three child services. Setters for fields the screen binds to fire
 * property changes, so the UI refreshes when an answer, date, count or display field changes.
 * loadChildData or selectChild fills the children by this value's PmcvOraseq and then writes the
 * issue navigation choice into pageFlowScope. saveItemValues writes the row, then notes,
 * attachment files and rows, then the row with its children, waiting on each step. Picking an "N"
 * answer can auto-create and submit an issue, link it to this value and bump the issue badges here
 * and on the checklist.
 */
package ca.obnelio.pm.field.checklistValue.entity;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.attachments.record.Sysrelobject;
import ca.obnelio.pm.field.attachments.service.AttachmentService;
import ca.obnelio.pm.field.attachments.service.Sysrelobjects;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.issues.record.Issue;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;
import ca.obnelio.pm.field.util.OraseqList;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

/**
 * Persisted columns and in-memory display fields are kept in separate lists, and the three child
 * services are exposed both as arrays (for binding) and as service objects (for loading and
 * saving).
 */
public class ChecklistValue extends Entity {
       
        /**
         * Together with pmcvPmcdOraseq this forms the primary key and both units of the generated
         * EntityKey.
         */
        private Long pmcvChecklistOraseq;
        private String pmcvCode1;
        private Timestamp pmcvDate1;
        private String pmcvText1;
        private Long pmcvOraseq;
        private Long pmcvPmcdOraseq;

      /**
       * The array setters below refill these same objects in place, so references returned earlier
       * by getNoteService and getSysRelObjectService keep seeing the new rows; only
       * setAttachmentService swaps an object out.
       */
      private Notes pmnotesView;
     private AttachmentService sysrelateddocVView;
     private Sysrelobjects sysrelobjectsVView;

    private String ChecklistTypeCode;
private String ChecklistTypeDesc;
private String ChecklistDetailOraseq;
private String ChecklistDetailLineNum;
private String ChecklistDetailLineType;
private String ChecklistDetailPromptText;
private String uuid;
/**
 * The three counts stay null until first set; their getters report null as 0, so the first
 * increment gives 1.
 */
private Integer AttCount;
private Integer NotesCount;
private Integer IssuesCount;
private String ChecklistTypeUniqueId;
private transient Notes noteService;
private transient AttachmentService attachmentService;
private transient Sysrelobjects sysRelObjectService;


    /**
     * These are the stored columns returned by accessRowDefinition; the display fields in
     * accessInMemoryFieldDefinition are not among them.
     */
    private String[] rowDefinition = { "PmcvChecklistOraseq","PmcvCode1","PmcvDate1","PmcvText1","PmcvOraseq","PmcvPmcdOraseq","Uuid"};
    /**
     * Order matches generateEntity: checklist oraseq is unit 0 and detail oraseq is unit 1.
     */
    private String[] primaryKeys = {"PmcvChecklistOraseq","PmcvPmcdOraseq"};
    /**
     * Read once per instance at construction; Long.parseLong throws NumberFormatException if the
     * user's default project value is null or not numeric, so the whole object then fails to
     * build.
     */
    private long projOraseq = Long.parseLong(ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq());

    
     /**
      * Creates the child services before any setter or loader runs, since every child method
      * dereferences them without a null check.
      */
     public ChecklistValue(){
        super();
                pmnotesView = new Notes();
                 sysrelateddocVView = new AttachmentService();
                 sysrelobjectsVView = new Sysrelobjects();
        }

        /**
         * Each bound setter fires through this object; setPropertyChangeSupport can replace it.
         */
        public transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

        /**
         * Names of fields that live only in memory and are never part of the stored row.
         */
        @Override
        public String[] accessInMemoryFieldDefinition() {
            return new String[] { 
            "IssuesCount", 
            "NotesCount", 
            "AttCount",
            "ChecklistTypeUniqueId",
                "ChecklistTypeCode",
                "ChecklistTypeDesc",
                "ChecklistDetailOraseq",
                "ChecklistDetailLineNum",
                "ChecklistDetailLineType",
                "ChecklistDetailPromptText"
            };
        }

        public void setPmcvChecklistOraseq(Long pmcvChecklistOraseq) {
                this.pmcvChecklistOraseq = pmcvChecklistOraseq;
        }

        public Long getPmcvChecklistOraseq() {
                return pmcvChecklistOraseq;
        }

        /**
         * Fires "pmcvCode1" so the bound answer control refreshes; setPmcvText1 below fires
         * nothing.
         */
        public void setPmcvCode1(String pmcvCode1) {
                
           String oldpmcvCode1 = this.pmcvCode1;
        
                this.pmcvCode1 = pmcvCode1;
                 propertyChangeSupport.firePropertyChange("pmcvCode1", oldpmcvCode1, pmcvCode1);
        } 

        public String getPmcvCode1() {
                return pmcvCode1;
        }

        /**
         * Fires with the old and new timestamp so the date shown beside the answer refreshes.
         */
        public void setPmcvDate1(Timestamp pmcvDate1) {
                 Timestamp oldPmcDate = this.pmcvDate1;
        
                this.pmcvDate1 = pmcvDate1;
                propertyChangeSupport.firePropertyChange("pmcvDate1", oldPmcDate,pmcvDate1);
        }

        public Timestamp getPmcvDate1() {
                return pmcvDate1;
        }

        public void setPmcvText1(String pmcvText1) {
                this.pmcvText1 = pmcvText1;
        }

        public String getPmcvText1() {
                return pmcvText1;
        }

        public void setPmcvOraseq(Long pmcvOraseq) {
                this.pmcvOraseq = pmcvOraseq;
        }

        public Long getPmcvOraseq() {
                return pmcvOraseq;
        }

        public void setPmcvPmcdOraseq(Long pmcvPmcdOraseq) {
                this.pmcvPmcdOraseq = pmcvPmcdOraseq;
        }

        public Long getPmcvPmcdOraseq() {
                return pmcvPmcdOraseq;
        }

    /**
     * Event names here and in the other display setters use a lower-case first letter, unlike the
     * field names.
     */
    public void setChecklistTypeUniqueId(String ChecklistTypeUniqueId) {
         String oldChecklistTypeUniqueId = this.ChecklistTypeUniqueId;
        this.ChecklistTypeUniqueId = ChecklistTypeUniqueId;
        propertyChangeSupport.firePropertyChange("checklistTypeUniqueId", oldChecklistTypeUniqueId, ChecklistTypeUniqueId);
    }

    public String getChecklistTypeUniqueId() {
        return ChecklistTypeUniqueId;
    }
    
    /**
     * Rows are cleared first, then the array is copied into a new ArrayList because Arrays.asList
     * gives a fixed-size view; a null array throws NullPointerException after the clear, leaving
     * the notes empty.
     */
    public void setPmnotesView(Note[] pmnoteVView) {
            pmnotesView.getRows().clear();
            List<Note> notes = new ArrayList<Note>(Arrays.asList(pmnoteVView));
            pmnotesView.setRows(notes);
    }

    public Note[] getPmnotesView() {
            return pmnotesView.getRowsArray();
    }

    /**
     * Same clear-then-copy pattern as the notes setter, applied to the attachment service's rows.
     */
    public void setSysrelateddocVView(Attachment[] sysrelateddocVView) {
        
            this.sysrelateddocVView.clearRows();
            List<Attachment> attachments = new ArrayList<Attachment>(Arrays.asList(sysrelateddocVView));
            this.sysrelateddocVView.setRows(attachments);
    }

    /**
     * Builds a fresh array sized from the current attachment list on every call, so callers get a
     * snapshot, not a live view.
     */
    public Attachment[] getSysrelateddocVView() {
            return sysrelateddocVView.getAttachments().toArray(new Attachment[sysrelateddocVView.getAttachments().size()]);
    }

    /**
     * Replaces the whole attachment service and fires "sysrelateddocVView"; accessChildArray and
     * getAttachmentService then return the new object.
     */
    public void setAttachmentService(AttachmentService attachmentService) {
            AttachmentService oldAttachmentService = sysrelateddocVView;
            sysrelateddocVView = attachmentService;
        propertyChangeSupport.firePropertyChange("sysrelateddocVView", oldAttachmentService, attachmentService);
    }

    /**
     * Same clear-then-copy pattern for related-object links, which setIssueNavigation later reads.
     */
    public void setSysrelobjectsVView(Sysrelobject[] sysrelobjectsVView) {
        
            this.sysrelobjectsVView.clearRows();
            List<Sysrelobject> relobjects = new ArrayList<Sysrelobject>(Arrays.asList(sysrelobjectsVView));
            this.sysrelobjectsVView.setRows(relobjects);
    }

    public Sysrelobject[] getSysrelobjectsVView() {
            return sysrelobjectsVView.getRowsArray();
    }

    public AttachmentService getAttachmentService() {
            return sysrelateddocVView;
    }

    public Notes getNoteService() {
            return pmnotesView;
    }

    public Sysrelobjects getSysRelObjectService() {
            return sysrelobjectsVView;
    }

    public void setAttCount(Integer AttCount) {
         Integer oldAttCount = this.AttCount;
        this.AttCount = AttCount;
        propertyChangeSupport.firePropertyChange("attCount", oldAttCount, AttCount);
         
    }

    /**
     * Null means never set; returning 0 lets incrementAttachment and decrementAttachment do
     * arithmetic without a null check.
     */
    public Integer getAttCount() {
        if(AttCount == null){
            return 0;
        }
        return AttCount;
    }

    public void setNotesCount(Integer NotesCount) {
        Integer oldNotesCount = this.NotesCount;
        this.NotesCount = NotesCount;
        propertyChangeSupport.firePropertyChange("notesCount", oldNotesCount, NotesCount);
    }

    public Integer getNotesCount() {
         if(NotesCount == null){
             return 0;
         }
        return NotesCount;
    }

    public void setIssuesCount(Integer IssuesCount) {
        Integer oldIssuesCount = this.IssuesCount;
        this.IssuesCount = IssuesCount;
        propertyChangeSupport.firePropertyChange("issuesCount", oldIssuesCount, IssuesCount);
    }

    public Integer getIssuesCount() {
         if(IssuesCount == null){
             return 0;
         }
        return IssuesCount;
    }
    
    @Override
       public String[] accessRowDefinition(){
            return this.rowDefinition;
    }

        @Override
        public String[] accessPrimaryKeys(){
                return this.primaryKeys;
        }

    /**
     * No parent oraseq fields: the parent link is carried by the primary key instead.
     */
    @Override
    public String[] accessParentObjectOraseqField() {
        return new String[]{};
    }

    @Override
    public String tableName() {
        return "ChecklistValue";
    }

    /**
     * Child services in the order notes, attachments, related objects; this returns the current
     * objects, so a service swapped in by setAttachmentService is included.
     */
    @Override
    public Service[] accessChildArray() {
        return new Service[] { 
                                pmnotesView,
                                 sysrelateddocVView,
                                 sysrelobjectsVView};
    }
    
     /**
      * Unboxes the Long, so calling this before PmcvOraseq is set throws NullPointerException.
      */
     @Override
     public long accessOraseq() {
        return getPmcvOraseq();
    } 
    
    /**
     * Two-unit key built from the same fields as primaryKeys, in the same order.
     */
    @Override
    public EntityKey generateEntity() {
        EntityKey generatedKey = new EntityKey(2);
        generatedKey.setUnit(0,this.getPmcvChecklistOraseq() );
        generatedKey.setUnit(1,this.getPmcvPmcdOraseq() );
        return generatedKey;
    }
    
    @Override
    public void loadMoreData() {
    
    
    }
    
    /**
     * Fires through the new support object, so only listeners already on it hear the change;
     * listeners on the old object are not moved over.
     */
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }
    
    @Override
    public PropertyChangeSupport accessPropertyChangeSupport(){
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
    
    /**
     * Empty criteria gives no filter; "123" gives " where pmcvChecklistOraseq = '123'". A null
     * criteria throws NullPointerException.
     */
    @Override
    public String accessSearchCriteriaWhereStatement(String criteria){
            
        // Quotes are doubled so the criteria stays inside the SQL string literal
        return ( (criteria.isEmpty()) ?   "" : " where pmcvChecklistOraseq = '" + criteria.replace("'", "''")+"'" );               
    }

/**
 * With one or more issues the flag becomes "toLog" and the related-object oraseqs are published
 * for the issue list; with zero it becomes "toCreate". Any exception is printed and swallowed, so
 * the flag may keep its previous value.
 */
public void setIssueNavigation() {
     System.out.println("setIssueNavigation....");
     try {
               if(getIssuesCount().intValue() > 0) {
                     AdfmfJavaUtilities.setELValue("#{pageFlowScope.checklistNewIssueNavigation}", "toLog");
                    loadSysrelObjectOraseqForIssues();
              } else {
                 AdfmfJavaUtilities.setELValue("#{pageFlowScope.checklistNewIssueNavigation}", "toCreate");
              } 
       } catch (Exception e) {
                System.out.println("setIssueNavigation ChecklistValue SelectChild EXP: "+e.getMessage());
       }   
    }


    /**
     * All three children are searched by PmcvOraseq as text, e.g. 42 becomes "42";
     * setIssueNavigation runs last because it reads the related objects just loaded.
     */
    @Override
    public void selectChild() {
        getAttachmentService().searchRows(String.valueOf(this.getPmcvOraseq()));
            getNoteService().searchRows(String.valueOf(this.getPmcvOraseq()));
            getSysRelObjectService().searchRows(String.valueOf(this.getPmcvOraseq()));
            setIssueNavigation();
    }
/**
 * Starts true, so the first loadChildData on an existing checklist loads every child.
 */
boolean childLoadFlag = true;

    /**
     * Fires "childLoadFlag" so bindings see when the full child load has been done.
     */
    public void setChildLoadFlag(boolean childLoadFlag) {
        boolean oldChildLoadFlag = this.childLoadFlag;
        this.childLoadFlag = childLoadFlag;
        propertyChangeSupport.firePropertyChange("childLoadFlag", oldChildLoadFlag, childLoadFlag);
    }

/**
 * Collects each related object's detail oraseq in list order into an OraseqList and stores it at
 * pageFlowScope.oraseqs for the issue screens.
 */
public void loadSysrelObjectOraseqForIssues() {
      List<Sysrelobject> sysrelobjects = Arrays.asList(this.sysrelobjectsVView.getRelobjects());
    
      OraseqList oraseqList = new OraseqList();
    
      List<Long> oraseqs = new ArrayList<Long>();
    
      for (Sysrelobject sysrelobject : sysrelobjects) {
          oraseqs.add(Long.valueOf(sysrelobject.getSysroDetailObjectOraseq()));
        }
    
      oraseqList.setOraseqs(oraseqs);
    
      AdfmfJavaUtilities.setELValue("#{pageFlowScope.oraseqs}", oraseqList);
    }


public boolean isChildLoadFlag() {
    return childLoadFlag;
}

/**
 * The Boolean is unboxed by the comparison, so null throws NullPointerException. Existing
 * checklist, first call: full selectChild, then the flag is cleared; later calls reload only
 * related objects and navigation, leaving loaded notes and attachments as they are. New checklist:
 * only the navigation flag is set.
 */
public void loadChildData(Boolean isNewChecklist) {
    if(isNewChecklist == false) {
        if(childLoadFlag) {
          selectChild();
          setChildLoadFlag(false);
        } else {
          getSysRelObjectService().searchRows(String.valueOf(this.getPmcvOraseq()));
          setIssueNavigation();
        } 
    } else {
        setIssueNavigation();         
    }
}

    public void setChecklistTypeCode(String ChecklistTypeCode) {
         String oldChecklistTypeCode = this.ChecklistTypeCode;
        this.ChecklistTypeCode = ChecklistTypeCode;
        propertyChangeSupport.firePropertyChange("checklistTypeCode", oldChecklistTypeCode, ChecklistTypeCode);      
    }

    public String getChecklistTypeCode() {
        return ChecklistTypeCode;
    }

    public void setChecklistTypeDesc(String ChecklistTypeDesc) {
         String oldChecklistTypeDesc = this.ChecklistTypeDesc;
        this.ChecklistTypeDesc = ChecklistTypeDesc;
        propertyChangeSupport.firePropertyChange("checklistTypeDesc", oldChecklistTypeDesc, ChecklistTypeDesc);   
    }

    public String getChecklistTypeDesc() {
        return ChecklistTypeDesc;
    }

    public void setChecklistDetailOraseq(String ChecklistDetailOraseq) {
         String oldChecklistDetailOraseq = this.ChecklistDetailOraseq;
        this.ChecklistDetailOraseq = ChecklistDetailOraseq;
        propertyChangeSupport.firePropertyChange("checklistDetailOraseq", oldChecklistDetailOraseq, ChecklistDetailOraseq);   
    }

    public String getChecklistDetailOraseq() {
        return ChecklistDetailOraseq;
    }

    public void setChecklistDetailLineNum(String ChecklistDetailLineNum) {
         String oldChecklistDetailLineNum = this.ChecklistDetailLineNum;
        this.ChecklistDetailLineNum = ChecklistDetailLineNum;
        propertyChangeSupport.firePropertyChange("checklistDetailLineNum", oldChecklistDetailLineNum, ChecklistDetailLineNum);   
    }

    public String getChecklistDetailLineNum() {
        return ChecklistDetailLineNum;
    }

    public void setChecklistDetailLineType(String ChecklistDetailLineType) {
        String oldChecklistDetailLineType = this.ChecklistDetailLineType;
        this.ChecklistDetailLineType = ChecklistDetailLineType;
        propertyChangeSupport.firePropertyChange("checklistDetailLineType", oldChecklistDetailLineType, ChecklistDetailLineType);   
    }

    public String getChecklistDetailLineType() {
        return ChecklistDetailLineType;
    }

    public void setChecklistDetailPromptText(String ChecklistDetailPromptText) {
         String oldChecklistDetailPromptTex = this.ChecklistDetailPromptText;
        this.ChecklistDetailPromptText = ChecklistDetailPromptText;
        propertyChangeSupport.firePropertyChange("checklistDetailPromptText", oldChecklistDetailPromptTex, ChecklistDetailPromptText);
    }

    public String getChecklistDetailPromptText() {
        return ChecklistDetailPromptText;
    }
   
    /**
     * Links an issue to this value: this PmcvOraseq and the given object type, the issue id and
     * oraseq, with "DMISSUE" as the fixed last argument.
     */
    public void saveSysrelObject(String issueID,long issueOraseq,String objectType) {
        
        this.sysrelobjectsVView.saveSysrelObject(this.getPmcvOraseq(), objectType, issueID, issueOraseq, "DMISSUE");
     }

    
    public void incrementAttachment() {
    System.out.println("incrementAttachment... ::....>>>>----");
             // Goes through getAttCount, so an unset count becomes 1.
             setAttCount((getAttCount()).intValue() + 1);
    }

public void decrementAttachment() {
    setAttCount((getAttCount()).intValue() - 1);
    }

/**
 * Reads the note text from viewScope.chkNote, not from any argument; empty text leaves the count
 * unchanged.
 */
public void incrementNotes() {
    String note = (String)AdfmfJavaUtilities.getELValue("#{viewScope.chkNote}");
    if(!note.isEmpty()){
        setNotesCount((getNotesCount()).intValue() + 1);
        }
    }


public void incrementIssues()  {
     setIssuesCount((getIssuesCount()).intValue()+1);
    }

/**
 * Passes the new value's oraseq first and this value's oraseq second to the attachment service.
 */
public boolean updateAttachments(ChecklistValue newChkval) throws DuplicateStatementDefinitionException, StatementDefinitionNotFoundException, SQLException, InterruptedException, ExecutionException{
    return this.sysrelateddocVView.updateAttachments(newChkval.getPmcvOraseq(), this.getPmcvOraseq());
    }

/**
 * edit true updates an existing note with saveNote, false adds one with addNote; a null edit
 * throws NullPointerException. The badge then depends on viewScope.chkNote, not on the note
 * argument.
 */
public void addNoteAndIncrementBadge(String note, String objType, long oraseq, Boolean edit){   
        if (edit){
            this.getNoteService().saveNote(note, objType, oraseq);
        }else {
            this.getNoteService().addNote(note, objType, oraseq);
            }
       incrementNotes();
    }

/**
 * Each Future is awaited before the next step, so the writes run in order: row, notes, attachment
 * files, attachment rows, then the row and its children. Any exception ends the sequence, is
 * printed and passed to the caller, and the steps already done stay done.
 */
public void saveItemValues(){
    try {
            // insertOrReplaceRow may return null, which is treated as nothing to wait for.
            Future f = this.insertOrReplaceRow();
            if (f != null) {
                    f.get();
            }

            this.getNoteService().saveNotesDB();

            this.getAttachmentService().removeTemps();
            this.getAttachmentService().storeFiles();
    
            // The modified time is stamped before the attachment rows and the final row update are
            // written, so both carry it.
            this.setTimeModified(new Timestamp(System.currentTimeMillis()));
            Future f1 = this.getAttachmentService().insertOrReplaceRows();
                 f1.get();
            
            f1 = this.updateRowAndChild();
            if (f1 != null) {
                    f1.get();
            }
    } catch (Exception e) {
            System.out.println("saveItemValues ChecklistValue EXP: " + e.getMessage());
            // Restores the interrupt flag before wrapping, so callers can still see the thread was
            // interrupted.
            if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
            }
            throw new RuntimeException(e);
    }
    }

    /**
     * Fills the issue from the checklist's description, this item's prompt text and the
     * checklist's issue contact (a null contact throws NullPointerException), links it to the
     * checklist with object type "PMCHK:" plus this item's type unique id (e.g. "A1" gives
     * "PMCHK:A1"), then submits it with true.
     */
    public Issue createAndSubmitIssue(Issue newIssue, Checklist checklist) {
       ContactEntity contact = checklist.getIssueContact();
       newIssue.setDmiTitle(checklist.getChecklistTypeDesc());
       newIssue.setDmiDescription(this.getChecklistDetailPromptText());
       newIssue.setHeadTitle("Create Checklist Issue");
       newIssue.setDmiToContactCode(contact.getPmpcContactCode());
       newIssue.setDmiToContactName(contact.getPmpcFirstName() + " " + contact.getPmpcLastName());
       newIssue.setDmiToPartnCode(contact.getPmpcPartnCode());
       newIssue.setDmiToPartnTypeCode(contact.getPmpcPartnTypeCode());
        newIssue.getSysrelobjectsService().saveSysrelObject(newIssue.getDmiIssueOraseq(), "DMISSUE",
                checklist.getPmcChecklistId(), checklist.getPmcChecklistOraseq(), "PMCHK:"+this.getChecklistTypeUniqueId());
       newIssue.submit(true);
       return newIssue;
    }
    
   
 /**
  * The shared issuesMap keeps one issue from being linked and counted twice: an oraseq already
  * present skips the link and both count increments. The checklist's count is text, so "3" becomes
  * "4". Focus and the data-change flush run either way.
  */
 public void autoCreateIssue(Checklist checklist, Issue issue) {
     Issue returnedIssue = createAndSubmitIssue(issue, checklist);
      String objectType = "PMCHK:"+this.getChecklistTypeUniqueId();
        if(!ChecklistService.issuesMap.containsKey(issue.getDmiIssueOraseq())) {
        ChecklistService.issuesMap.put(issue.getDmiIssueOraseq(), "Issue");
        saveSysrelObject(returnedIssue.getDmiIssueId(), returnedIssue.getDmiIssueOraseq(), objectType);  
        incrementIssues();
        checklist.setIssuesCount(Integer.parseInt(checklist.getIssuesCount()) + 1 + "");
       }
        checklist.setSetFocus(true);  
        AdfmfJavaUtilities.flushDataChangeEvent();             
    }

public void setUuid(String uuid) {
   String oldUuid = this.uuid;
        this.uuid = uuid;
        propertyChangeSupport.firePropertyChange("uuid", oldUuid, uuid); 
}

public String getUuid() {
    return uuid;
}
   
  /**
   * Every selection stamps the answer date with the current time; an issue is auto-created only
   * when this item has no issues yet, the answer is "N" and the selected checklist's switch is on.
   * A null answer code throws NullPointerException.
   */
  public void checklistItemValueSelectionListener() {
      long time = System.currentTimeMillis(); 
      Timestamp timestamp = new Timestamp(time);
      this.setPmcvDate1(timestamp);
      if (getIssuesCount().intValue() <= 0 && this.getPmcvCode1().equals("N")) {
              ChecklistService chkService =
                  (ChecklistService)AdfmfJavaUtilities.getDataControlProvider("ChecklistService");

              Checklist chk = chkService.getSelectedChecklist();
              if (chk.isAutoCreateIssueSwitch()) {
                  // The new issue is built for the current project's oraseq before autoCreateIssue
                  // fills and submits it.
                  autoCreateIssue(chk, new Issue(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq()));
              }
          }
  }
}
