/*
 * Keeps a checklist's item rows and writes them back. Each row is a definition line joined with
 * this checklist's saved value and its attachment, note and issue counts. loadCompleteChecklist
 * fills the rows from the local database with one SQL query, gives unsaved lines fresh keys, and
 * then calls refresh. saveChecklistValuesDB saves each row in turn. makeDefaultSelection takes the
 * checklist selected in the ChecklistService data control and passes it, with the current rows, to
 * checklistItemvalueDefaultSelection. That method sets one answer on every item of a section and
 * can open and link an issue for each "N".
 */
package ca.obnelio.pm.field.checklistValue.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.GetStringRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.checklistValue.entity.Checklist;
import ca.obnelio.pm.field.checklistValue.entity.ChecklistValue;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.issues.record.Issue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class ChecklistValueService extends Service<ChecklistValue> {
    public ChecklistValueService() {
        super();
    }

    public static final String OBJECT_TYPE = "PMCHKITEM";

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    /**
     * setProviderChangeSupport fires its event through whichever instance is stored here, and
     * setPropertyChangeSupport fires on the new instance rather than the old.
     */
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
     return "checklistValues";
    }

    public void pullToRefresh() {
    }

    public void updateOldFromNew(ChecklistValue oldEntiry, ChecklistValue newEntity) {
    }

    public ChecklistValue[] getRowsArray() {
        // Copies the row references into a new array. Resizing the array cannot change the list,
        // but editing an element edits the stored row; loadCompleteChecklist relies on this.
        return getRows().toArray(new ChecklistValue[getRows().size()]);
    }

    public void setRowsArray(ChecklistValue[] rowsArray) {
        // Wrapped in an ArrayList because Arrays.asList alone gives a fixed-size view backed by
        // the caller's array.
        List<ChecklistValue> list = new ArrayList(Arrays.asList(rowsArray));
        setRows(list);
    }

    /**
     * Runs a GET on url through a client bound to the current application manager and returns the
     * response text. Any exception is printed and null is returned, so a caller cannot tell a
     * failure from a null result.
     */
    public String getRestRequest(String url) {
        try {
            ApplicationManager currentApplicationManager = ApplicationManager.getCurrentApplicationManager();
            RestWebServiceClient client =
                new RestWebServiceClient(currentApplicationManager);
            GetStringRestWebService getStringService =
                new GetStringRestWebService(url);

            client.call(getStringService);
            return getStringService.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Class accessRowClass() {
        return ChecklistValue.class;
    }

    public String getSelectUrl() {
     return null;
    }

    public ChecklistValue createNewRow() {
        return new ChecklistValue();
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Read once, when the service is built; every later loadCompleteChecklist filters on this
     * project even if the current project changes afterward.
     */
    long projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getCurrentProjectOraseq();
    /**
     * Every active definition line of the type in the current project is returned, even when this
     * checklist has no saved value for it. In that case the left joins leave the value and count
     * columns null, and the line gets a new oraseq and this checklist's keys. Attachment counts skip rows that have TIME_DELETED set. The cast orders line
     * numbers numerically, so "10" follows "9". A null argument ends up as the text 'null' in the
     * query.
     */
    public void loadCompleteChecklist(String checklistOraseq, String typeCode){
        String sql = "select i.IssuesCount, n.NotesCount, at.AttCount,"+
        "d.ChecklistTypeUniqueId, d.ChecklistTypeCode, d.ChecklistTypeDesc, d.ChecklistDetailOraseq, d.ChecklistDetailLineNum, d.ChecklistDetailLineType, d.ChecklistDetailPromptText,"+
        " v.PmcvChecklistOraseq, v.PmcvCode1, v.PmcvDate1, v.PmcvText1, v.PmcvOraseq, v.PmcvPmcdOraseq, v.Uuid "+
        "from ChecklistsDefinitions d left outer join (select PmcvChecklistOraseq, PmcvCode1, PmcvDate1, PmcvText1, PmcvOraseq, PmcvPmcdOraseq, Uuid"+
        " from ChecklistValue"+
        " where PmcvChecklistOraseq = '"+escapeSqlLiteral(checklistOraseq)+"'"+
        " ) v on d.ChecklistDetailOraseq = v.PmcvPmcdOraseq "+
        //attachments(note attachments)
        "left outer join (select count(*) as AttCount , SysrdObjectOraseq"+
        " from PMATTACHMENTSSYS where TIME_DELETED is null group by SysrdObjectOraseq) at on at.SysrdObjectOraseq = v.PmcvOraseq " +
        //notes
        "left outer join (select count(*) as NotesCount , PmnObjectOraseq"+
        " from PMNOTE2  group by PmnObjectOraseq) n on n.PmnObjectOraseq = v.PmcvOraseq "+
        //issues
        "left outer join (select count(*) as IssuesCount , SysroMasterObjectOraseq from SysrelObjects  group by SysroMasterObjectOraseq"+
        ") i on i.SysroMasterObjectOraseq = v.PmcvOraseq "+
        "where d.ChecklistDetailProjOraseq = '"+projectOraseq+"' and "+
        " d.ChecklistTypeCode = '"+escapeSqlLiteral(typeCode)+"' and d.ChecklistDetailActiveFlag = 'Y' order by cast(d.ChecklistDetailLineNum as unsigned) ";
        try {
            // The rows are replaced before keys are filled in. If a later step throws, the new
            // rows stay in place and refresh is skipped.
            this.setRows(loadRowsUsingSelectStatement(sql, new ChecklistValue().accessInMemoryFields()));
            for (ChecklistValue cv : getRowsArray()) {
                // A null PmcvOraseq marks a definition line with no saved value. For example, a
                // line with ChecklistDetailOraseq 77 on checklist "500" gets a newly requested
                // oraseq, checklist 500 and detail 77. A non-numeric checklistOraseq throws
                // NumberFormatException here, which is caught below.
                if (cv.getPmcvOraseq() == null) {
                    cv.setPmcvOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
                    cv.setPmcvChecklistOraseq(Long.valueOf(checklistOraseq));
                    cv.setPmcvPmcdOraseq(Long.valueOf(cv.getChecklistDetailOraseq()));
                }
            }
            // Called only after every row has its keys, so listeners see complete rows.
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
     public void saveChecklistValuesDB() {
         try{
            // This works on a copy of the rows. The first exception stops the loop, values already
            // saved stay saved, and the exception is passed to the caller.
            ArrayList<ChecklistValue> list = new ArrayList(Arrays.asList(getChecklistValues()));
            Iterator i = list.iterator();
            while (i.hasNext()) {
                ChecklistValue cv = (ChecklistValue) i.next();
                System.out.println("cv ORASEQ: " + cv.getPmcvOraseq() + " chklist oraseq: "+
                                   cv.getPmcvChecklistOraseq()+" cvCDORaseq: "+cv.getPmcvPmcdOraseq());
                System.out.println("Question: "+ cv.getChecklistDetailPromptText()+
                                   " <> VAL: "+cv.getPmcvCode1()+" Date: "+cv.getPmcvDate1());
                // Each row is saved in list order, whether or not it changed since loading.
                cv.saveItemValues();
            }
        }catch(Exception e){
          System.out.println("saveChecklistValuesDB EXP: "+e.getMessage());  
          e.printStackTrace();
          throw new RuntimeException(e);
        }
        // Reached only when every row saved; a failure leaves through the throw above.
        System.out.println("**************END****saveChecklistValuesDB***********************");
    }

    public void markRecordToSync(ChecklistValue theEntity) throws Exception {
    }

    public ChecklistValue[] getChecklistValues() {
        return getRowsArray();
    }
    
    /**
     * Applies selectionValue to the items after startIndex, up to but not including the next row
     * whose line type is SECTION in any case. With rows [SECTION A, Q1, Q2, SECTION B, Q3] and
     * startIndex 0, only Q1 and Q2 change. A startIndex at the last row gives an empty range and
     * changes nothing, while one past it makes copyOfRange throw IllegalArgumentException. A null
     * line type throws NullPointerException.
     */
    public void checklistItemvalueDefaultSelection(Checklist checklist,ChecklistValue[] rows, String selectionValue,int startIndex){
        
        for(ChecklistValue item : Arrays.copyOfRange(rows, startIndex+1, rows.length)){
            if(item.getChecklistDetailLineType().equalsIgnoreCase("SECTION")){
                break;
            }
            // Each item gets its own timestamp, taken as it is reached, so times within one pass
            // can differ slightly.
            long time = System.currentTimeMillis();
            Timestamp timestamp  = new Timestamp(time);
            item.setPmcvDate1(timestamp);
            item.setPmcvCode1(selectionValue);
            // An issue is opened only for a case-sensitive "N", only when the item has no issue
            // yet, and only if the checklist's auto-create switch is on.
            if(item.getIssuesCount() <=0 && item.getPmcvCode1().equals("N") && checklist.isAutoCreateIssueSwitch()){
                Issue newIssue = new Issue(ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getOraseq());
                Issue issue = createAndSubmitIssue(item, newIssue, checklist);
                String objectType = "PMCHK:"+item.getChecklistTypeUniqueId();
                // The static issuesMap, keyed by issue oraseq, lets each issue be linked and
                // counted once. The checklist count is kept as text, so "3" becomes "4".
                if(!ChecklistService.issuesMap.containsKey(issue.getDmiIssueOraseq())){
                    ChecklistService.issuesMap.put(issue.getDmiIssueOraseq(),"Issue");
                    item.saveSysrelObject(issue.getDmiIssueId(),issue.getDmiIssueOraseq(), 
                                    objectType);
                    item.incrementIssues();
                    checklist.setIssuesCount(Integer.parseInt(checklist.getIssuesCount())+1 +"");
                }
            }
        }
    }
    
    /**
     * Fills newIssue in place from the checklist's description, the item's prompt text and the
     * checklist's issue contact, records the issue-to-checklist link, then submits and returns the
     * same object. A checklist with no issue contact throws NullPointerException at the first
     * contact read.
     */
    public Issue createAndSubmitIssue(ChecklistValue checklistvalue, Issue newIssue,Checklist checklist){
       ContactEntity contact = checklist.getIssueContact(); 
       newIssue.setDmiTitle(checklist.getChecklistTypeDesc());
       newIssue.setDmiDescription(checklistvalue.getChecklistDetailPromptText());
       newIssue.setHeadTitle("Create Checklist Issue");
       newIssue.setDmiToContactCode(contact.getPmpcContactCode());
       newIssue.setDmiToContactName(contact.getPmpcFirstName()+" "+contact.getPmpcLastName());
       newIssue.setDmiToPartnCode(contact.getPmpcPartnCode());
       newIssue.setDmiToPartnTypeCode(contact.getPmpcPartnTypeCode());
       // The link is saved before submit, using the issue's oraseq as it stands at this point.
       newIssue.getSysrelobjectsService().saveSysrelObject(newIssue.getDmiIssueOraseq(),"DMISSUE", checklist.getPmcChecklistId(),checklist.getPmcChecklistOraseq(), "PMCHK:"+checklistvalue.getChecklistTypeUniqueId());
       newIssue.submit(true);
        return newIssue;
    }

    public void makeDefaultSelection(String selectionValue,int startIndex){
        // The checklist comes from the ChecklistService data control's current selection, not from
        // this service.
        ChecklistService chkService = (ChecklistService)AdfmfJavaUtilities.getDataControlProvider("ChecklistService");
        Checklist checklist = chkService.getSelectedChecklist();
        checklistItemvalueDefaultSelection(checklist,getRowsArray(),selectionValue,startIndex);

    }
     }
