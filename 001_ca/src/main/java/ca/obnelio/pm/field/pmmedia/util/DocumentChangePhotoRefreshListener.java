/*
 * Refreshes a media item: sets the feature context, searches attachment rows by the string form of
 * the media's PmmOraseq, then copies the attachment's SysrdAttDirectory into the media's
 * PmdrAttDirectory.
 */
package ca.obnelio.pm.field.pmmedia.util;

import ca.obnelio.maf.util.RefreshListener;
import ca.obnelio.pm.field.pmmedia.entity.Media;

public class DocumentChangePhotoRefreshListener extends RefreshListener{

    private Media media;
    public DocumentChangePhotoRefreshListener(Media media){
        super();
        this.media = media;
    }

    @Override
    public void refresh() {
        setFeatureContext();
        media.getAttachmentService().searchRows(String.valueOf(media.getPmmOraseq()));
        media.setPmdrAttDirectory(media.getAttachment().getSysrdAttDirectory());
    }
}
