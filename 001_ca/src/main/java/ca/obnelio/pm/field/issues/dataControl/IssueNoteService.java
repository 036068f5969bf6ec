/*
 * Keeps the notes of one issue as an in-memory row list and lets a page add a new note. The text
 * being typed lives in noteField. addNoteToIssue checks that text and builds an IssueNote stamped
 * with the signed-in user's codes, the current time and a new note number. It then looks up the
 * user's contact name, writes the row locally and waits, appends it to the list, and sends it when
 * a connection is available. getIssueNotes publishes whether the list is empty to application
 * scope and updates notesSize. No server select is defined here, since getSelectUrl and
 * getRestRequest both return null.
 */
package ca.obnelio.pm.field.issues.dataControl;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.issues.record.IssueNote;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

import sync.SyncFunctions;

public class IssueNoteService extends Service <IssueNote>{
    
    /**
     * Holds the listeners added through addProviderChangeListener; transient keeps it out of
     * serialized state.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);      
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);     

    public IssueNoteService() {
        super();
    }
    
    /**
     * Returns null for any url, so this service fetches nothing over REST by itself.
     */
    public String getRestRequest(String url){
        return null;
    }
    
    public Class accessRowClass(){
        return IssueNote.class;
    }
    
    public String getSelectUrl(){
        return null;
    }
    
    public IssueNote createNewRow(){
        return new IssueNote();
    }
    
    /**
     * Sets applicationScope.isIssueNotesEmpty to true when there are no rows and false otherwise,
     * then stores the last index in notesSize: 3 notes give 2, and no notes give -1. Each
     * getRowsArray call builds a fresh array from the current rows.
     */
    public IssueNote[] getIssueNotes() {
        if(this.getRowsArray().length <= 0) {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isIssueNotesEmpty}", true);
        } else {
            AdfmfJavaUtilities.setELValue("#{applicationScope.isIssueNotesEmpty}", false);
        }        
        
        setNotesSize( this.getRowsArray().length - 1 );       
        
