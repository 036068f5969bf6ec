/*
 * Wraps the inherited Download run with on-screen feedback. When parameters are given, it turns on
 * a download indicator and sets a message through EL paths, runs super.execute, then in a finally
 * block clears both, taps an HTML element and requests a background refresh. With a null or empty
 * array it only runs the inherited download. Each URL, EL and properties-file getter overridden
 * here returns null.
 */
package ca.obnelio.pm.field.dailyjournals.service;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.rest.ws.util.Download;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class DownloadJournalLov extends Download {
    public DownloadJournalLov(ExecutionMode executionMode) {
        super(executionMode);
    }

    public DownloadJournalLov(ExecutionMode executionMode, String criteria) {
        super(executionMode, criteria);
    }

    @Override
    public void setInitValues() {
        super.setInitValues();
        // The current feature context is captured after the base initialisation has run.
        this.setFeatureContext(AdfmfJavaUtilities.getFeatureContext());
    }

    @Override
    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        try {
            String showDownloadEL = null;
            String downloadMsgEL = null;
            String downloadMsg = null;
            String elementID = null;
            // A non-empty array must have at least four entries, read by index; a shorter one
            // throws ArrayIndexOutOfBoundsException, which the generic catch prints before
            // returning null.
            if (parameters != null && parameters.length != 0) {
                showDownloadEL = (String)parameters[0].getValue();
                downloadMsgEL = (String)parameters[1].getValue();
                elementID = (String)parameters[2].getValue();
                downloadMsg = (String)parameters[3].getValue();
                AdfmfJavaUtilities.setELValue(showDownloadEL, Boolean.TRUE);
                AdfmfJavaUtilities.setELValue(downloadMsgEL, downloadMsg);
                // Flushing pushes the indicator and message to the page before the download blocks
                // this thread.
                AdfmfJavaUtilities.flushDataChangeEvent();
                try {
                    super.execute(parameters);
                } finally {
                    AdfmfJavaUtilities.setELValue(showDownloadEL, Boolean.FALSE);
                    AdfmfJavaUtilities.setELValue(downloadMsgEL, "");
                    ApplicationManager.getCurrentApplicationManager().tapHtmlElementWithId(elementID);
                    ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
                }
            } else {
                super.execute(parameters);
            }
            return null;
        } catch (ExecutableTaskException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e1) {
            return null;
        }
    }

    @Override
    public String getPropertiesOldFileName() {
        return null;
    }

    @Override
    public String getPropertiesNewFileName() {
        return null;
    }

    @Override
    public String getInitUrl() {
        return null;
    }

    @Override
    public String getInitProgressEL() {
        return null;
    }

    @Override
    public String getInitStatEL() {
        return null;
    }

    @Override
    public String getSyncUrl() {
        return null;
    }

    @Override
    public String getSyncProgressEL() {
        return null;
    }

    @Override
    public String getSyncStatEL() {
        return null;
    }

}
