/*
 * Resets every feature the container reports, passing false as the second argument to each
 * resetFeature call, and returns null.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;

import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;

public class ResetAllFeatures extends ExecutableTask {
    public ResetAllFeatures(ExecutionMode executionMode) {
        super(executionMode);
    }

    public Object execute(ExecutableTaskParameter[] parameters) throws ExecutableTaskException {
        // With no features the loop does nothing; each reset is done by id in the order the array
        // lists them.
        FeatureInformation[] features = AdfmfContainerUtilities.getFeatures();

        // There is no try block here, so an unchecked exception from the container stops the loop
        // and leaves later features unreset.
        for (int i=0;i<features.length;i++){
            AdfmfContainerUtilities.resetFeature(features[i].getId(),false);
        }
        return null;
    }

    public void handleExecutableTaskException(ExecutableTaskException ete) {
        throw new RuntimeException(ete);
    }

    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    public void markComplete() throws ExecutableTaskException {

    }
}
