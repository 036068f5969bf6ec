package ca.obnelio.pm.field.documentType.bean;

/**
 * One entry of a custom-field filter or sort list. For filters, code is a distinct value found
 * in the documents' field. For the sort list, code is the field's description and value the
 * column it sorts by ("Field" + number).
 */
public class FilterCode {
    private String code;
    private String value;

    public FilterCode() {
    }

    public FilterCode(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
