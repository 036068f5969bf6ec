/*
 * Prepares data when one of three issue flows opens: showing a single issue, selecting an issue,
 * or creating one. Each method fills parallel lists of parameter names, values and types and
 * passes them to data control methods through invokeDataControlMethod. The lookup services get the
 * criteria "" and refresh false. IssueService is also called for field definitions, searches,
 * selection by oraseq and highlighting. Any exception is logged to standard output along with its
 * stack trace, and the steps after it are skipped.
 */
package ca.obnelio.pm.field.issues.bean;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class IssueTaskFlow {
    public IssueTaskFlow() {
        super();
    }

    /**
     * Does nothing unless pageFlowScope.objectOraseq holds a value. A value that is not a Number
     * fails the cast and goes to the catch.
     */
    public void initShowIssueTF() {
        
        try{
            
            Number objectOraseq = (Number)AdfmfJavaUtilities.getELValue("#{pageFlowScope.objectOraseq}");

            if(objectOraseq != null) {
                List<String> pnames = new ArrayList<String>();
                List<Object> params = new ArrayList<Object>();
                List<Class> ptypes = new ArrayList<Class>();
                
                {
                    pnames.add("criteria");
                    pnames.add("refresh");
                    
                    params.add("");
                    params.add(false);
                    
                    ptypes.add(String.class);
                    ptypes.add(boolean.class);
                    
                    // Loads the status, severity and type lookups, all with the same criteria ""
                    // and refresh false.
                    AdfmfJavaUtilities.invokeDataControlMethod("IssueStatusService", null, "searchRows", pnames, params, ptypes);  
                    AdfmfJavaUtilities.invokeDataControlMethod("IssueSeverityService", null, "searchRows", pnames, params, ptypes);  
                    AdfmfJavaUtilities.invokeDataControlMethod("IssueTypeService", null, "searchRows", pnames, params, ptypes);               
                }
                
                //Select Issue from oraseq id
                {
                    List<String> pNames = new ArrayList<String>();
                    List<Object> pVals = new ArrayList<Object>();
                    List<Class> pTypes = new ArrayList<Class>();
                    
                    pNames.add("oraseq");
                    pVals.add(objectOraseq);
                    // The type is declared as Long.class, whatever Number subtype the flow scope
                    // actually holds.
                    pTypes.add(Long.class);
                    
                    AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "selectByOraseq", pNames, pVals, pTypes);   
                    
                    // Marks row 0 as selected, as a one-element array, after the issue has been
                    // chosen by its oraseq.
                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.issuesSelectedRow}", new Object[] {0});
                }
            }
        }catch(Exception e){
            System.out.println("Error initializing show issue task flow");
            e.printStackTrace();
        }
    }
    
    /**
     * Tells the edit bean to leave its flow after an edit. It then loads field definitions,
     * issues, severities and types and highlights the first issue. The status lookup is not
     * searched here.
     */
    public void initSelectIssueTF() {
        
        try{
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.IssuesEditBean.shouldExitTFAfterEdit}", true);
            
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();
            
            //Search Issue definitions
            {
                pnames.add("criteria");
                pnames.add("refresh");
                
                params.add("DMISSUE");
                params.add(false);
                
                ptypes.add(String.class);
                ptypes.add(boolean.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchFieldDef", pnames, params, ptypes);
            } 
            
            //Search Issue List
            {
                // The lists are cleared so that the "DMISSUE" criteria from the field definition
                // search does not leak into the issue and lookup searches.
                pnames.clear();
                params.clear();
                ptypes.clear();
                
                pnames.add("criteria");
                pnames.add("refresh");
                
                params.add("");
                params.add(false);
                
                ptypes.add(String.class);
                ptypes.add(boolean.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "searchRows", pnames, params, ptypes);  
                AdfmfJavaUtilities.invokeDataControlMethod("IssueSeverityService", null, "searchRows", pnames, params, ptypes);  
                AdfmfJavaUtilities.invokeDataControlMethod("IssueTypeService", null, "searchRows", pnames, params, ptypes);               
            }
            
            //Highlight first issue 
            {
                pnames.clear();
                params.clear();
                ptypes.clear();
                
                // Highlights index 0 of the issue list that was just searched.
                pnames.add("index");
                params.add(0);
                ptypes.add(int.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("IssueService", null, "highlightIssueList", pnames, params, ptypes);   
            }
            
        }catch(Exception e){
            System.out.println("Error initializing select issue task flow");
            e.printStackTrace();
        }
    }
    
    /**
     * Sets the same exit flag as initSelectIssueTF and loads only the severity and type lookups.
     */
    public void initCreateIssueTF() {
        try{
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.IssuesEditBean.shouldExitTFAfterEdit}", true);
            
            List<String> pnames = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            List<Class> ptypes = new ArrayList<Class>();
            
            {
                pnames.add("criteria");
                pnames.add("refresh");
                
                params.add("");
                params.add(false);
                
                ptypes.add(String.class);
                ptypes.add(boolean.class);
                
                AdfmfJavaUtilities.invokeDataControlMethod("IssueSeverityService", null, "searchRows", pnames, params, ptypes);  
                AdfmfJavaUtilities.invokeDataControlMethod("IssueTypeService", null, "searchRows", pnames, params, ptypes);               
            }
        }catch(Exception e){
            System.out.println("Error initializing create issue task flow");
            e.printStackTrace();
        }
    }
}
