/*
 * Creates a file download stream for a saved job file by handing it to
 * DownloadFile.createFromJobFile, passing on its FileAlreadyExistsException and IOException.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.field.mobile.application.util.DownloadFileJobFactory;
import ca.obnelio.maf.net.ws.GetFileInputStream;
import ca.obnelio.pm.field.documents.tasks.DownloadFile;

import java.io.File;
import java.io.IOException;

public class DownloadFileJobFactoryImpl implements DownloadFileJobFactory {
  public DownloadFileJobFactoryImpl() {
  }
  
  public GetFileInputStream createFromJobFile(File jobFile) throws FileAlreadyExistsException,
                                                                   IOException {
    return DownloadFile.createFromJobFile(jobFile);
  }
}
