package ca.obnelio.pm.field.dailyjournals.entity;

/**
 * One equipment transaction code allowed for an equipment entry on a job (EquipmentOnJob.transCodes),
 * as the server sends it: the code and its name.
 */
public class TransactionCode {
    private String emtcTrancodeCode;
    private String emtcName;

    public TransactionCode() {
    }

    public void setEmtcTrancodeCode(String emtcTrancodeCode) {
        this.emtcTrancodeCode = emtcTrancodeCode;
    }

    public String getEmtcTrancodeCode() {
        return emtcTrancodeCode;
    }

    public void setEmtcName(String emtcName) {
        this.emtcName = emtcName;
    }

    public String getEmtcName() {
        return emtcName;
    }
}
