package ca.obnelio.field.rest.ws.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.ProgressHandler;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * class to execute code on progress changes from a given ExecutableTask (like Download)
 * The EL expression passed in receives the progress value.
 * */
public class DownloadProgressHandler implements ProgressHandler {

private String the_progress_value_el_expression;

    /**
     * Leaves the EL expression null, so handle has no target to write to.
     */
    public DownloadProgressHandler() {
    }

    public DownloadProgressHandler(String elExpression) {
        this.the_progress_value_el_expression = elExpression;
    }

    /**
     * Writes the value first, then asks for a background refresh so the UI shows it.
     */
    @Override
    public void handle(int progress) {
        AdfmfJavaUtilities.setELValue(the_progress_value_el_expression,
                                      progress);
        ApplicationManager.getCurrentApplicationManager().backgroundThreadRefresh();
    }
}
