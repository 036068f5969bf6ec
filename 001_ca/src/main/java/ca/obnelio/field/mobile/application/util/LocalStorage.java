/*
 * Reads, writes and clears the web localStorage of the current feature's container by invoking its
 * JavaScript functions from Java. Writes are confirmed by polling reads until the stored value
 * matches. Checked failures are wrapped in LocalStorageAccessException.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.concurrent.TimeUnit;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LocalStorage {

    public static Object read(String name) throws LocalStorageAccessException {
        try {
            // The result is whatever the container returns for getItem; the write confirmation
            // casts it to String.
            return AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "localStorage.getItem", new Object[]{name});
        }
        catch (Exception e)
        {
            throw new LocalStorageAccessException(e);
        }
    }

    /**
     * Polls every 100 microseconds with no timeout. It leaves only on a matching read, on an
     * interruption (rethrown wrapped) or on application shutdown.
     */
    private static void waitForWrite(String name, String expectedValue) throws LocalStorageAccessException
    {
        String valueFromLS = null;
        while(true)
        {
            valueFromLS = (String) read(name);
            if(expectedValue.equals(valueFromLS))
            {
                break;
            }

            System.out.println("~~~~~ Waiting ");

            try {
                TimeUnit.MICROSECONDS.sleep(100);
            } catch (InterruptedException e) {
                throw new LocalStorageAccessException(e);
            }

            if(ApplicationManager.getCurrentApplicationManager().isShuttingDown())
            {
                break;
            }
        }
    }

    public static void write(String name, String value) throws LocalStorageAccessException {

        // A null name or value is silently ignored rather than stored or reported.
        if(value == null || name == null)
        {
            return;
        }

        try {
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "localStorage.setItem", new Object[] {name, value});
        }
        catch (Exception e)
        {
            throw new LocalStorageAccessException(e);
        }

        waitForWrite(name, value);

    }

    public static Object clear()
    {
        // Failures here are not wrapped in LocalStorageAccessException.
        return AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "localStorage.clear", new Object[0]);
    }
}
