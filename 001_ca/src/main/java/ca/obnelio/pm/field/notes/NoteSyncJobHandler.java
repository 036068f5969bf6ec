package ca.obnelio.pm.field.notes;

import ca.obnelio.field.mobile.tasks.UploadNotes;
import ca.obnelio.maf.sync.Job;
import ca.obnelio.maf.sync.JobHandler;
import ca.obnelio.maf.sync.JobHandlingException;
import ca.obnelio.pm.field.notes.entity.Note;
import ca.obnelio.pm.field.notes.service.Notes;

/**
 * Uploads the one note whose PmnOraseq is given by the job's data identifier.
 */
public class NoteSyncJobHandler implements JobHandler {
    @Override
    public void handle(Job theJob) throws JobHandlingException {
        // Per the id in the job retrieve the object from the dal.

        String PmnOraseq = theJob.getJobDataIdentifier();

        Notes notes = new Notes();
        Note note = new Note();
        try {
            // The identifier is parsed as a number so only a numeric value reaches the query.
            notes.selectRows(" WHERE PmnOraseq = " + Long.parseLong(PmnOraseq));
            // A missing note ends the job without an exception. Any failure in this lookup,
            // including an identifier that is not numeric, is reported as a JobHandlingException.
            if(notes.getRows().isEmpty()){
                return;
            }
            note = notes.getRow(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JobHandlingException();
        }

            // Check if the note has a PmnObjectOraseq that is negative.
            if (note.getPmnObjectOraseq() < 0) {
                // If it is throw a JobHandlingException to let the sync framework know this didn't work.
                throw new JobHandlingException();
            }

        //Attempt to upload the note record and sub records.
        UploadNotes un = new UploadNotes(Long.parseLong(PmnOraseq));
        try{
            un.uploadNoteRecord(Long.valueOf(PmnOraseq));
        }
        catch(Exception e){
            e.printStackTrace(System.out);
            // An upload failure is reported to the sync framework as a JobHandlingException.
            throw new JobHandlingException();
        }
    }

    @Override
    public void handleException(Exception e){

    }
}
