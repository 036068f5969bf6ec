package ca.obnelio.pm.field.attachments;

import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * on failure of a file download, marks the document and the attachment as not
 * downloaded, the attachment as not displayable and clears its display status
 *
 */
public class DownloadFileFailure implements WebServiceHook {

  DocumentEntity theDocument;
  DownloadableAttachment attachment;


  public DownloadFileFailure(DocumentEntity doc, DownloadableAttachment attachment) {
    this.theDocument = doc;
    this.attachment = attachment;
  }

  /**
   * Either argument may be null and is skipped. The attachment status is cleared rather than set,
   * and the document's display status is left as is.
   */
  @Override
  public void execute() {
    if (theDocument != null) {
      theDocument.setDownloaded(false);
    }
    if (attachment != null) {
      attachment.setDisplayable(false);
      attachment.setDownloaded(false);
      attachment.setDisplayStatus(null);
    }
    AdfmfJavaUtilities.flushDataChangeEvent();
  }

}
