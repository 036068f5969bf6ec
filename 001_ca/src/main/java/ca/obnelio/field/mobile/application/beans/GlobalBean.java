/*
 * Holds the data for one outgoing item as plain mutable state. It covers sender and recipient
 * contact and partner codes, a subject, and the type and sequence number of the object it belongs
 * to. Attachment, note and distribution lists are carried as JSON text, alongside the RFI
 * question, answer, suggestion and cost fields. Each setter stores its argument as given and each
 * getter returns it unchanged, with no validation or parsing, so callers fill the bean field by
 * field and read it back elsewhere.
 */
package ca.obnelio.field.mobile.application.beans;

public class GlobalBean {
    /**
     * Null until set; the bean imposes no length or format rule on any of its string fields.
     */
    private String subject;
    private String fromContactCode;
    private String fromContactName;
    private String fromPartnCode;
    private String fromPartnTypeCode;
    private String toContactCode;
    private String toPartnerCode;
    private String toPartnerTypeCode;
    private String toContactName;
    private String objectType;
    /**
     * Primitive long, so it reads as 0 rather than null before setObjectOraseq is called.
     */
    private long objectOraseq;
    /**
     * The JSON fields hold raw text only; nothing here checks that the text parses, so whatever is
     * stored reaches the reader unchanged.
     */
    private String attachmentsJson;
    private String attachmentsPathJson;
    private String notesJson;
    private String distributionJson;
    
    // Fields to capture an RFI
    private String pmrfiRequiredDateYYYYMMDD;
    private String pmrfiSuggCostImpactFlag;
    /**
     * Primitive int: unset it reads as 0, and it holds only whole amounts; the bean does not keep
     * it consistent with the separate string flag above.
     */
    private int pmrfiSuggCostAmt;
    private String pmrfiQuestion;
    private String pmrfiSuggestion;
    private String pmrfiAnswer;
    
    // Flag to indicate if Attachments array should be inserted (optional)
    private boolean insertAttachments = false;
    
    /**
     * String fields start null, numbers 0 and insertAttachments false, so a freshly built bean has
     * to be populated through the setters.
     */
    public GlobalBean() {
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setFromContactCode(String fromContactCode) {
        this.fromContactCode = fromContactCode;
    }

    public String getFromContactCode() {
        return fromContactCode;
    }

    public void setFromContactName(String fromContactName) {
        this.fromContactName = fromContactName;
    }

    public String getFromContactName() {
        return fromContactName;
    }

    public void setFromPartnCode(String fromPartnCode) {
        this.fromPartnCode = fromPartnCode;
    }

    public String getFromPartnCode() {
        return fromPartnCode;
    }

    public void setFromPartnTypeCode(String fromPartnTypeCode) {
        this.fromPartnTypeCode = fromPartnTypeCode;
    }

    public String getFromPartnTypeCode() {
        return fromPartnTypeCode;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectOraseq(long objectOraseq) {
        this.objectOraseq = objectOraseq;
    }

    public long getObjectOraseq() {
        return objectOraseq;
    }

    public void setAttachmentsJson(String attachmentsJson) {
        this.attachmentsJson = attachmentsJson;
    }

    public String getAttachmentsJson() {
        return attachmentsJson;
    }

    public void setAttachmentsPathJson(String attachmentsPathJson) {
        this.attachmentsPathJson = attachmentsPathJson;
    }

    public String getAttachmentsPathJson() {
        return attachmentsPathJson;
    }

    public void setNotesJson(String notesJson) {
        this.notesJson = notesJson;
    }

    public String getNotesJson() {
        return notesJson;
    }

    /**
     * Stores the date text as given; the YYYYMMDD in the name is not enforced here.
     */
    public void setPmrfiRequiredDateYYYYMMDD(String pmrfiRequiredDateYYYYMMDD) {
        this.pmrfiRequiredDateYYYYMMDD = pmrfiRequiredDateYYYYMMDD;
    }

    public String getPmrfiRequiredDateYYYYMMDD() {
        return pmrfiRequiredDateYYYYMMDD;
    }

    public void setPmrfiSuggCostImpactFlag(String pmrfiSuggCostImpactFlag) {
        this.pmrfiSuggCostImpactFlag = pmrfiSuggCostImpactFlag;
    }

    public String getPmrfiSuggCostImpactFlag() {
        return pmrfiSuggCostImpactFlag;
    }

    public void setPmrfiSuggCostAmt(int pmrfiSuggCostAmt) {
        this.pmrfiSuggCostAmt = pmrfiSuggCostAmt;
    }

    public int getPmrfiSuggCostAmt() {
        return pmrfiSuggCostAmt;
    }

    public void setPmrfiQuestion(String pmrfiQuestion) {
        this.pmrfiQuestion = pmrfiQuestion;
    }

    public String getPmrfiQuestion() {
        return pmrfiQuestion;
    }

    public void setPmrfiSuggestion(String pmrfiSuggestion) {
        this.pmrfiSuggestion = pmrfiSuggestion;
    }

    public String getPmrfiSuggestion() {
        return pmrfiSuggestion;
    }

    public void setPmrfiAnswer(String pmrfiAnswer) {
        this.pmrfiAnswer = pmrfiAnswer;
    }

    public String getPmrfiAnswer() {
        return pmrfiAnswer;
    }

    public void setDistributionJson(String distributionJson) {
        this.distributionJson = distributionJson;
    }

    public String getDistributionJson() {
        return distributionJson;
    }

    /**
     * Overrides the false default; the bean only records the choice and does not itself act on
     * attachmentsJson.
     */
    public void setInsertAttachments(boolean insertAttachments) {
        this.insertAttachments = insertAttachments;
    }

    public boolean isInsertAttachments() {
        return insertAttachments;
    }

    public void setToContactCode(String toContactCode) {
        this.toContactCode = toContactCode;
    }

    public String getToContactCode() {
        return toContactCode;
    }

    public void setToPartnerCode(String toPartnerCode) {
        this.toPartnerCode = toPartnerCode;
    }

    public String getToPartnerCode() {
        return toPartnerCode;
    }

    public void setToPartnerTypeCode(String toPartnerTypeCode) {
        this.toPartnerTypeCode = toPartnerTypeCode;
    }

    public String getToPartnerTypeCode() {
        return toPartnerTypeCode;
    }

    public void setToContactName(String toContactName) {
        this.toContactName = toContactName;
    }

    public String getToContactName() {
        return toContactName;
    }

}
