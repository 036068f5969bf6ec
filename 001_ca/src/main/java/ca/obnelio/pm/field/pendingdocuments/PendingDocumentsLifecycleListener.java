/*
 * Runs when the feature activates and deactivates. On activation it takes a pending URL from
 * application scope, turns it into a local file and asks the PendingDocumentsService data control
 * to create a pending change from that file's path. It then re-runs the service's searchRows with
 * empty criteria and refresh set to true. Each step has its own try block, so the refresh still
 * runs when the import fails. On deactivation it notifies the application manager's refresh
 * listener.
 */
package ca.obnelio.pm.field.pendingdocuments;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.feature.LifeCycleListener;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.util.Utility;

public class PendingDocumentsLifecycleListener implements LifeCycleListener {
  public void activate() {
    String urlToOpen = (String)AdfmfJavaUtilities.getELValue("#{applicationScope.urlToOpen}");
    try {
      //Create change record if the url set
      if (urlToOpen != null && !urlToOpen.equals("")) {
        //Remove it so we don't trigger again.
        AdfmfJavaUtilities.setELValue("#{applicationScope.urlToOpen}", null);
        URL theURL;
        // On OS family 1 the path is encoded and turned into a file URL first
        if (Utility.getOSFamily() == 1) {
          urlToOpen = ApplicationManager.getCurrentApplicationManager().encodePath(urlToOpen).toString();
          urlToOpen = "file://" + urlToOpen;
        }
        theURL = new URL(urlToOpen);
        // A malformed URL or a URI that is not a file URI throws here. The catch below then skips
        // the import, but the refresh that follows still runs.
        File theFile = new File(theURL.toURI());
        System.out.println("The File: " + theFile.getAbsolutePath() + ", exists: " + theFile.exists());
        List pnames = new ArrayList();
        List params = new ArrayList();
        List ptypes = new ArrayList();
        pnames.add("tempPath");
        // The absolute path is passed to the data control as the single argument "tempPath".
        params.add(theFile.getAbsolutePath());
        ptypes.add(String.class);
        AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null,
                                                   "createPendingChangeFromImportedFile", pnames, params, ptypes);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    //refresh
    try {
      List pnames = new ArrayList();
      List params = new ArrayList();
      List ptypes = new ArrayList();
      pnames.add("criteria");
      pnames.add("refresh");
      // The values line up by position with pnames and ptypes: criteria is "" (String) and refresh
      // is true (boolean).
      params.add("");
      params.add(true);
      ptypes.add(String.class);
      ptypes.add(boolean.class);
      AdfmfJavaUtilities.invokeDataControlMethod("PendingDocumentsService", null, "searchRows", pnames, params,
                                                 ptypes);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void deactivate() {
    // Fire the refresh listener so the active item reloads its documents.
    try {
      ApplicationManager.getCurrentApplicationManager().notifyRefreshListener();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