        return this.getRowsArray();               
    }    
    
    /**
     * Text of the note being written; the setter fires a "noteField" change so a bound input also
     * sees it cleared after a post.
     */
    private String noteField;

    public void setNoteField(String noteField) {
        String oldNoteField = this.noteField;
        this.noteField = noteField;
        propertyChangeSupport.firePropertyChange("noteField", oldNoteField, noteField);
    }

    public String getNoteField() {
        return noteField;
    }
    
    // Doubles single quotes so a value cannot break out of its SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Expects a signed-in user, since the partner, partner type and contact codes and the username
     * all come from getTheAuthenticatedUser().
     */
    public void addNoteToIssue(long parentOraseq) {                
        
        // Null, empty or whitespace-only text only shows a toast; nothing is built or stored and
        // noteField keeps its value.
        if(getNoteField() == null || getNoteField().trim().isEmpty()){ 
            ApplicationManager.getCurrentApplicationManager().postToastNotification("Cannot Post An Empty Note!","long","bottom");
        
        } else {   
            String userPartnCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
            String userPartnTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();
            String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
            // The note number is one past the rows now held, e.g. two loaded notes make this note
            // 3, so it counts on the list holding this issue's notes at call time.
            int noteOraseq = this.getRows().size() + 1;
            // Timestamp.valueOf throws IllegalArgumentException unless the string has the
            // yyyy-mm-dd hh:mm:ss[.f] form; this line is outside the try, so such a failure
            // reaches the caller.
            Timestamp noteDate = Timestamp.valueOf(SyncFunctions.getCurrentTimeStamp(SyncFunctions.dateFormat));
            String userName = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();            
            
            
            
            IssueNote is = this.createNewRow();                    
            is.setDminContactCode( userContactCode ); 
            is.setDminNoteDate( noteDate ); 
            is.setDminNote( getNoteField() ); 
            is.setDminIssueOraseq( parentOraseq );  //The Oraseq of the Issue parent.
            is.setDminNoteNum( noteOraseq ); //The line number of the note.
            is.setDminPartnCode( userPartnCode ); 
            is.setDminPartnTypeCode( userPartnTypeCode );  
            is.setDminUser( userName );      
            is.setTimeDownloaded( null ); 
            // The row's own key comes from requestOraseq, separate from the per-issue note number
            // set above.
            is.setDminIssueNoteOraseq( ApplicationManager.getCurrentApplicationManager().requestOraseq() ); 
            // Marks the new row with sync flag "1" before it is written locally.
            is.setDminSYNC_FLAG(String.valueOf(1));
           
            // Start Of: Obtain Contact Name from Code in Contacts Table
            boolean stored = false;
            try {
                ContactsService contactsService = new ContactsService();
                // Matches only an active contact ('Y') whose contact, partner and partner type
                // codes equal the user's; each value passes through escapeSql first.
                contactsService.selectRows(" WHERE PmpcContactCode='" + escapeSql(userContactCode) + "' AND PmpcPartnCode='" + escapeSql(userPartnCode) + "' AND PmpcPartnTypeCode='" + escapeSql(userPartnTypeCode) + "' AND PmpcActiveFlag='Y'");
                
                // With no match the contact name stays unset; with several, the first row's first
                // and last names are joined by a space.
                if(contactsService.getRows().size() > 0) {
                    String fullName = contactsService.getRow(0).getPmpcFirstName() + " " + contactsService.getRows().get(0).getPmpcLastName();
                    is.setDminContactName( fullName );
                }                                    
                
                Future f;
                // Waits on the insert future so the local write finishes before the row joins the
                // list; a null future means there is nothing to wait on.
                f = is.insertRow();
                if (f != null) {
                    f.get();
                }                          
                this.addRow(is);                
                stored = true;
                
                // Offline, the note stays local only; online, the job from generateJob is run and
                // awaited, and if it fails the catch runs with the note already stored.
                if ( ApplicationManager.getCurrentApplicationManager().isConnectionAvailable() ) {                    
                    f = ApplicationManager.getCurrentApplicationManager().executeJob(is.generateJob());
                    if (f != null) {
                        f.get();
                    }
                }
                // This is reached only when every step succeeded. After an exception before the
                // note was stored, the text stays in noteField and the list is not refreshed.
                setNoteField(null);
                this.refresh();
            } catch(Exception e) {
                e.printStackTrace();
                if (stored) {
                    setNoteField(null);
                    this.refresh();
                    ApplicationManager.getCurrentApplicationManager().postToastNotification("Note saved locally but could not be sent.","long","bottom");
                }
            }
            // End of: Obtain Contact Name from Code in Contacts Table                  
        }            
    }
    
    
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        // The change is announced through propertyChangeSupport, not through the provider support
        // being replaced.
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // firePropertyChange runs on the newly supplied object, so only listeners already on that
        // object hear this change.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
  
    /**
     * Does nothing for notes.
     */
    @Override
    public void pullToRefresh(){        
    }
    
    @Override
    public String accessProviderKeyName(){
        // Equals the property name of getIssueNotes.
        return "issueNotes";
    }
    
    @Override
    public IssueNote[] getRowsArray(){
        // Returns a new array each call, sized to the current rows; an empty list gives a
        // zero-length array.
        return this.getRows().toArray(new IssueNote[this.getRows().size()]);
    }
    
    @Override
    public void setRowsArray(IssueNote[] rowsArray){
        // Copies the array into a new ArrayList, so later list changes leave the array alone; a
        // null array throws NullPointerException from Arrays.asList.
        List <IssueNote> isn = new ArrayList <IssueNote>( Arrays.asList(rowsArray) );        
        this.setRows(isn);
    }    
    
    /**
     * Empty: no values move from newEntity to oldEntiry.
     */
    @Override
    public void updateOldFromNew(IssueNote oldEntiry, IssueNote newEntity){
    
    }
    
    /**
     * Empty, so nothing is marked and no exception is thrown.
     */
    @Override
    public void markRecordToSync(IssueNote theEntity) throws Exception{
    
    }
    
    /**
     * Last index of the note list as set by getIssueNotes, so -1 when the list is empty; the
     * setter fires "notesSize".
     */
    private int notesSize;

    public void setNotesSize(int notesSize) {
        int oldNotesSize = this.notesSize;
        this.notesSize = notesSize;
        propertyChangeSupport.firePropertyChange("notesSize", oldNotesSize, notesSize);
    }

    public int getNotesSize() {
        return this.notesSize;
    }
}
