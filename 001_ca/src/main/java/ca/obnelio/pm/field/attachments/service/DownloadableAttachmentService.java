package ca.obnelio.pm.field.attachments.service;

/**
 * Attachment actions keyed by the sysrel attachment record oraseq; each method takes the same key,
 * so callers pass one value to download, show or stop.
 */
public interface DownloadableAttachmentService {
    /**
     * downloads the attachment
     * @param sysrelAttRecordOraseq the attachment record oraseq
     */
    void download(int sysrelAttRecordOraseq);

    /**
     * displays the attachment
     * @param sysrelAttRecordOraseq the attachment record oraseq
     */
    void display(int sysrelAttRecordOraseq);

    /**
     * downloads and displays the attachment
     * @param sysrelAttRecordOraseq the attachment record oraseq
     */
    void downloadAndDisplay(int sysrelAttRecordOraseq);

    /**
     * stops the download
     * @param sysrelAttRecordOraseq the attachment record oraseq
     */
    void stopDownload(int sysrelAttRecordOraseq);
}
