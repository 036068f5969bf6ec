/*
 * A plain data holder for one attachment record. Each field is stored and returned exactly as
 * given through its setter and getter, with no checks or conversions.
 */
package ca.obnelio.pm.field.pmmedia.entity;

import java.sql.Timestamp;

public class MediaAttachment { 


    private String pmmCode;
    private String pmmComment;
    private Timestamp pmmDate;
    private String pmmDesc;
    private String pmmName;
    /**
     * These sequence fields are boxed Long values, so they stay null until set, and any caller
     * that unboxes them must check for null first.
     */
    private Long pmmOraseq;
    private Long pmmProjOraseq;

    private String fileUrl;

    /**
     * A primitive boolean field defaults to false, so a new instance reports not downloaded until
     * setDownloaded(true) is called.
     */
    private boolean downloaded;

    /**
     * The explicit super call goes to Object and does nothing more, so every reference field
     * starts as null.
     */
    public MediaAttachment() {
        super();
    }

    public void setPmmCode(String pmmCode) {
        this.pmmCode = pmmCode;
    }

    public String getPmmCode() {
        return pmmCode;
    }

    public void setPmmComment(String pmmComment) {
        this.pmmComment = pmmComment;
    }

    public String getPmmComment() {
        return pmmComment;
    }

    public void setPmmDate(Timestamp pmmDate) {
        this.pmmDate = pmmDate;
    }

    public Timestamp getPmmDate() {
        return pmmDate;
    }

    public void setPmmDesc(String pmmDesc) {
        this.pmmDesc = pmmDesc;
    }

    public String getPmmDesc() {
        return pmmDesc;
    }

    public void setPmmName(String pmmName) {
        this.pmmName = pmmName;
    }

    public String getPmmName() {
        return pmmName;
    }

    public void setPmmOraseq(Long pmmOraseq) {
        this.pmmOraseq = pmmOraseq;
    }

    public Long getPmmOraseq() {
        return pmmOraseq;
    }

    public void setPmmProjOraseq(Long pmmProjOraseq) {
        this.pmmProjOraseq = pmmProjOraseq;
    }

    public Long getPmmProjOraseq() {
        return pmmProjOraseq;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean getDownloaded() {
        return downloaded;
    }
}
