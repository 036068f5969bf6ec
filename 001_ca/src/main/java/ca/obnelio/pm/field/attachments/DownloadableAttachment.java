package ca.obnelio.pm.field.attachments;

import ca.obnelio.maf.bindings.FileStorageDirectory;

/**
 * an attachment that can be downloaded for viewing in the app; it carries the
 * oraseqs of its document and parent record and states that indicate its
 * download progress
 *
 */
public interface DownloadableAttachment extends FileStorageDirectory {

  /**
   * true indicates that the attachment has been downloaded
   * 
   * @return whether the attachment has been downloaded
   */
  boolean getDownloaded();

  /**
   * set as downloaded
   * 
   * @param downloaded whether the attachment has been downloaded
   */
  void setDownloaded(boolean downloaded);

  /**
   * sets the download status shown to the user
   * 
   * @param displayStatus the download status
   */
  void setDisplayStatus(String displayStatus);

  /**
   * allow retrieving download status
   * 
   * @return the download status
   */
  String getDisplayStatus();

  /**
   * @return oraseq of the document the attachment belongs to
   */
  Long getSysrdDocOraseq();

  /**
   * @return oraseq of the parent record of the attachment
   */
  Long getSysrdPmdrOraseq();

  /**
   * @return object type of the parent record of the attachment
   */
  String getSysrdObjectType();

  /**
   * true indicates that the user can begin interacting with the attachment
   * 
   * @return whether the attachment is displayable
   */
  boolean isDisplayable();

  /**
   * set the current attachment as displayable
   * 
   * @param displayable whether the attachment is displayable
   */
  void setDisplayable(boolean displayable);

  /**
   * renders the attachment to the user
   */
  void display();

  /**
   * downloads the attachment and renders it to the user
   */
  void downloadAndDisplay();
}
