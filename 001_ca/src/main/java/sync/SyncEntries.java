/*
 * Holds three lists of journal-entry oraseq strings, grouped as new, modified and deleted. The add
 * methods append to whichever list is current, and the setters replace that list, so adds made
 * after a setter call go into the list that was passed in. The getters return the live lists, not
 * copies.
 */
package sync;

import java.util.ArrayList;
import java.util.List;

public class SyncEntries {
    /**
     * Lists allow duplicates, so adding the same oraseq twice records it twice.
     */
    List newJournalEntries = new ArrayList();

    List modifiedJournalEntries = new ArrayList();

    List deletedJournalEntries = new ArrayList();

    public SyncEntries() {

    }

    public void addNewJournalEntry(String oraseq) {
        newJournalEntries.add(oraseq);
    }

    public void addModifiedJournalEntry(String oraseq) {
        modifiedJournalEntries.add(oraseq);
    }


    public void addDeletedJournalEntry(String oraseq) {
        deletedJournalEntries.add(oraseq);
    }

    /**
     * Passing null here makes a later addNewJournalEntry throw NullPointerException.
     */
    public void setNewJournalEntries(List newJournalEntries) {
        this.newJournalEntries = newJournalEntries;
    }

    public List getNewJournalEntries() {
        return newJournalEntries;
    }

    public void setModifiedJournalEntries(List modifiedJournalEntries) {
        this.modifiedJournalEntries = modifiedJournalEntries;
    }

    public List getModifiedJournalEntries() {
        return modifiedJournalEntries;
    }

    public void setDeletedJournalEntries(List deletedJournalEntries) {
        this.deletedJournalEntries = deletedJournalEntries;
    }

    public List getDeletedJournalEntries() {
        return deletedJournalEntries;
    }

}
