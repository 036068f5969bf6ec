/*
 * Holds one revision's sequence key, revision number, comment, uuid and file name. Every field is
 * set in the constructor, and only the comment can be changed afterwards.
 */
package ca.obnelio.pm.field.documents.Service;

public class LightRevision {
    private long oraseq;
    private int number;
    private String comment;
    private String uuid;
    private String fileName;

    public long getOraseq() {
        return oraseq;
    }

    public int getNumber() {
        return number;
    }

    public void setComment(String description) {
        this.comment = description;
    }

    public String getComment() {
        return comment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * RevisionService.findRevisionsOfDocument passes its arguments in this order: oraseq, number,
     * comment, uuid, file name.
     */
    public LightRevision(long oraseq, int number, String comment, String uuid, String fileName) {

        this.oraseq = oraseq;
        this.number = number;
        this.comment = comment;
        this.uuid = uuid;
        this.fileName = fileName;
    }
}
