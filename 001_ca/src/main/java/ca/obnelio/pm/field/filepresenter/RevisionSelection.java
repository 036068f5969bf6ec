/*
 * Pairs the revision list of a document with the index of one selected revision.
 * lookForCurrentRevision loads the list for a document oraseq and copies it into an ArrayList. It
 * then takes the first position whose revision oraseq equals the one requested, or
 * REVISION_NOT_FOUND_INDEX when none does.
 */
package ca.obnelio.pm.field.filepresenter;

import ca.obnelio.pm.field.documents.Entity.RevisionEntity;
import ca.obnelio.pm.field.documents.Service.RevisionService;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

/**
 * Revision list of a document and the index of the selected revision
 */
public class RevisionSelection {

    public static final int REVISION_NOT_FOUND_INDEX = -1;

    public ArrayList<RevisionEntity> revArrayList;
    public int revIndex;

    public RevisionSelection(ArrayList<RevisionEntity> revArrayList, int revIndex) {
        this.revArrayList = revArrayList;
        this.revIndex = revIndex;
    }

    /**
     * For a list of three revisions, only indexes 0 to 2 are valid; -1 and 3 are not.
     */
    public boolean isValidSelection(){
        return    revArrayList != null && revIndex >=0 && revIndex < revArrayList.size();
    }

    public static RevisionSelection lookForCurrentRevision(long docOraseq, long revOraseq){
        List<RevisionEntity> revList = new RevisionService().retrieveRevisionList(docOraseq);

        ArrayList<RevisionEntity> revArrayList = new ArrayList<>();
        revArrayList.addAll(revList);

        // Only the first match is used if two revisions share an oraseq.
        OptionalInt indexOpt = IntStream.range(0, revList.size())
                .filter(j -> revOraseq == revList.get(j).getPmdrRevOraseq())
                .findFirst();
        if (indexOpt.isPresent()) {
            int foundAtIndex = indexOpt.getAsInt();
            return new RevisionSelection(revArrayList,foundAtIndex);
        }
        return new RevisionSelection(revArrayList,REVISION_NOT_FOUND_INDEX);
    }
}
