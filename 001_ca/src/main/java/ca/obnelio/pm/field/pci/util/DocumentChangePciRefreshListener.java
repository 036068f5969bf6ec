/*
 * A refresh callback tied to one Pci: it sets the feature context and then searches that Pci's
 * attachments, using its CmmOraseq as the criteria.
 */
package ca.obnelio.pm.field.pci.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.pci.entity.Pci;

public class DocumentChangePciRefreshListener extends RefreshListener {
  private Pci thePci;

  public DocumentChangePciRefreshListener(Pci thePci) {
    this.thePci = thePci;
  }

  @Override
  public void refresh() {
    setFeatureContext();
    thePci.getAttachmentsService().searchRows(String.valueOf(thePci.getCmmOraseq()));
  }
}
