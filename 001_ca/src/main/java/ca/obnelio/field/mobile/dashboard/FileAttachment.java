package ca.obnelio.field.mobile.dashboard;

/**
 * A file found on the device that can be picked as an attachment: its name and full path.
 */
public class FileAttachment {
    private String fileName;
    private String filePath;

    public FileAttachment(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
