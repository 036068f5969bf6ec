/*
 * On feature activation, first has PostmanDataControl load its collection through a data-control
 * method call, then fills the log viewer bean. The viewer list starts with an ApplicationLog for
 * the current log, followed by one for each .log file in the directory containing the current
 * log's storage path.
 */
package ca.obnelio.field.support;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.log.viewer.ApplicationLog;
import ca.obnelio.field.mobile.application.log.viewer.ApplicationLogViewerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Register on the feature, then on activate call loadCurrentCollection
 */
public class SupportFeatureLifeCycleListener implements LifeCycleListener {

    public SupportFeatureLifeCycleListener() {
    }

    @Override
    public void activate() {
        System.out.println("In SupportFeatureLifeCycleListener");
        try{
            List pnames = new ArrayList();
            List params = new ArrayList();
            List ptypes = new ArrayList();
            // The three lists are empty because loadCurrentCollection takes no arguments.
            AdfmfJavaUtilities.invokeDataControlMethod("PostmanDataControl",
                                                       null,
                                                       "loadCurrentCollection",
                                                       pnames,
                                                       params,
                                                       ptypes);
            // the log viewer: the current log, then the logs saved at each close
            List<ApplicationLog> logs = new ArrayList<ApplicationLog>();
            logs.add(new ApplicationLog());
            // The suffix check is case-insensitive; listFiles returns null when the directory
            // cannot be listed, which the loop condition below allows for.
            File[] saved = ApplicationManager.getCurrentApplicationManager().getStoragePathForCurrentLog().getParentFile()
                .listFiles((dir, name) -> name.toLowerCase().endsWith(".log"));
            for (int i = 0; saved != null && i < saved.length; i++) {
                logs.add(new ApplicationLog(saved[i]));
            }
            ((ApplicationLogViewerView) AdfmfJavaUtilities.getELValue(ApplicationLogViewerView.APP_LOG_VIEW_BEAN)).setApplicationLogs(logs);
            System.out.println("Done SupportFeatureLifeCycleListener");
        }catch(Exception e){
            // Any failure abandons the rest, so if the data-control call throws, the log viewer is
            // not updated.
            e.printStackTrace(System.out);
        }
    }

    /**
     * Nothing is released or saved on deactivation.
     */
    @Override
    public void deactivate() {}
}
