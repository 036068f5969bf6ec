/*
 * Backs the drawings pages. It decides whether the drawings module is initialized by checking for
 * a per-project state file, then builds and submits a chain of initialization tasks. It also
 * passes filter and search input on to the document data controls. Six filter selections are kept
 * as Object arrays that start as "all". The filterLov value-change handlers turn the chosen
 * indexes into filter codes, send them to DocumentTypeService, then call searchDrawings to reload.
 * Setters fire changes through one shared PropertyChangeSupport. When the task flow is left,
 * editMode and objectType decide whether pending annotations are saved or the edited record's
 * related objects are updated.
 */
package beans;

import ca.obnelio.field.mobile.application.ExecutableTasks;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.documentType.bean.FilterCode;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Service.DocumentService;
import ca.obnelio.pm.field.drawings.DrawingsManager;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawingCurrentSet;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawingFiles;
import ca.obnelio.pm.field.drawings.tasks.DownloadDrawings;
import ca.obnelio.pm.field.drawings.tasks.LoadDrawings;
import ca.obnelio.pm.field.drawings.tasks.LoadDrawingsAndPlaceholders;
import ca.obnelio.pm.field.drawings.tasks.MarkAllDrawingsDownloaded;
import ca.obnelio.pm.field.drawings.tasks.NavigateToLog;
import ca.obnelio.pm.field.drawings.tasks.UpdateDrawingsFilters;
import ca.obnelio.pm.field.filepresenter.PendingAnnotationsHelper;
import ca.obnelio.pm.field.issues.dataControl.IssueService;
import ca.obnelio.pm.field.punchlists.service.PunchlistService;
import ca.obnelio.pm.field.rfi.service.RfiService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.amx.event.SelectionEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.bindings.dbf.AmxAttributeBinding;
import oracle.adfmf.bindings.dbf.AmxIteratorBinding;
import oracle.adfmf.bindings.iterator.BasicIterator;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DrawingsBean {
    /**
     * Name of the per-project state file whose existence isModuleInitialized treats as meaning the
     * module is initialized.
     */
    public final static String ALL_DRAWINGS_DOWNLOADED = "allDrawingsDownloaded";
    /**
     * State file name that isCanDisplayDrawingLog looks up for the default project.
     */
    public final static String FIRST_DRAWINGS_DOWNLOADED = "firstDrawingsDownloaded";

    /**
     * Chain built by getDrawingsModuleInitializationTasks and stored here by
     * submitInitializationTasks when it is handed to the ApplicationManager.
     */
    private ExecutableTasks moduleInitializationTasks;
    /**
     * Selected row indexes for the six filter lists, one field per filterLov binding; a single
     * "all" entry means no selection, both at construction and when handleSelectManyAllChoice
     * returns null.
     */
    private Object[] selectedIndexesInField1;
    private Object[] selectedIndexesInField2;
    private Object[] selectedIndexesInField3;
    private Object[] selectedIndexesInField4;
    private Object[] selectedIndexesInField5;
    private Object[] selectedIndexesInField6;
    /**
     * isModuleInitialized does not read this field; it checks the state file on every call.
     */
    private boolean moduleInitialized;
    private String initializationTask;
    /**
     * Error text for the initialization page; isConnectionAvailable writes it through EL when the
     * device is offline.
     */
    private String drawingsInitError;
    /**
     * Shared by every setter; if setPropertyChangeSupport swaps it, listeners registered on the
     * previous instance no longer receive events.
     */
    private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Chooses the branch in drawingsTFAfterListener; false by default, so leaving the flow saves
     * pending annotations.
     */
    private boolean editMode;
    /**
     * Compared with "DMISSUE", "PMRFI" and "PMPLI" in drawingsTFAfterListener; in edit mode any
     * other value, including null, makes that listener do nothing.
     */
    private String objectType;

    
    /**
     * Each filter starts as the single "all" entry, the same value updateSelectedIndexesAndValues
     * restores when the selection comes back null.
     */
    public DrawingsBean() {
        selectedIndexesInField1 = new Object[1];
        selectedIndexesInField1[0] = "all";
        selectedIndexesInField2 = new Object[1];
        selectedIndexesInField2[0] = "all";
        selectedIndexesInField3 = new Object[1];
        selectedIndexesInField3[0] = "all";
        selectedIndexesInField4 = new Object[1];
        selectedIndexesInField4[0] = "all";
        selectedIndexesInField5 = new Object[1];
        selectedIndexesInField5[0] = "all";
        selectedIndexesInField6 = new Object[1];
        selectedIndexesInField6[0] = "all";
        editMode = false;
    }
    
    public boolean isDrawingsFeature() {
        // Compares the running feature's id with the drawings feature id; isLoadJustFromDb asks
        // ApplicationManager for a similar answer instead of calling this.
        return AdfmfJavaUtilities.getFeatureId().equals("ca.obnelio.pm.field.drawings");
    }

    public void setModuleInitialized(boolean moduleInitialized) {
        this.moduleInitialized = moduleInitialized;
    }

    /**
     * Resolves the authenticated user's default project, then reports whether that project's
     * ALL_DRAWINGS_DOWNLOADED state file exists; the result can change between calls as the file
     * appears.
     */
    public boolean isModuleInitialized() {
       ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
		String projectOraseq = appMng.getTheAuthenticatedUser().getDefaultProjectOraseq();
		File file = appMng.getProjectModuleStateJsonFile(projectOraseq, ALL_DRAWINGS_DOWNLOADED);
		boolean isInitialized = file.exists();
		return isInitialized;
    }

	/**
	 * Puts the result of isModuleInitialized into the EL value #{pageFlowScope.drawingsInitialized}.
	 */
	public void moduleInitializedELSetting() {
		 boolean isInitialized = isModuleInitialized();
		 AdfmfJavaUtilities.setELValue("#{pageFlowScope.drawingsInitialized}", isInitialized);
		 // Flushing pushes the new pageFlowScope value to the page at once so bound components see
		 // it.
		 AdfmfJavaUtilities.flushDataChangeEvent();
	}

	/**
	 * Determines if the drawings log can be displayed. Currently always returns false.
	 */
	public boolean isCanDisplayDrawingLog() {
		ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
		String projectOraseq = appMng.getTheAuthenticatedUser().getDefaultProjectOraseq();
		appMng.getProjectModuleStateJsonFile(projectOraseq, FIRST_DRAWINGS_DOWNLOADED);
		return false;
	}

	public boolean isConnectionAvailable() {
		// When offline, the error text is written through the page-flow bean's EL path, which goes
		// through setDrawingsInitError and fires its property change.
		if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
			AdfmfJavaUtilities.setELValue("#{pageFlowScope.DrawingsBean.drawingsInitError}", "No connection available. Tap on button to restart download.");
			AdfmfJavaUtilities.flushDataChangeEvent();
		}
		// The returned value comes from a second call to isConnectionAvailable, not from the check
		// above.
		return ApplicationManager.getCurrentApplicationManager().isConnectionAvailable();
	}

	/**
	 * Loads the drawings document type and calculates the total number of drawings.
	 */
    public void drawingsTaskFlowInit() {
		// Each data control call takes three lists matched by position: parameter names, values
		// and Java types.
		try {
			 List pnames = new ArrayList();
			 List params = new ArrayList();
			 List ptypes = new ArrayList();
			 pnames.add("typeCode");
			 params.add(DocumentTypeService.DRAWINGS_DOC_TYPE);
			 ptypes.add(String.class);
			 // Passes the drawings document type code as the single "typeCode" argument.
			 AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "clearAndLoadDocumentType",
			                    pnames, params, ptypes);	     
			
			 // This method takes no parameters, so three empty lists are passed.
			 AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "calculateTotalNumberOfDrawings",
			                    new ArrayList(), new ArrayList(), new ArrayList());
			
		} catch (Exception e) {
			// A failure in either call is only printed between marker lines; the task flow carries
			// on.
			System.out.println("************** EXCEPTION drawingsTaskFlowInit **************");
			e.printStackTrace();
			System.out.println("************** EXCEPTION drawingsTaskFlowInit **************");
		}
    }
    
	public void initializeDrawingsModule() {
	}

    public void submitInitializationTasks() {
        // Clears the DrawingsManager current files for INIT_MODE before the new chain is built and
        // submitted.
        DrawingsManager.clearCurrentFiles(ExecutionMode.INIT_MODE);
        moduleInitializationTasks = getDrawingsModuleInitializationTasks();
        ApplicationManager.getCurrentApplicationManager().submitTasks(moduleInitializationTasks);
    }


    /**
     * Creates a sliding window with a fixed name and shows it, then hides it.
     */
    public void showTempSlidingWindow() {
        // Runs on its own thread so the caller returns at once; any failure is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.pdfWebViewer");
                    
                    AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
                    options.setDirection("right");
                    options.setStyle("overlaid");
                    options.setAnimationStyle("slide_in");
                    options.setLayoutPriority("horizontal");
                    options.setDuration(1L);
                    // Options give a right-side overlaid window with duration 1 and size "1%".
                    options.setSize("1%");
                    
                    AdfmfSlidingWindowUtilities.show(id, options);
                    // Hide follows show directly on the same thread, so the window is on screen
                    // only briefly.
                    AdfmfSlidingWindowUtilities.hide(id);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }  
            }
        }.start();
    }
    
    public void goToDrawingsFeature() {
        // The current feature id is captured before switching so that feature can be reset after
        // control moves to the drawings feature.
        String currentFeature = AdfmfJavaUtilities.getFeatureId();
        AdfmfContainerUtilities.gotoFeature("ca.obnelio.pm.field.drawings");
        AdfmfContainerUtilities.resetFeature(currentFeature, false);
    }
    
    public void afterDrawingsInitTF() {
        // Gallery mode is set first, so it is applied even if the service calls below fail.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.viewMode}", "gallery-mode"); 
        try {
            Boolean isDowloadCompleteObj = (Boolean)AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "isDrawingsDownloadComplete", new ArrayList(), new ArrayList(), null);
            Integer totalDrawings = (Integer)AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "getNumberOfDrawingsToBeDownloaded", new ArrayList(), new ArrayList(), null);
            // A null from isDrawingsDownloadComplete throws on unboxing, which the catch prints,
            // so no notification is shown then; otherwise the count of drawings still to download
            // goes to the showDrawingProgressNotification JavaScript function.
            if (!isDowloadCompleteObj) {
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "showDrawingProgressNotification", new Object[] {totalDrawings.intValue()});
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

	public static boolean isLoadJustFromDb() {
		// True when the running feature is not the drawings feature;
		// getDrawingsModuleInitializationTasks then loads from the local database only and adds no
		// download tasks.
		return !ApplicationManager.isDrawingsFeature();
	}

    /**
     * Builds the "drawingsModuleInit" chain from three cases: outside the drawings feature it
     * loads and navigates to the log; inside it with downloads incomplete it adds six load and
     * download tasks; otherwise it loads and navigates. The chain is always returned, even when a
     * step fails.
     */
    private ExecutableTasks getDrawingsModuleInitializationTasks() {
        ExecutableTasks init = new ExecutableTasks(("drawingsModuleInit"));
        try {
            // The chain carries the current feature context.
            init.setTheFeatureContext(AdfmfJavaUtilities.getFeatureContext());
            try {
                List names1 = new ArrayList();
                List vals1 = new ArrayList();
                List types1 = new ArrayList();
                // If this call throws, the warning is printed and the tasks are still added below.
                try {
                    // Runs before the branch below so that later download tasks can report
                    // progress to the monitor.
                    AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "initMonitorFromLocalStorage", names1, vals1, types1);
                } catch (Exception e) {
                    System.out.println("WARNING DrawingsDownloadService data control is null, the drawing log will not be updated as the download progresses.");
                    e.printStackTrace();
                }

            // Outside the drawings feature, DocumentService is told to show drawings from the
            // database without download progress; if getting the provider fails, the two tasks are
            // still added.
            if(isLoadJustFromDb() ){
            	 try {
                     DocumentService dService = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
                     dService.setShouldShowDrawingsJustFromDb(true);
                     dService.setShouldShowDownloadProgress(false);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
            	 
            	 init.addExecutableTask(new LoadDrawings(ExecutionMode.INIT_MODE));
                 init.addExecutableTask(new NavigateToLog(ExecutionMode.INIT_MODE));
            } else {
                boolean isDowloadComplete = false;
                List names2 = new ArrayList();
                List vals2 = new ArrayList();
                List types2 = new ArrayList();
                // Example: FALSE gives the six-task branch; TRUE or null both give the
                // load-and-navigate branch, because the check needs a non-null false.
                Boolean isDowloadCompleteObj = (Boolean)AdfmfJavaUtilities.invokeDataControlMethod("DrawingsDownloadService", null, "isDrawingsDownloadComplete", names2, vals2, types2);

                if(isDowloadCompleteObj != null && !isDowloadCompleteObj.booleanValue()){
                	
                    // Order matters: placeholders load first, then the current set, drawings and
                    // files download, then everything is marked downloaded, and filters are
                    // updated last.
                    init.addExecutableTask(new LoadDrawingsAndPlaceholders(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new DownloadDrawingCurrentSet(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new DownloadDrawings(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new DownloadDrawingFiles(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new MarkAllDrawingsDownloaded(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new UpdateDrawingsFilters(ExecutionMode.INIT_MODE));
                    
                } else {
                	
                    try {
                        DocumentService dService = (DocumentService)AdfmfJavaUtilities.getDataControlProvider("DocumentService");
                        // Downloads are complete, so progress is hidden before the plain load.
                        dService.setShouldShowDownloadProgress(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    init.addExecutableTask(new LoadDrawings(ExecutionMode.INIT_MODE));
                    init.addExecutableTask(new NavigateToLog(ExecutionMode.INIT_MODE));
                }

           } } catch (Exception e) {
                // If the completeness call or any task construction throws, tasks already added
                // stay and the partial chain is returned.
                System.out.println("WARNING DrawingsDownloadService data control is null, the drawing log will not be updated as the download progresses.");
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("ERROR initializing drawings module");
            e.printStackTrace(); 
        }
        // May be empty when a failure happens before any task is added.
        return init;
    }


    public void selectDrawingLog(SelectionEvent selectionEvent) {

    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this._propertyChangeSupport.removePropertyChangeListener(l);
    }
    
    public void setSelectedIndexesInField(Object[] selectedIndexes, int filterIndex) {
        // Indexes 1 to 6 map to the matching setter; any other value is ignored.
        switch (filterIndex) {
            case 1:
                setSelectedIndexesInField1(selectedIndexes);
                break;
            case 2:
                setSelectedIndexesInField2(selectedIndexes);
                break;
            case 3:
                setSelectedIndexesInField3(selectedIndexes);
                break;
            case 4:
                setSelectedIndexesInField4(selectedIndexes);
                break;
            case 5:
                setSelectedIndexesInField5(selectedIndexes);
                break;
            case 6:
                setSelectedIndexesInField6(selectedIndexes);
                break;
        }
    }

    public void setSelectedIndexesInField1(Object[] selectedIndexesInField1) {
        Object[] oldselectedIndexesInField1 = this.selectedIndexesInField1;
        this.selectedIndexesInField1 = selectedIndexesInField1;
        // Firing the change lets the bound select-many list refresh; fields 2 to 6 follow the same
        // pattern under their own property names.
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField1", oldselectedIndexesInField1, selectedIndexesInField1);
    }

    public Object[] getSelectedIndexesInField1() {
        return selectedIndexesInField1;
    }

    public void setSelectedIndexesInField2(Object[] selectedIndexesInField2) {
        Object[] oldselectedIndexesInField2 = this.selectedIndexesInField2;
        this.selectedIndexesInField2 = selectedIndexesInField2;
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField2", oldselectedIndexesInField2, selectedIndexesInField2);
    }

    public Object[] getSelectedIndexesInField2() {
        return selectedIndexesInField2;
    }

    public void setSelectedIndexesInField3(Object[] selectedIndexesInField3) {
        Object[] oldselectedIndexesInField3 = this.selectedIndexesInField3;
        this.selectedIndexesInField3 = selectedIndexesInField3;
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField3", oldselectedIndexesInField3, selectedIndexesInField3);
    }

    public Object[] getSelectedIndexesInField3() {
        return selectedIndexesInField3;
    }

    public void setSelectedIndexesInField4(Object[] selectedIndexesInField4) {
        Object[] oldselectedIndexesInField4 = this.selectedIndexesInField4;
        this.selectedIndexesInField4 = selectedIndexesInField4;
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField4", oldselectedIndexesInField4, selectedIndexesInField4);
    }

    public Object[] getSelectedIndexesInField4() {
        return selectedIndexesInField4;
    }

    public void setSelectedIndexesInField5(Object[] selectedIndexesInField5) {
        Object[] oldselectedIndexesInField5 = this.selectedIndexesInField5;
        this.selectedIndexesInField5 = selectedIndexesInField5;
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField5", oldselectedIndexesInField5, selectedIndexesInField5);
    }

    public Object[] getSelectedIndexesInField5() {
        return selectedIndexesInField5;
    }

    public void setSelectedIndexesInField6(Object[] selectedIndexesInField6) {
        Object[] oldselectedIndexesInField6 = this.selectedIndexesInField6;
        this.selectedIndexesInField6 = selectedIndexesInField6;
        this._propertyChangeSupport.firePropertyChange("selectedIndexesInField6", oldselectedIndexesInField6, selectedIndexesInField6);
    }

    public Object[] getSelectedIndexesInField6() {
        return selectedIndexesInField6;
    }

    public void updateSelectedIndexesAndValuesInField1(ValueChangeEvent valueChangeEvent) {
        // One handler per filter list, each passing its fixed index to the shared method.
        updateSelectedIndexesAndValues(valueChangeEvent, 1);
    }

    public void updateSelectedIndexesAndValuesInField2(ValueChangeEvent valueChangeEvent) {
        updateSelectedIndexesAndValues(valueChangeEvent, 2);
    }

    public void updateSelectedIndexesAndValuesInField3(ValueChangeEvent valueChangeEvent) {
        updateSelectedIndexesAndValues(valueChangeEvent, 3);
    }

    public void updateSelectedIndexesAndValuesInField4(ValueChangeEvent valueChangeEvent) {
        updateSelectedIndexesAndValues(valueChangeEvent, 4);
    }

    public void updateSelectedIndexesAndValuesInField5(ValueChangeEvent valueChangeEvent) {
        updateSelectedIndexesAndValues(valueChangeEvent, 5);
    }

    public void updateSelectedIndexesAndValuesInField6(ValueChangeEvent valueChangeEvent) {
        updateSelectedIndexesAndValues(valueChangeEvent, 6);
    }
    
    /**
     * Turns a select-many change into row indexes for the bean and filter codes for
     * DocumentTypeService, then reloads the drawings. The codes list stays empty when "all" is
     * chosen or no row resolves.
     */
    public void updateSelectedIndexesAndValues(ValueChangeEvent valueChangeEvent, int filterIndex) {
        List<String> filterCodes = new ArrayList<>();
        // The binding name is built from the index, e.g. filterIndex 3 reads
        // #{bindings.filterLov3}.
        AmxAttributeBinding codeList = (AmxAttributeBinding) AdfmfJavaUtilities.getELValue("#{bindings.filterLov" + filterIndex + "}");
        AmxIteratorBinding amxListIterator = codeList.getIteratorBinding();
        BasicIterator basicIterator = amxListIterator.getIterator();
 
        try {
            // A null result stands for the "all" choice and resets the field to {"all"} below.
            List<String> selectedIndexes = ApplicationManager.handleSelectManyAllChoice(valueChangeEvent);
            if (selectedIndexes != null) {
                Object[] indicies = new Object[selectedIndexes.size()];
                for(int i = 0; i < selectedIndexes.size(); i++ ) {
                    indicies[i] = selectedIndexes.get(i);
                    // Each index string is parsed into an Integer to move the list iterator, and
                    // the FilterCode in that row supplies the code; e.g. selection "0","2" stores
                    // {"0","2"} and sends the codes of rows 0 and 2.
                    basicIterator.setCurrentIndex(new Integer(selectedIndexes.get(i)));
                    FilterCode filterCode = (FilterCode)basicIterator.getDataProvider();
                    filterCodes.add(filterCode.getCode());
                }

                setSelectedIndexesInField(indicies, filterIndex);
            } else {
                Object[] temp = new Object[1];
                temp[0] = "all";
                setSelectedIndexesInField(temp, filterIndex);
            }
        } catch (Exception e) {
            // If a row lookup fails partway, the selection field keeps its old value while the
            // codes gathered so far are still sent below.
            e.printStackTrace();
        }
        
        
        //Tell the query what to filter by
        try { 
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("filterCodes");
            params.add(filterCodes);
            ptypes.add(List.class);
            // The service method name is built from the index, e.g. setSelectedValuesInField3,
            // with the codes as one List argument.
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentTypeService", null, "setSelectedValuesInField" + filterIndex,
                               pnames, params, ptypes);
            // The reload runs only if sending the codes succeeded.
            searchDrawings();
        } catch (Exception e) {
            e.printStackTrace();
        }         

    }


    /**
     * Reloads the drawings when a filter changes.
     */
    public void filterChangeEvent(ValueChangeEvent valueChangeEvent) {
        searchDrawings();
    }


    /**
     * Reads the current search box text from the searchString binding and passes it to
     * DocumentService.loadDocuments as "criteria"; a null value is passed as it is.
     */
    public void searchDrawings() {
        try {
    
            String criteria = (String)AdfmfJavaUtilities.getELValue("#{bindings.searchString.inputValue}");
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            pnames.add("criteria");
            params.add(criteria);
            ptypes.add(String.class);
            AdfmfJavaUtilities.invokeDataControlMethod("DocumentService", null, "loadDocuments",
                               pnames, params, ptypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    
    public void setInitializationTask(String initializationTask) {
        String oldInitializationTask = this.initializationTask;
        this.initializationTask = initializationTask;
        // Firing the change lets a bound progress label show the current task name.
        this._propertyChangeSupport.firePropertyChange("initializationTask", oldInitializationTask, initializationTask);
    }

    public String getInitializationTask() {
        return initializationTask;
    }

    public void setDrawingsInitError(String drawingsInitError) {
        String oldDrawingsInitError = this.drawingsInitError;
        this.drawingsInitError = drawingsInitError;
        // Fired change refreshes the bound error text on the initialization page.
        this._propertyChangeSupport.firePropertyChange("drawingsInitError", oldDrawingsInitError, drawingsInitError);
    }

    public String getDrawingsInitError() {
        return drawingsInitError;
    }
    

	/**
	 * Saves pending annotations, or in edit mode updates the related objects of the parent record.
	 */
    public void drawingsTFAfterListener() {
    	try {
			// Outside edit mode, pending annotations and their related objects are saved; in edit
			// mode objectType picks the service whose record is being edited, and that record's
			// related-objects service is updated.
			if(!isEditMode()){
				PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");				
				pa.saveAnnotationRecordsAndRelatedObjects();
			} else if("DMISSUE".equals(this.getObjectType())){
				IssueService is = (IssueService)AdfmfJavaUtilities.getDataControlProvider("IssueService");
				PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");				
				// Needs the issue currently being edited; if there is none, the exception is
				// printed and nothing is updated.
				pa.updateRelatedObjectsForParentObject(is.getEditIssue().getSysrelobjectsService());    
			} else if("PMRFI".equals(this.getObjectType())){
				RfiService rs = (RfiService)AdfmfJavaUtilities.getDataControlProvider("RfiService");
				PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");				
				pa.updateRelatedObjectsForParentObject(rs.getEditRfi().getSysrelobjectsService());
			} else if("PMPLI".equals(this.getObjectType())){
				PunchlistService plService = (PunchlistService)AdfmfJavaUtilities.getDataControlProvider("PunchlistService");
				PendingAnnotationsHelper pa = (PendingAnnotationsHelper)AdfmfJavaUtilities.getDataControlProvider("PendingAnnotationsHelper");				
				// Goes through the selected punch list to reach the punch list item being edited.
				pa.updateRelatedObjectsForParentObject(plService.accessSelectedPunchlist().accessEditPunchlistItem().getSysrelatedObjectsService());
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

	public void setEditMode(boolean editMode) {
		boolean oldEditMode = this.editMode;
		this.editMode = editMode;
		this._propertyChangeSupport.firePropertyChange("editMode", oldEditMode, editMode);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) {
		PropertyChangeSupport oldPropertyChangeSupport = this._propertyChangeSupport;
		this._propertyChangeSupport = _propertyChangeSupport;
		// The event is fired on the new instance, so listeners registered only on the old instance
		// do not receive it.
		this._propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, _propertyChangeSupport);
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return _propertyChangeSupport;
	}

	public void setObjectType(String objectType) {
		String oldObjectType = this.objectType;
		this.objectType = objectType;
		// Changing the type after editing begins changes which branch drawingsTFAfterListener
		// takes when the flow ends.
		this._propertyChangeSupport.firePropertyChange("objectType", oldObjectType, objectType);
	}

	public String getObjectType() {
		return objectType;
	}

}
