package ca.obnelio.pm.field.attachments;

import ca.obnelio.maf.net.util.WebServiceHook;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * on success of a web service downloading a file, execute the following:
 * -mark document as downloaded
 * -mark attachment object as downloaded and displayable
 *
 */
public class DownloadFileSuccess implements WebServiceHook {

  DocumentEntity theDocument;
  DownloadableAttachment attachment;

  /**
   * @param doc document to mark as downloaded, may be null
   * @param attachment attachment to mark as downloaded, may be null
   */
  public DownloadFileSuccess(DocumentEntity doc, DownloadableAttachment attachment) {
    this.theDocument = doc;
    this.attachment = attachment;
  }

  /**
   * Either argument may be null. Each flag is set together with the "downloadComplete" status that
   * replaces the "startDownload" set by DownloadFilePreHook, and one flush after both updates the
   * UI once.
   */
  @Override
  public void execute() {
    if (theDocument != null) {
      theDocument.setDownloaded(true);
      theDocument.setDisplayStatus("downloadComplete");
    }
    if (attachment != null) {
      attachment.setDisplayable(true);
      attachment.setDownloaded(true);
      attachment.setDisplayStatus("downloadComplete");
    }
    AdfmfJavaUtilities.flushDataChangeEvent();
  }

}
