/*
 * Keeps the list of PCI rows for a mobile page and a separate Pci used as the working copy on
 * create and edit screens, moving data between local storage, server sync and the page's EL
 * bindings. searchRows and selectByOraseq build SQL from the filter fields and reload the rows,
 * and setFocus and highlightPciList push the chosen row index to the iterator binding and
 * page-flow scope. The edit methods copy the row at selectedPciIndex into editPci, change and save
 * that copy, then copy it back into the list. A selectedPciIndex of -1 marks a new record, so most
 * edit paths need a valid index to have been set first. pullToRefresh uploads and then downloads
 * before reloading from local storage.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.model.CustomField;
import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.lovs.service.JcJobs;
import ca.obnelio.pm.field.lovs.service.PmVendors;
import ca.obnelio.pm.field.lovs.service.Pmprqcontacts;
import ca.obnelio.pm.field.lovs.service.WMLovs;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.pci.DownloadPcis;
import ca.obnelio.pm.field.pci.UploadPci;
import ca.obnelio.pm.field.pci.entity.Pci;
import ca.obnelio.pm.field.report.record.ReportParameter;
import ca.obnelio.pm.field.subcontract.service.Scmasts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

/**
 * Row storage, getRows/setRows, field definitions and status filter codes come from
 * ServiceWithDefinition; this class adds selection, editing, filtering and sync steps for Pci
 * rows.
 */
public class Pcis extends ServiceWithDefinition<Pci> {
    public static final String SELECT_URL = "/v1/cm/Pci";
    public static final String OBJECT_TYPE = "PCIHEADER";
    public static final String REPORT_PROG_CODE = "PMCHGFM";
    
    /**
     * Static, so it is shared by every instance; pullToRefresh and updatePcisLog clear it after
     * reloading the list.
     */
    public static Boolean UpdatesAvailable = false;
    
      /**
       * Both supports are transient, and every setter below fires its events through
       * propertyChangeSupport.
       */
      protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
      protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
      /**
       * Working copy for the create and edit screens; methods replace it with a new Pci and copy
       * into it rather than editing list rows directly.
       */
      private Pci editPci;
      private Note editNote;   
      private String searchCriteria;
      /**
       * Cached iterator binding that setFocus falls back to when the EL lookup throws;
       * setBindingObject and initEditPci fill it.
       */
      private AmxIteratorBinding aib = null;
      private String filterType;
      /**
       * accessFilterColor compares against this exact string to decide whether the sort is still
       * at its default.
       */
      private String filterSortby = "CmmRefDate DESC";   
      private String filterColor;   
      /**
       * Filled lazily in initEditPci only while null, so it keeps the first job code it reads.
       */
      private String currJobCode;
      /**
       * Cleared after a successful save; setSelectedDocument checks it to send attachments to
       * editPci instead of saving them straight onto the selected row.
       */
      private Boolean isEditPCI=false;
      
      //LOV_Data
      PmVendors detailVendorLov;
      Scmasts detailContractLov;
      JcJobs detailJobLov;
      WMLovs detailWMLov;    
      Pmprqcontacts rfqContactLov;

      /**
       * -1 means a new record is being created; savePci branches on whether this is negative.
       */
      private int selectedPciIndex = -1;
      private Object[] lists;
      
    /**
     * Builds the editing Pci, note and lookup services up front, so their getters return objects
     * before any data is loaded.
     */
    public Pcis() {
        super();
        editPci=new Pci();
        editNote=new Note();
         detailVendorLov = new PmVendors();
         detailContractLov = new Scmasts();
         detailJobLov = new JcJobs();
         detailWMLov = new WMLovs();  
        rfqContactLov = new Pmprqcontacts();     
    }
      /**
       * Only the contact lookup is loaded here; the other lookup objects stay as constructed.
       */
      public void loadLOVs(){
              rfqContactLov.selectRows();
      }
      
