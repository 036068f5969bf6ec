/*
 * Loads checklist details filtered by the user's saved checklist type. Only the first activation
 * runs the search. It reads the type from preference scope, builds a where clause, or an empty one
 * when no type is saved, and calls searchRows on the ChecklistDetailService data control. Later
 * activations only print a message.
 */
package ca.obnelio.pm.field.checklistDetail;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class ChecklistsLifeCycleListener implements LifeCycleListener
{
    
    boolean first = true;
    
    public ChecklistsLifeCycleListener()
    {}

    @Override
    public void activate()
    {
        System.out.println("activate chklists is called..");
        // The first flag is per listener instance, so reactivating the feature keeps the rows
        // found earlier instead of searching again.
        if(first) {
        // apply the saved checklist type filter on the first activation
        try {
              Object checklistTypeValue = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.checklists.filters.type}");
              String checklistType = checklistTypeValue != null ? checklistTypeValue.toString() : null;
              
              //default is all
              String criteria = "";
              // A null preference leaves criteria empty, which searches with no filter. Single
              // quotes are doubled so the value stays inside the quoted literal, e.g. A'B becomes
              // ChecklistTypeDesc = 'A''B'.
              if(checklistType != null)
                  criteria = " where ChecklistTypeDesc = '"+checklistType.replace("'", "''")+"'";
              
              List pNames = new ArrayList(); 
              pNames.add("criteria");
              
              List pVals = new ArrayList();
              pVals.add(criteria);
              
              List pTypes = new ArrayList();
              pTypes.add(String.class);
              
              // The data control method is called by name, and the single parameter is described
              // by the parallel name, value and type lists built above.
              AdfmfJavaUtilities.invokeDataControlMethod("ChecklistDetailService",  null, "searchRows", pNames, pVals, pTypes);
            }
            
            catch (Exception e)
            {
               
              System.out.println("************** Exception in ChecklistsLifeCycleListener **************");
              e.printStackTrace(System.out);
              System.out.println("************** Exception in ChecklistsLifeCycleListener **************");
          }
          // The flag is cleared even when the search threw, so a failed first search is not
          // retried on later activations.
          first = false;
        }
            
    }

    @Override
    public void deactivate()
    {}

}
