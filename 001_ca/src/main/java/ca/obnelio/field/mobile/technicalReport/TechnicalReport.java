package ca.obnelio.field.mobile.technicalReport;

/**
 * One file attached to a technical report (bug report e-mail): its name, path and MIME type.
 */
public class TechnicalReport {
    private String name;
    private String filePath;
    private String mimeType;

    public TechnicalReport(String name, String filePath, String mimeType) {
        this.name = name;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }
}
