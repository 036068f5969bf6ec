/*
 * Downloads one annotation's XFDF file with a GET request and writes it to the annotation's
 * content file path. The public constructor records the document Oraseq, annotation Oraseq and
 * content file name in a job file, so createFromJobFile can rebuild the same request later.
 * processResponseStream overwrites the target file with the response and deletes the job file only
 * after the write succeeds, so an unfinished download leaves its job file behind. Errors while
 * saving are printed and rethrown.
 */
package ca.obnelio.pm.field.annotations.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.net.io.MonitoredInputStream;
import ca.obnelio.maf.net.io.MonitoredOutputStream;
import ca.obnelio.maf.net.ws.RestWebService;
import ca.obnelio.maf.sync.MediaOperation;
import ca.obnelio.pm.field.annotations.entity.Annotation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class DownloadXfdfFile extends RestWebService<String> implements MediaOperation {
    /**
     * Only getContentFilePath is read from it when saving; a rebuilt instance has just the
     * document Oraseq and file name set.
     */
    private Annotation annotation;
    private File jobFile;

    long documentOraseq;
    long annotationOraseq;
    String contentFileName;

    public DownloadXfdfFile(Annotation annotation) {
        // The private constructor runs first and sets the three fields that createJobFile writes,
        // so the job file call must stay after it.
        this(annotation.getPmanDocOraseq(), annotation.getPmanOraseq(), annotation.getPmanContentFilename());
        this.annotation = annotation;
        createJobFile();
    }

    private DownloadXfdfFile(long documentOraseq, long annotationOraseq, String contentFileName) {
        // The project Oraseq comes from the current application manager at construction time, not
        // from the job file, so a rebuilt download uses whichever project is current then.
        super("/v1/annotation/xfdf?projectOraseq=" + ApplicationManager.getCurrentApplicationManager().getProjectOraseq() +
                "&documentOraseq=" + documentOraseq +
                "&annotationOraseq=" + annotationOraseq +
                "&contentFileName=" + contentFileName, "GET");
        this.getServiceAdapter().setRetryLimit(0);
        this.getServiceAdapter().setRequestURI(this.getUrl());
        this.setDebug(true);

        this.documentOraseq = documentOraseq;
        this.annotationOraseq = annotationOraseq;
        this.contentFileName = contentFileName;
    }

    /**
     * Reads fields in the order createJobFile writes them: document Oraseq, annotation Oraseq,
     * then a UTF name. Changing either side breaks the other. A shorter file throws EOFException.
     * The annotation is rebuilt from the recorded document Oraseq and name, which give the path
     * of the file to write, and the job file is kept so the finished download deletes it.
     */
    public static DownloadXfdfFile createFromJobFile(File jobFile) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(jobFile));
        try {
            long documentOraseq = dataInputStream.readLong();
            long annotationOraseq = dataInputStream.readLong();
            String contentFileName = dataInputStream.readUTF();
            DownloadXfdfFile download = new DownloadXfdfFile(documentOraseq, annotationOraseq, contentFileName);
            download.annotation = new Annotation();
            download.annotation.setPmanDocOraseq(documentOraseq);
            download.annotation.setPmanContentFilename(contentFileName);
            download.jobFile = jobFile;
            return download;
        } finally {
            dataInputStream.close();
        }
    }

    @Override
    protected void setHeaderAttributes() {

    }

    @Override
    protected void sendRequestData(MonitoredOutputStream mos) throws IOException {
        //nothing here
        mos.write("".getBytes());
    }

    @Override
    protected String processResponseStream(MonitoredInputStream is) throws IOException {
        try {

            String path = annotation.getContentFilePath();

            File temp = new File(path);
            // Parent folders are created first because FileOutputStream fails when the directory
            // does not exist.
            temp.getParentFile().mkdirs();
            temp.createNewFile();

            ReadableByteChannel rbc = Channels.newChannel(is);
            FileOutputStream fos = new FileOutputStream(path, true);
            fos.close();
            // Opening with append set to false truncates the file, so an earlier, longer download
            // leaves no trailing bytes.
            fos = new FileOutputStream(path, false);
            try {
                // Reading from a blocking stream channel, transferFrom copies until end of stream,
                // so Long.MAX_VALUE simply means the whole response.
                fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            } finally {
                fos.close();
            }

            if (jobFile != null){
                // Deleted only after the file is fully written; on an exception the job file stays
                // on disk for createFromJobFile.
                jobFile.delete();
            }
        }catch (Exception e){
            System.out.println("ERROR while downloading xfdf file");
            e.printStackTrace();
            // Rethrown so the web service sees the failure; a partly written file is left in
            // place.
            throw e;
        }
        return null;
    }

    private void createJobFile(){
        try {
            // Keyed by annotation Oraseq, so there is one job file per annotation, and a new
            // download of the same annotation overwrites it.
            String jobFilePath = ApplicationManager.getXfdfDownloadJobFilePath(annotation.getPmanOraseq());
            jobFile = new File(jobFilePath);
            if (!jobFile.exists()){
                jobFile.getParentFile().mkdirs();
                jobFile.createNewFile();

            }
            FileOutputStream file = new FileOutputStream(jobFile);
            DataOutputStream data= new DataOutputStream(file);
            try {
                data.writeLong(documentOraseq);
                data.writeLong(annotationOraseq);
                // writeUTF stores a 2-byte length followed by modified UTF-8. For example, the
                // name "a.xfdf" gives a 24-byte file (8 + 8 + 2 + 6). A null name, or one over
                // 65535 encoded bytes, throws, and the catches below only print the error.
                data.writeUTF(contentFileName);
                data.flush();
            } finally {
                data.close();
            }
        }catch (IOException ioe){
            ioe.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
