package ca.obnelio.pm.field.attachments;

import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * on initiating a download, sets the display status of the attachment and the
 * document so the UI shows that the file is currently being downloaded
 *
 */
public class DownloadFilePreHook implements WebServiceHook {

  DocumentEntity theDocument;
  DownloadableAttachment attachment;


  public DownloadFilePreHook(DocumentEntity doc, DownloadableAttachment attachment) {
    this.theDocument = doc;
    this.attachment = attachment;
  }

  /**
   * "startDownload" is later replaced with "downloadComplete" by DownloadFileSuccess. Null
   * arguments are skipped, and a single flush updates the UI.
   */
  @Override
  public void execute() {
    if (attachment != null) {
      attachment.setDisplayStatus("startDownload");
    }
    if (theDocument != null) {
      theDocument.setDisplayStatus("startDownload");
    }
    AdfmfJavaUtilities.flushDataChangeEvent();
  }


}
