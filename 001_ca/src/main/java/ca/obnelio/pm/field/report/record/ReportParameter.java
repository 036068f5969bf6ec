package ca.obnelio.pm.field.report.record;

/**
 * One named parameter of a server report (e.g. "P_RFI_ID" = "12"); sent in
 * EmailReport.reportParameters. A null value is sent as null.
 */
public class ReportParameter {
    private String name;
    private String value;

    public ReportParameter() {
    }

    public ReportParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
