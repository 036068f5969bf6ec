/*
 * Configures the generic DownloadService2 for PCI records. It supplies the Pcis service that
 * receives the rows, the two properties file names, the init and sync endpoints, and the
 * applicationScope expressions for progress and status. It also supplies the page limit of 200 and
 * the range of 7 days. Its own hooks for master data, UI updates, errors and completion do
 * nothing.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.tasks.DownloadService2;
import ca.obnelio.pm.field.pci.service.Pcis;

public class DownloadPcis extends DownloadService2<Pcis> {

    public DownloadPcis(ExecutionMode mode) {
        super(mode);
    }

    @Override
    public String getPropertiesOldFileName() {
        return "pciOld.properties";
    }

    @Override
    public String getPropertiesNewFileName() {
        return "pciNew.properties";
    }

    @Override
    public void downloadMasterData() {
    }

    @Override
    public String getInitUrl() {
        // Both endpoints stop at an empty laterThanDate= value, so any date appended to the string
        // becomes that parameter; mode=init and mode=sync tell the two downloads apart.
        return "/v1/cm/Pci?mode=init&laterThanDate=";
    }

    @Override
    public String getInitProgressEL() {
        return "#{applicationScope.oldPciDownloadProgress}";
    }

    @Override
    public String getInitStatEL() {
        return "#{applicationScope.oldPciDownloadingStat}";
    }

    @Override
    public String getSyncUrl() {
        return "/v1/cm/Pci?mode=sync&laterThanDate=";
    }

    @Override
    public String getSyncProgressEL() {
        return "#{applicationScope.newPciDownloadProgress}";
    }

    @Override
    public String getSyncStatEL() {
        return "#{applicationScope.syncPciInProcess}";
    }

    @Override
    public void updateUI() {
    }

    @Override
    public Pcis getNewService() {
        return new Pcis();
    }

    @Override
    public int getLimit() {
        return 200;
    }

    @Override
    public int getDaysRange() {
        return 7;
    }

    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        // Never skipped, even offline, so callers such as RefreshPci check the connection before
        // submitting it.
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
}
