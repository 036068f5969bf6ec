/*
 * Keeps only attachments and notes whose party is not part of any supplied history record. The
 * constructor reads the history list once and stores a "partner code-partner type code-contact
 * code" key for both the from side and the to side of each record. doFilter builds a key of the
 * same shape from an Attachment or Note and keeps the entity only when that key is not stored.
 * Every other entity type is rejected.
 */
package ca.obnelio.pm.field.submittals.util;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.util.Filter;
import ca.obnelio.pm.field.attachments.record.Attachment;
import ca.obnelio.pm.field.history.History;
import ca.obnelio.pm.field.notes.entity.Note;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SubmittalsAttachmentAndNotesByHistoryFilter implements Filter{

           
	/**
	 * Read only by setupKeys during construction, so later changes to this list do not affect
	 * filtering.
	 */
	private List<History> theHistory;					
    /**
     * Used as a set: each key is stored as its own value, and only containsKey is consulted.
     */
    private Hashtable<String, String> keys;
    
    public SubmittalsAttachmentAndNotesByHistoryFilter(List<History> history) {
        super();
       
        theHistory = history;
        keys = new Hashtable<String, String>();
        // Runs once, so the history list must be non-null when the filter is built.
        setupKeys();
    }

    @Override
    public boolean doFilter(Entity e) {
        String key = null;
        if( e instanceof Attachment )
        {
            Attachment a = (Attachment) e;
           // For example, partner "P1", type "T" and contact "C" give "P1-T-C", the same text a
           // history record with those from or to values produces.
           key =  a.getSysrdPartnCode() + "-" + a.getSysrdPartnTypeCode() + "-" + a.getSysrdContactCode();
        }
        else if (  e instanceof Note )
        {
            Note n = (Note) e;
            key =  n.getPmnPartnCode() + "-" + n.getPmnPartnTypeCode() + "-" + n.getPmnContactCode();
            
        }
        else 
        {
            return false;
        }
        
        if( key == null )
        {
            return false;
        }
        // A match means this party appears in the history, so the entity is dropped.
        if( keys.containsKey(key))
        {
            return false;
        }
        return true;
        
    }

    private void setupKeys() {
        
        Iterator<History> hi =  theHistory.iterator();
        while (hi.hasNext()) {
            History h = hi.next();
            String fromKey = h.getPmhFromPartnCode() + "-" + h.getPmhFromPartnTypeCode() + "-" + h.getPmhFromContactCode();
            String toKey = h.getPmhToPartnCode() + "-" + h.getPmhToPartnTypeCode() + "-" + h.getPmhToContactCode();
            // A party seen in several records just overwrites the same entry, so duplicates are
            // harmless.
            keys.put( fromKey, fromKey);
            keys.put(toKey, toKey);

        }
        

    }
}
