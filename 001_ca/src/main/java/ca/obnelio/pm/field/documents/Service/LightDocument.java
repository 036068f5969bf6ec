/*
 * Holds one document's sequence key, id, title and its LightRevision list. All values are set once
 * in the constructor and read through getters.
 */
package ca.obnelio.pm.field.documents.Service;

import java.util.ArrayList;

public class LightDocument {
    public LightDocument(long oraseq, String id, String title, ArrayList<LightRevision> revisions) {
        this.oraseq = oraseq;
        this.id = id;
        this.title = title;
        // The list reference is kept as given, not copied, so the caller and getRevisions share
        // one list.
        this.revisions = revisions;
    }

    private long oraseq;
    private String id;
    private String title;
    private ArrayList<LightRevision> revisions;

    public long getOraseq() {
        return oraseq;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<LightRevision> getRevisions() {
        return revisions;
    }
}
