/*
 * Refreshes two lookup lists for the PCI feature, first the CM status records and then the CM type
 * records, as one executable task that runs only while a connection is available.
 */
package ca.obnelio.pm.field.pci;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.pci.service.CmstatusService;
import ca.obnelio.pm.field.pci.service.Cmtypes;

public class DownloadPciLov extends ExecutableTask {

  public DownloadPciLov(ExecutionMode mode) {
    super(mode);
  }

  @Override
  public Object execute(ExecutableTaskParameter[] parameters) throws
                                                             ExecutableTaskException {
    // Status records are fetched before type records. If the first call throws, the second is
    // never attempted and the whole task fails with an ExecutableTaskException, which this class
    // then ignores.
    try {
       CmstatusService cs =  new CmstatusService();
       cs.downloadRecord(true);
        Cmtypes ct = new Cmtypes();
        ct.downloadRecord(true);
    } catch (Exception e) {
        throw new ExecutableTaskException();
      
    }
    return null;
  }

  @Override
  public void handleExecutableTaskException(ExecutableTaskException ete) {
      
      // DO NOTHING
  }

  @Override
  public boolean shouldSkip() throws ExecutableTaskException {
     
      // When offline, the task is skipped instead of being run and left to fail.
      if( !ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() )
          return true;
      
    return false;
  }

  @Override
  public void markComplete() throws ExecutableTaskException {
  }
}
