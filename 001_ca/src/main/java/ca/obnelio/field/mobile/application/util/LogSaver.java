/*
 * Copies one file to another on its own thread, creating missing parent directories first. Errors
 * are printed rather than thrown, so callers only see them in the log.
 */
package ca.obnelio.field.mobile.application.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class LogSaver extends Thread {

    private File src;
    private File dst;

    public LogSaver(File src, File dst)
    {
        this.src = src;
        this.dst = dst;
    }

    @Override
    public void run() {

        try {
            if (!dst.getParentFile().exists())
                if (!dst.getParentFile().mkdirs()) {
                    throw new IOException("Could not create the directory structure: " + dst.getParentFile().getAbsolutePath());
                }

            // Without a copy option this fails if dst already exists, and that failure is printed
            // too.
            Files.copy(src.toPath(), dst.toPath());
        }
        catch (Exception e)
        {
            System.out.println("Could not copy " + src.getAbsolutePath() + " to " + dst.getAbsolutePath() + "!");
            e.printStackTrace(System.out);
        }
    }
}
