/*
 * Holds the in-memory list of Note rows under the provider key "notes" and creates new notes for a
 * parent object. saveNote builds a note from the signed-in user and adds it only to the list.
 * addNote builds the same kind of note and writes it to local storage. When a connection is up, it
 * then runs a NoteSyncJobHandler job and waits for it, and finally reloads the list with
 * searchRows for the parent's oraseq. getNotes publishes the pageFlowScope.hasNotes flag and
 * notesSize for the page, updateNotes copies rows from one snapshot into the matching rows held
 * here, and saveNotesDB writes every row back and waits for the write.
 */
package ca.obnelio.pm.field.notes.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.DuplicateStatementDefinitionException;
import ca.obnelio.field.mobile.application.sql.StatementDefinitionNotFoundException;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.notes.NoteSyncJobHandler;
import ca.obnelio.pm.field.notes.entity.Note;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.util.Utility;

import sync.SyncFlags;

public class Notes extends Service<Note> {
        
    /**
     * Built with this service as its source and kept apart from propertyChangeSupport. It is only
     * exposed through its getter and setter.
     */
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport(this);
    
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    /**
     * Set by getNotes to the row count minus one, which is the index of the last row. For example,
     * 3 rows give 2, and no rows give -1.
     */
    private int notesSize;
    
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport",
                                                 oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so listeners registered on the old one
        // miss it.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public Notes() {
        
    }

    public String accessProviderKeyName() {
        return "notes";
    }

    public void pullToRefresh() {
    }

    public Note[] getRowsArray() {
        // The array is sized to the current row count, so toArray fills it exactly.
        return getRows().toArray(new Note [getRows().size ()]);
    }

    public void setRowsArray(Note[] rowsArray) {
        // Arrays.asList returns a fixed-size view, so copying it into an ArrayList gives the
        // service a list it can add rows to and remove them from.
        List<Note> list = new ArrayList(Arrays.asList(rowsArray));
        setRows(list);
    }

    public String getRestRequest(String url){
        return null;
    }

    public Class accessRowClass(){
        return Note.class;
    }

    public String getSelectUrl(){
        return null;
    }

    public Note createNewRow(){
        return new Note();
    }

    /**
     * Each call rebuilds the array three times: once for notesSize, once for the flag and once for
     * the return value. The page flag is true exactly when at least one row exists.
     */
    public Note[] getNotes() {
        this.setNotesSize(getRowsArray().length - 1);
        if (getRowsArray().length > 0) {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hasNotes}", true);
        }
        else {
            AdfmfJavaUtilities.setELValue("#{pageFlowScope.hasNotes}", false);
        }

        return getRowsArray();
    }
    
    public void saveNote(String note, String objType, long oraseq) {
        // The flag is set before the empty check, so it is left true even when the note is
        // rejected.
        AdfmfJavaUtilities.setELValue("#{pageFlowScope.hasNotes}", true);
        
        // A null note throws NullPointerException here instead of showing the toast.
        if (note.length() <= 0) {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Cannot Post An Empty Note!", "long",
                                         "bottom");
            return;
        }
        
        try
        {
            // The note stays in memory only, because neither insertRow nor a sync job runs on this
            // path. The list is refreshed after the row is added.
            Note noteTemp = this.insertNoteLocally(note, objType, oraseq);
            this.addRow(noteTemp);
            this.refresh();
            return;

        }
        
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Error while adding the note! Please review the app log.", "long",
                                         "bottom");
            return;
        }
    }
    
    /**
     * Unlike saveNote, this path stores the note and may sync it. On failure it returns before
     * searchRows, so the list is not reloaded.
     */
    public void addNote(String note, String objType, long oraseq) {
        if (note.length() <= 0) {
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Cannot Post An Empty Note!", "long",
                                         "bottom");
            return;
        }
        
        try
        {
            this.insertNote(note, objType, oraseq);
        }
        
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Error while adding the note! Please review the app log.", "long",
                                         "bottom");
            return;
        }
        
        // Reloads the rows of the parent object, passing its oraseq as text. For example, oraseq
        // 42 becomes "42".
        this.searchRows(String.valueOf(oraseq));
    }
    
    /**
     * Builds a note from the signed-in user with a fresh oraseq, status OPEN, internal flag N and
     * SYNC_FLAG 1. It stores nothing. If reading the user data fails, the error is printed and
     * rethrown unchecked, so no partly filled Note is returned.
     */
    public Note insertNoteLocally(String note, String objType, long oraseq)
    {
        Note theNote = new Note();
        try
        {
            String userPartnCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String userPartnTypeCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            String userContactCode =
                ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            // The new note gets its own oraseq here. The oraseq parameter is a different value: it
            // identifies the object the note is attached to and goes into PmnObjectOraseq.
            long noteOraseq = ApplicationManager.getCurrentApplicationManager().requestOraseq();
            String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
            theNote.setPmnContactCode(userContactCode);
            theNote.setPmnDate(new Timestamp(System.currentTimeMillis()));
            theNote.setPmnInternalFlag("N");
            theNote.setPmnNote(note);
            theNote.setPmnObjectOraseq(oraseq);
            theNote.setPmnObjectType(objType);
            theNote.setPmnOraseq(noteOraseq);
            theNote.setPmnPartnCode(userPartnCode);
            theNote.setPmnPartnTypeCode(userPartnTypeCode);
            theNote.setPmnStatusCode("OPEN");
            theNote.setPmnUser(userName);
            theNote.setSYNC_FLAG(SyncFlags.STATUS_NEW);
            theNote.setTimeDownloaded(null);
            
            // Looking up the contact only adds first and last names. Any error is swallowed, and
            // the note is returned without those names.
            try
            {

                ContactsService cs = new ContactsService();
                // Finds the signed-in user's contact by contact code, partner code and partner
                // type code, limited to rows whose PmpcActiveFlag is 'Y'. Each value goes through
                // escapeSql before it is put inside the quotes.
                cs.selectRows(" WHERE PmpcContactCode = '" + escapeSql(userContactCode) + "' AND PmpcPartnCode = '" + escapeSql(userPartnCode) +
                    "' AND PmpcActiveFlag = 'Y' AND PmpcPartnTypeCode = '" + escapeSql(userPartnTypeCode) + "'", ContactsService.joinColumns);
                // When several contacts match, the first returned row supplies the names.
                if (!cs.getRows().isEmpty()) {
                    theNote.setSyscFirstName(cs.getRows().get(0).getPmpcFirstName());
                    theNote.setSyscLastName(cs.getRows().get(0).getPmpcLastName());
                }
            } catch (Exception e) { }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return theNote;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    private Note insertNote(String note, String objType, long oraseq) throws DuplicateStatementDefinitionException,
                                       StatementDefinitionNotFoundException,
                                       SQLException,
                                       InterruptedException{
        Note theNote = this.insertNoteLocally(note, objType, oraseq);
        // The row is written locally before any sync is tried, so the note is kept when the device
        // is offline or the sync job fails.
        theNote.insertRow();
        
        
        try
        {
            //sync with server
            if (ApplicationManager.getCurrentApplicationManager().isConnectionAvailable())
            {
                NoteSyncJobHandler njh = new NoteSyncJobHandler();
                Job theJob = new Job(njh);
                // The job finds its note by the note's own oraseq, passed as text.
                theJob.setJobDataIdentifier(String.valueOf(theNote.getPmnOraseq()));
                theJob.isUrgent();
                // executeJob may return null, and then there is nothing to wait for. Otherwise
                // get() blocks the caller until the job ends. Job errors are printed and not
                // rethrown, so addNote still reloads the list.
                Future f =
                    ApplicationManager.getCurrentApplicationManager().executeJob(theJob);
                if (f != null)
                    f.get();
            }
        }
        
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return theNote;
    }
    
    /**
     * Pairs the two snapshots by index. Row i of oldNotesState supplies the entity key used to
     * find a row in this service, and that row is then overwritten from row i of newNotesState.
     * newNotesState must therefore have at least as many rows as oldNotesState.
     */
    public void updateNotes(Notes oldNotesState, Notes newNotesState) {
        int cnt = 0;
        
        for (int i = 0; i < oldNotesState.getRows().size(); i++) {
            Note noteRow = this.getRow(oldNotesState.getRow(i).accessEntityKey());
            noteRow.copyFrom(newNotesState.getRow(i));
            cnt++;
        }
        // The refresh runs only when at least one row was copied and Utility.getOSFamily() does
        // not return 5.
        if (cnt > 0) {
            if (Utility.getOSFamily() != 5)
                this.refresh();
        }
    }

    /**
     * Waits for the insert-or-replace to finish when it returns a Future. Errors are printed and
     * not passed to the caller.
     */
    public void saveNotesDB() {
        try {
            Future f = this.insertOrReplaceRows();
            if (f != null)
                f.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotesSize(int notesSize) {
        int oldnotesSize = this.notesSize;
        this.notesSize = notesSize;
        propertyChangeSupport.firePropertyChange("notesSize", oldnotesSize,
                                                 notesSize);
    }

    public int getNotesSize() {
        return notesSize;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void updateOldFromNew(Note oldEntiry, Note newEntity) {
    }

    @Override
    public void markRecordToSync(Note theEntity) throws Exception {
    }

}