      public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
          ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
          this.providerChangeSupport = providerChangeSupport;
          this.propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                        providerChangeSupport);
      }

      public ProviderChangeSupport getProviderChangeSupport() {
          return providerChangeSupport;
      }

      public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
          PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
          this.propertyChangeSupport = propertyChangeSupport;
          // The event fires on the new support object, so listeners registered only on the old one
          // do not receive it.
          this.propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                        oldPropertyChangeSupport, propertyChangeSupport);
      }

      public PropertyChangeSupport getPropertyChangeSupport() {
          return propertyChangeSupport;
      }

      public String accessProviderKeyName() {
          return "pcis";
      }

      /**
       * The upload is waited on before the download starts, so local changes reach the server
       * first; a null Future skips the wait. Any exception is printed and the local reload below
       * still runs, so the list refreshes offline too. The last sync date changes only when
       * connected and both tasks finish without an exception.
       */
      public void pullToRefresh() {
          try{
 
           if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
                   Future f=ApplicationManager.getCurrentApplicationManager().submitTask(new UploadPci());
                   if ( f != null ) {
                     f.get();
                   }
                   DownloadPcis dp = new DownloadPcis(ExecutionMode.SYNC_MODE);
                   f=ApplicationManager.getCurrentApplicationManager().submitTask(dp);         
                   if ( f != null ) {
                     f.get();
                  }
            setLastSyncDate(dp.getLastSyncDate());
              }
           }catch (Exception e) {
              e.printStackTrace();
              }
           setSearchCriteria(""); 
           searchRows("");
           UpdatesAvailable = false;
      }



 /**
  * Builds a new array from the current rows on every call.
  */
 public Pci[] getRowsArray() {
  return this.getRows().toArray(new Pci[getRows().size()]); 
 }

    public void setRowsArray(Pci[] rowsArray) {
     // Copies into an ArrayList because Arrays.asList returns a fixed-size list that could not
     // take added or removed rows.
     List<Pci> list = new ArrayList<Pci>(Arrays.asList(rowsArray));
     this.setRows(list);
     }


      public String getRestRequest(String url) {
          return null;
      }

      public Class accessRowClass() {
          return Pci.class;
      }

  public String getSelectUrl() {
    return null;
  }

      public Pci createNewRow( ) {
          return new Pci();
      }

 public void setEditPci(Pci editPci) {
  Pci oldEditPci = this.editPci;
  this.editPci = editPci;
  this.propertyChangeSupport.firePropertyChange("editPci", oldEditPci, editPci);
 }

 public Pci getEditPci() {
  return editPci;
 }

 public void setIsEditPCI(Boolean isEditPCI) {
  this.isEditPCI = isEditPCI;
 }

 public void setFilterType(String filterType) {
  String oldFilterType = this.filterType;
  this.filterType = filterType;
  this.propertyChangeSupport.firePropertyChange("filterType", oldFilterType, filterType);
 }

 public String getFilterType() {
  return filterType;
 }

 public void setFilterSortby(String filterSortby) {
  String oldFilterSortby = this.filterSortby;
  this.filterSortby = filterSortby;
  this.propertyChangeSupport.firePropertyChange("filterSortby", oldFilterSortby, filterSortby);
 }

 public String getFilterSortby() {
  return filterSortby;
 }

 //Divider Managment
 public void dividerRemovalAttempt(){
  Iterator<Pci> Pcii = this.getRows().iterator();
  boolean removeDivider = true;
  while(Pcii.hasNext()){
  Pci pci = Pcii.next();
  if(pci.getSYNC_FLAG() != null && pci.getSYNC_FLAG().equals("N")){
   removeDivider = false;
  }
  }
  if(removeDivider){
   AdfmfJavaUtilities.setELValue("#{pageFlowScope.recentlyAddedAttribute}", "");
  }
 }

 /**
  * Sorts the stored rows in place by Pci's natural ordering on every call, so indexes into the
  * returned array follow that sorted order. It also sets the splitter style and the empty-list
  * flag the page reads.
  */
 public Pci[] getPcis(){
  Collections.sort(this.getRows());
  AdfmfJavaUtilities.setELValue("#{pageFlowScope.cmicPcilPanelSplitter}", "cmic-panel-splitter");
  if(getRowsArray().length <= 0 ){
   AdfmfJavaUtilities.setELValue("#{applicationScope.isPCIsRecordsEmpty}", true);
  }else{
   AdfmfJavaUtilities.setELValue("#{applicationScope.isPCIsRecordsEmpty}", false);
  }
  return getRowsArray();
 }

 public void setSearchCriteria(String searchCriteria) {
  this.searchCriteria = searchCriteria;
 }

 public String getSearchCriteria() {
  return searchCriteria;
 }

 /**
  * Counts the rows before the first one whose SYNC_FLAG is not "N"; flags N, N, Y, N give 2. When
  * every row is "N" the result equals the row count, which setFocus then resets to 0.
  */
 public int findSelectableIndex(){
  int index = 0;

  Iterator<Pci> pcii = this.getRows().iterator();
  while(pcii.hasNext()){
   Pci ci = pcii.next();

   if( ci.getSYNC_FLAG() != null &&ci.getSYNC_FLAG().equals("N")){
    index++;
   }else{
    break;
   }
  }
  return index;
 }

 /**
  * An index of 0 means "no preference" and becomes the first row after the leading unsynced rows,
  * or row 0 when every row is unsynced.
  * So row 0 cannot be focused explicitly while it has SYNC_FLAG "N". The selected index is stored
  * even when no iterator binding is found.
  */
 public void setFocus(int index){
  if(index==0){
   index=findSelectableIndex();
   if(index>=this.getRows().size()){
    index=0;
   }
  }

  AmxIteratorBinding ib = null;
  // If the lookup or the cast throws, the binding cached by setBindingObject or initEditPci is
  // used instead.
  try{
   Object o = AdfmfJavaUtilities.getELValue("#{bindings.pcilistIterator}");
   ib = (AmxIteratorBinding) o;
  }catch(Exception e){
   ib = aib;
  }

  if (ib != null )  {
   if(!this.getRows().isEmpty()){
    // The iterator is refreshed before its current index is set so it reflects the rows just
    // loaded.
    ib.refresh();
    ib.getIterator().setCurrentIndexWithKey(index);
    this.highlightPciList(index);
   }else{
    ib.refresh();
   }
  }
  setSelectedPciIndex(index);
 }

 public void highlightPciList(int index) {
  // The page value is given a one-element array holding the index, not a bare integer.
  AdfmfJavaUtilities.setELValue("#{pageFlowScope.pcisSelectedRow}", new Object[] { index });
 }

 /**
  * Resets the selection to row 0 and caches the list iterator binding for setFocus to fall back
  * on.
  */
 public void setBindingObject(){
  highlightPciList(0);
  setSelectedPciIndex(0);
  Object o = AdfmfJavaUtilities.getELValue("#{bindings.pcilistIterator}");
  aib = (AmxIteratorBinding) o;
 }

    /**
     * Starts from the where clause Pci builds for the criteria, then adds the status filter and
     * the type filter, doubling single quotes so a type of A'B becomes cmmTypeCode='A''B'. Rows
     * are ordered by SYNC_FLAG descending, then by the chosen sort, and capped at 100. Afterwards
     * the first row loads its child data, refresh (which also calls setFocus(0)) runs only when
     * asked, and the filter colour is recomputed.
     */
    public void searchRows(String criteria, boolean refresh) {
      Pci p = new Pci();
      String where = p.accessSearchCriteriaWhereStatement(criteria);
       if ( this.getStatusFilterCodes()!=null && !this.getStatusFilterCodes().isEmpty() ){
        where = where + " AND "+p.getMultiFilterSql("CmmPrepostStatCode", this.getStatusFilterCodes());
       }
   if ( getFilterType() != null && !"".equals(getFilterType()) ){  
    where = where + " AND cmmTypeCode='"+getFilterType().replace("'", "''")+"' ";
   } 
   //modify the orderBy filter
   String newOrderByFilter = " SYNC_FLAG Desc, ";
   
   where = where + " ORDER BY "+newOrderByFilter+getFilterSortby();
      where = where+" limit 100";
   String sql = p.accessSelectSql(p.tableName(), isFilterAtt(), getFieldDefList());
      if ( isFilterAtt() ) {
          // With the attachment filter on, removing "LEFT OUTER" turns the outer join into an
          // inner join, so only rows with a matching joined record are returned.
          sql = sql.replace("LEFT OUTER", "");
              }
      setRows(loadRowsUsingSelectStatement(sql+where));
      if (getRows().size() > 0) {
         getRow(0).selectChild();
      }
      if (refresh) refresh();
      setFilterColor(accessFilterColor(criteria));
    }
 
    /**
     * Reloads the field definitions, then loads the rows whose CmmOraseq matches. Unlike
     * searchRows it adds no status or type filter, ordering or limit, and it sets the default
     * focus before the first row loads its children.
     */
    public void selectByOraseq( Long oraseq ) {
      searchFieldDef(OBJECT_TYPE,true);
      Pci p = new Pci();
      String where = p.accessSearchCriteriaWhereStatement("");
      where = where + " AND CmmOraseq = "+ oraseq;
      String sql = p.accessSelectSql(p.tableName(), isFilterAtt(), getFieldDefList());
      if ( isFilterAtt() ) {
          sql = sql.replace("LEFT OUTER", "");
      }
      setRows(loadRowsUsingSelectStatement(sql+where));
      setFocus(0);
      
      if (getRows().size() > 0) {
         getRow(0).selectChild();
      }
    } 
    
    
    public void sendReportEmail(){
        
       // These lookups run outside the try block, so selectedPciIndex must point at an existing
       // row or the exception reaches the caller.
       long objOraseq = getRows().get(getSelectedPciIndex()).getCmmOraseq();
     String objectTypeFileName = "PCI";
     String objectId = getRows().get(getSelectedPciIndex()).getCmmCode();
     String subType = null;
        
     ArrayList reportParamList = generateReportParameters();
        
     try{
           List pnames = new ArrayList();
           List params = new ArrayList();
           List ptypes = new ArrayList();
     
           // Names, values and types are parallel lists; their order must match the parameters of
           // the ReportService data control's showEmailReportFeature.
           pnames.add("objectType");
           pnames.add("subType");
           pnames.add("objectOraseq");
           pnames.add("reportParamList");
           pnames.add("objectTypeFileName");
           pnames.add("objectId");
           
           params.add(OBJECT_TYPE);
           params.add(subType);
           params.add(objOraseq);
           params.add(reportParamList);
           params.add(objectTypeFileName);
           params.add(objectId);
           
           ptypes.add(String.class);
           ptypes.add(String.class);
           // Declared as primitive long to match objOraseq, which is boxed when added to params.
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
     * Builds five report parameters from the selected row and the current project; the project
     * oraseq becomes a string by concatenation.
     */
    ArrayList<ReportParameter> generateReportParameters(){
 
     Pci pci = getRows().get(getSelectedPciIndex());
     ArrayList<ReportParameter> paramList = new ArrayList<ReportParameter>();
 
     ReportParameter rp1 = new ReportParameter ("P_COMP_CODE", pci.getCmmCompCode());
     paramList.add(rp1);
 
     ReportParameter rp3 = new ReportParameter ("P_CHG_CODE", pci.getCmmCode());
     paramList.add(rp3);
 
     ReportParameter rp4 = new ReportParameter ("P_JOB_CODE", pci.getCmmJobCode());
     paramList.add(rp4);
 
     ReportParameter rp6 = new ReportParameter ("P_PROJ_ORASEQ", pci.getCmmProjOraseq()+"");
     paramList.add(rp6);

     String projectCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCode();
     ReportParameter rp7 = new ReportParameter ("P_PROJ_CODE", projectCode);
     paramList.add(rp7);
 
     return paramList;
    }
    
    /**
     * Any failure looking up the binding is ignored, leaving the previously cached aib in place.
     */
    public void initEditPci(){
          try{
            Object o = AdfmfJavaUtilities.getELValue("#{bindings.pcilistIterator}");
            aib = (AmxIteratorBinding) o;
          }catch(Exception e){
          }
        if(currJobCode == null){
                currJobCode=ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getJobCode();
        }
    }
        
        
 /**
  * Overwrites thePci with the data of the row at index.
  */
 public void setUpEditPci(int index,Pci thePci){
  thePci.copyFrom(getRows().get(index));  
 }

public void goToCreatePci(Pci thePCI){
     
        // Setting -1 first makes savePci treat the later save as an insert.
        setSelectedPciIndex(-1);

        initEditPci();
        setEditPci(new Pci());

        editPci.copyFrom(thePCI);
        // When the copy brought attachments along, they are cleared and replaced by the attachment
        // list of thePCI.
        if(!getEditPci().getAttachmentsService().getRows().isEmpty()){
            getEditPci().getAttachmentsService().clearRows();
            getEditPci().getAttachmentsService().getAttachments().addAll(thePCI.getAttachmentsService().getAttachments());
        }
    
        // Field definitions are reloaded, then one custom field per definition is built holding
        // its default value; these replace any custom fields copied from thePCI.
        searchFieldDef(OBJECT_TYPE , true);     
        ArrayList<CustomField> customFields = new ArrayList<CustomField>();
    
        for(int i = 0; i < this.getFieldDefList().size(); i++){
                FieldDef fd = this.getFieldDefList().get(i);
                CustomField customField = new CustomField();
                customField.setValue(fd.getDefaultValue()); 
                customField.setFieldDef(fd);
                customFields.add(customField);
        }
        getEditPci().setCustomFields(customFields); 
}
    
 //Method to copy data into editPci if user clicks on edit button
 
 public void goToEditPci(Pci thePCI){
  // Copies the selected row into a new editPci and loads its children, then adds the attachments
  // held by thePCI.
  initEditPci();
  
  setEditPci(new Pci());

  editPci.copyFrom(getRows().get(getSelectedPciIndex()));
  editPci.selectChild();
  // Changes thePCI's attachment objects themselves, stamping each with editPci's oraseq before the
  // same objects are appended to editPci.
  thePCI.getAttachmentsService().getAttachments().forEach(u -> u.setSysrdObjectOraseq(getEditPci().getCmmOraseq()));
  getEditPci().getAttachmentsService().getAttachments().addAll(thePCI.getAttachmentsService().getAttachments());
    
  // Marks the copy as an existing record rather than a new one.
  editPci.setNewFlag(false);
       
 }


 public void setDetailVendorLov(PmVendors detailVendorLov) {
  PmVendors oldDetailVendorLov = this.detailVendorLov;
  this.detailVendorLov = detailVendorLov;
  this.propertyChangeSupport.firePropertyChange("detailVendorLov", oldDetailVendorLov, detailVendorLov);
 }

 public PmVendors getDetailVendorLov() {
  return detailVendorLov;
 }

 public void setDetailContractLov(Scmasts detailContractLov) {
  Scmasts oldDetailContractLov = this.detailContractLov;
  this.detailContractLov = detailContractLov;
  this.propertyChangeSupport.firePropertyChange("detailContractLov", oldDetailContractLov, detailContractLov);
 }

 public Scmasts getDetailContractLov() {
  return detailContractLov;
 }

 public void setDetailJobLov(JcJobs detailJobLov) {
  JcJobs oldDetailJobLov = this.detailJobLov;
  this.detailJobLov = detailJobLov;
  this.propertyChangeSupport.firePropertyChange("detailJobLov", oldDetailJobLov, detailJobLov);
 }

 public JcJobs getDetailJobLov() {
  return detailJobLov;
 }



 public void setRfqContactLov(Pmprqcontacts rfqContactLov) {
  Pmprqcontacts oldRfqContactLov = this.rfqContactLov;
  this.rfqContactLov = rfqContactLov;
  this.propertyChangeSupport.firePropertyChange("rfqContactLov", oldRfqContactLov, rfqContactLov);
 }

 public Pmprqcontacts getRfqContactLov() {
  return rfqContactLov;
 }

 /**
  * Runs the upload job only when a connection is available; offline the call does nothing, and
  * exceptions are printed, not thrown.
  */
 public void uploadPci(Pci thePci) {
        try {
        if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
                ApplicationManager.getCurrentApplicationManager().executeJob(thePci.generateJob(false, this.getFieldDefList()));
        }
        } catch ( Exception e ) {
                   e.printStackTrace();
        }
}

        /**
         * This method splits between updating or adding
         */
        public String savePci(){
            // The return values are navigation outcomes: "toLog" after a create, "__back" after an
            // update, and "" when the save fails so the page stays put.
            int index = getSelectedPciIndex();
            //create a new one
            if ( index < 0 ) {
                // A new oraseq is requested before saving so the inserted record has its key when
                // stored.
                getEditPci().setCmmOraseq(ApplicationManager.getCurrentApplicationManager().requestOraseq());
                
                if ( !getEditPci().savePci(true) ) {
                } else { 
                    addRow(0,getEditPci(),true);
                    // getPcis sorts the rows before element 0 is read, so this loads children for
                    // the first row in sorted order.
                    getPcis()[0].selectChild();
                    try {
                     List pnames = new ArrayList();
                     List params = new ArrayList();
                     List ptypes = new ArrayList();
                     pnames.add("index");
                     params.add(0);
                     ptypes.add(int.class);
                     
                     // Calls setFocus through the Pcis data control with index 0, which setFocus
                     // treats as the first selectable row.
                     AdfmfJavaUtilities.invokeDataControlMethod("Pcis", null, "setFocus", pnames, params, ptypes);
                    } catch (Exception e) {
                     e.printStackTrace();
                    }
                setIsEditPCI(false);
                return "toLog";
                }
            //UPDATE else do update
            } else {
                if ( !getEditPci().savePci(false) ) {
                } else {
                    // The list row at the same index receives the saved values, is focused, and
                    // reloads its children.
                    getRow(index).copyFrom(getEditPci());
                    setFocus(index);
                    getRow(index).selectChild();
                    setIsEditPCI(false);
                    return "__back";
                }    
            }
            return "";
        }
 

    /**
     * After the base refresh the default focus rule is applied again through setFocus(0).
     */
    @Override
    public void refresh() {
     super.refresh();
        setFocus(0);
    }


    /**
     * Returns an empty string only when criteria, status codes and type filter are all empty, the
     * sort is the default and the attachment filter is off; any other state returns the style
     * string so the page can show a filter is active.
     */
    public String accessFilterColor(String criteria) {
     if ( isEmpty(criteria) && this.getStatusFilterCodes().isEmpty() && isEmpty(this.getFilterType()) && "CmmRefDate DESC".equals(this.getFilterSortby()) && !this.isFilterAtt() ) {
             return "";
     } else {
          return "color:#3cba54;";
     }
    }

          /**
           * Only null and "" count as empty; a string of spaces does not.
           */
          public static boolean isEmpty(String val){
              if ( val == null || "".equals(val) ) {
                      return true;
              } else return false;
          }  
    public void addPropertyChangeListener(PropertyChangeListener l) {
          this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
          this.propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Finds the list row by the old record's entity key, updates its fields and attachments from
     * the new record, and does nothing when no row matches. Exceptions are printed to standard
     * output, not thrown.
     */
    public void updateOldFromNew(Pci oldPci,Pci newPci) {
      try {
              Pci thePci = getRow(oldPci.accessEntityKey() );
                  if ( thePci != null ) {
                          thePci.updatePci(newPci);  
                                  thePci.getAttachmentsService().updateAttachments(oldPci.getAttachmentsService(), newPci.getAttachmentsService());
                          getIndexOf(thePci);
                  }
              } catch (Exception e) {
                  System.out.println("****************** Update Issue Exception **********************");
                  e.printStackTrace(System.out);
                  System.out.println("****************** Update Issue Exception **********************");
              }
          }


 public void setSelectedPciIndex(int selectedPciIndex) {
  int oldSelectedPciIndex = this.selectedPciIndex;
  this.selectedPciIndex = selectedPciIndex;
  this.propertyChangeSupport.firePropertyChange("selectedPciIndex", oldSelectedPciIndex, selectedPciIndex);
 }

 public int getSelectedPciIndex() {
  return selectedPciIndex;
 }



       /**
        * First marks the record locally with SYNC_FLAG 'N' and waits for that update, then builds
        * the sync job and runs and waits for it only when online, so offline the record keeps its
        * 'N' flag. Exceptions go to the caller.
        */
       public void markRecordToSync(Pci theEntity) throws Exception {
        Future f = theEntity.updateRow(" SYNC_FLAG = 'N' ", " WHERE CmmOraseq = "+theEntity.getCmmOraseq());
        if ( f != null ) {
           f.get();
        }
        Job theJobToExec = theEntity.generateJob(true);
        if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {
               f= ApplicationManager.getCurrentApplicationManager().executeJob(theJobToExec);
            if ( f != null ) {
              f.get();
            }
        }
       }
       
             public String getObjectType(){
        return OBJECT_TYPE;
       }

  /**
   * indexList holds comma-separated row indexes into the DocumentService data control, e.g. "0,2"
   * adds two attachments. Each document is looked up again by oraseq and revision and attached to
   * editPci only, so the caller must save editPci. A token that is not a number throws
   * NumberFormatException.
   */
  public void selectAttachmentDocument(String indexList) {
 
          DocumentService documents = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
 
          StringTokenizer tokenizer = new StringTokenizer(indexList, ",");
          while (tokenizer.hasMoreTokens()) {
 
              String indexToken = tokenizer.nextToken();
 
              long docOraseq = documents.getRows().get(Integer.parseInt(indexToken)).getPmdOraseq();
 
              int revNum = documents.getRows().get(Integer.parseInt(indexToken)).getPmdRevNum();
 
              DocumentService documentService = new DocumentService();
              DocumentEntity document = documentService.searchDocumentAndRevision(String.valueOf(docOraseq), revNum);
 
              Attachment attachment = new Attachment(editPci.getCmmOraseq(),"PMCHGM",  document);
 
              editPci.getAttachmentsService().addRow(attachment);
 
          }
 
      }

 public void setSelectedDocument(String indexList_) {
  final String NAVIGATE_BACK_TO_SOURCE_VIEW_KEY = "#{pageFlowScope.selectDocumentBackNavigation}"; 
  // A new record with no oraseq yet, or an open edit, only gets the attachments on editPci and
  // returns to the PCI form. Otherwise the selected row is copied, the attachments are added and
  // saved right away, and the result is copied back before returning to the log.
  if((getSelectedPciIndex() < 0 && editPci.getCmmOraseq() == 0) || isEditPCI){
   selectAttachmentDocument(indexList_);
   AdfmfJavaUtilities.setELValue(NAVIGATE_BACK_TO_SOURCE_VIEW_KEY, "toPci");
  }else{
   setEditPci(new Pci());
   editPci.copyFrom(getRows().get(getSelectedPciIndex()));
   editPci.selectChild();
   selectAttachmentDocument(indexList_);  
   editPci.savePci(false);
   editPci.selectChild();
   // Indexes into the sorted array from getPcis, so this relies on the selected index matching
   // that order.
   getPcis()[getSelectedPciIndex()].copyFrom(getEditPci());
   getPcis()[getSelectedPciIndex()].selectChild();
   AdfmfJavaUtilities.setELValue(NAVIGATE_BACK_TO_SOURCE_VIEW_KEY, "toPciLog");
  }
 }

 public void setFilterColor(String filterColor) {
  String oldFilterColor = this.filterColor;
  this.filterColor = filterColor;
  this.propertyChangeSupport.firePropertyChange("filterColor", oldFilterColor, filterColor);
 }

 public String getFilterColor() {
  return filterColor;
 }

 /**
  * Saves editPci as an update, then copies it into the selected row and reloads that row's
  * children.
  */
 public void save(){
  editPci.savePci(false);
  getRow(getSelectedPciIndex()).copyFrom(getEditPci());
  getRow(getSelectedPciIndex()).selectChild();
 }

 /**
  * Takes a fresh copy of the selected row, removes the attachment at index from the copy, saves it
  * and copies it back into the list row.
  */
 public void removeAttachmentAndSavePci(int index){
        setEditPci(new Pci());
        editPci.copyFrom(getRows().get(getSelectedPciIndex()));
        editPci.selectChild();
  editPci.getAttachmentsService().removeAttachment(index);
  editPci.savePci(false);
  getRow(getSelectedPciIndex()).copyFrom(getEditPci());
  getRow(getSelectedPciIndex()).selectChild();
 }


 /**
  * Starts choosing an attachment for a fresh copy of the selected row; unlike
  * removeAttachmentAndSavePci it does not copy the result back into the list, and it only
  * refreshes the edit binding.
  */
 public void selectAttachmentAndSavePci(){
        setEditPci(new Pci());
        editPci.copyFrom(getRows().get(getSelectedPciIndex()));
        editPci.selectChild();
  editPci.getAttachmentsService().selectAttachment(editPci.getCmmOraseq(), editPci.getCmmCode(),"PMCHGM",true);
  refreshBindings();
 }

 /**
  * Same flow as selectAttachmentAndSavePci, but the attachment comes from the capture path of the
  * attachments service.
  */
 public void captureAttachmentAndSavePci(){
        setEditPci(new Pci());
        editPci.copyFrom(getRows().get(getSelectedPciIndex()));
        editPci.selectChild();
  editPci.getAttachmentsService().captureAttachment(editPci.getCmmOraseq(), editPci.getCmmCode(), "PMCHGM", true);
  refreshBindings();
 }

    /**
     * If the binding is missing or the refresh fails, only a message is printed.
     */
    public void refreshBindings() {
        try {
           Object o = AdfmfJavaUtilities.getELValue("#{bindings.editPciIterator}");
           AmxIteratorBinding ib = (AmxIteratorBinding) o;
           ib.refresh();
        } catch ( Exception e ) {
                System.out.println(
    " Exception "+  "#{bindings.editPciIterator}" );
       }
    }    
 
 /**
  * Reloads the list from local storage with empty criteria, the same as the end of pullToRefresh
  * but without syncing.
  */
 public void updatePcisLog(){
  setSearchCriteria("");
  this.searchRows("");
  UpdatesAvailable = false;
 }
}
