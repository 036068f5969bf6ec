/*
 * Builds a GetFileInputStream from a job file, letting any exception propagate.
 */
package ca.obnelio.field.mobile.application.util;

import ca.obnelio.maf.net.ws.GetFileInputStream;

import java.io.File;

public interface DownloadFileJobFactory {
    public GetFileInputStream createFromJobFile(File jobFile) throws Exception;
}
