/*
 * Configures the generic DownloadService2 download for checklist values. It supplies the init and
 * sync REST URLs for the user's default project, the application-scope EL names for progress and
 * status, the page size and day range, and a comma-joined list of checklist type codes. Every
 * instance runs grouped by type, and results are read under the JSON type name checklistByType.
 * The master-data, UI, exception and completion hooks do nothing, and shouldSkip always returns
 * false.
 */
package ca.obnelio.pm.field.checklistValue;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.pm.field.checklistDetail.entity.ChecklistType;
import ca.obnelio.pm.field.checklistDetail.service.ChecklistTypesService;
import ca.obnelio.pm.field.checklistValue.service.ChecklistService;

import java.util.List;

public class DownloadChecklistValues extends DownloadService2<ChecklistService> {

    /**
     * Page size and day window handed to the base class through getLimit and getDaysRange; nothing
     * in this class changes them.
     */
    private int limit = 100;
    private int daysRange = 7;


    public DownloadChecklistValues(ExecutionMode executionMode) {
       super(executionMode);
       // Set in the constructor, so every instance runs with grouping by type turned on.
       this.setGroupedByType(true);
    }

    @Override
    public String getPropertiesOldFileName() {
        return "checklistValueOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "checklistValueNew.properties";
    }

    @Override
    public String getInitUrl() {
        // The project comes from the authenticated user's default project at call time. The query
        // ends at laterThanDate= with no value added here.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v2/pm/checklist?projectOraseq="+projOraseq+"&mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
       return "#{applicationScope.oldChecklistDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
       return "#{applicationScope.oldChecklistDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        // Same query as the init URL, except that mode=sync is used.
        String projOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();
        return "/v2/pm/checklist?projectOraseq="+projOraseq+"&mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
       return "#{applicationScope.newChecklistDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
       return "#{applicationScope.syncChecklistInProcess}";
    }

    @Override
    public void downloadMasterData() throws ExecutableTaskException {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public ChecklistService getNewService() {
        return new ChecklistService();
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getDaysRange() {
        return daysRange;
    }

    @Override
    public String getTypes() {
        // Loads checklist types through ChecklistTypesService and joins their codes in list order.
        ChecklistTypesService cts = new ChecklistTypesService();
        cts.searchRows("");
        List<ChecklistType> typeList = cts.getRows();

        StringBuffer buf = new StringBuffer();
        for(int i=0; i < typeList.size(); i++ ) {
            ChecklistType checklistType = typeList.get(i);
            buf.append(checklistType.getChecklistTypeCode());
            // A comma goes only between codes. For codes A, B and C the loop yields A,B,C with no
            // trailing comma, and an empty type list yields an empty string.
            if (i != typeList.size()-1 ) {
                buf.append(",");
            }
        }

        return buf.toString();
    }

    @Override
    public String getJsonType() {
        return "checklistByType";
    }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }
}
