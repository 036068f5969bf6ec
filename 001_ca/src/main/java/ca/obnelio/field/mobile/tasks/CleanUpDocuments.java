/*
 * Empties the user's read-only document directory as a task that never skips and needs no
 * completion step. purgeReadOnlyFiles walks the tree depth first: each file is made writable and
 * deleted, and each visited directory that is not the start path object is deleted once its
 * contents have been visited, so emptied subdirectories go too. Failures inside the walk are
 * absorbed entry by entry. Any exception escaping the walk is only printed by execute, which
 * always returns null.
 */
package ca.obnelio.field.mobile.tasks;

import ca.obnelio.field.mobile.application.ExecutableTask;
import ca.obnelio.field.mobile.application.ExecutableTaskException;
import ca.obnelio.field.mobile.application.ExecutableTaskParameter;
import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class CleanUpDocuments extends ExecutableTask {
    
    public CleanUpDocuments(ExecutionMode executionMode) {
        super(executionMode);
    }
    
    @Override
    public Object execute(ExecutableTaskParameter[] executableTaskParameterArray) throws ExecutableTaskException {
        try {
            // Errors are printed rather than rethrown, so a failed purge does not stop the task
            // sequence.
            purgeReadOnlyFiles();
        }catch(Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    public boolean shouldSkip() throws ExecutableTaskException {
        return false;
    }

    @Override
    public void markComplete() throws ExecutableTaskException {
    }
    
    @Override
    public void handleExecutableTaskException(ExecutableTaskException ete) {
    }

    /**
     * Deletion is best effort: an undeletable file or a non-empty directory is left in place and
     * the walk continues.
     */
    public void purgeReadOnlyFiles() throws IOException {
        Path directory = ApplicationManager.getCurrentApplicationManager().getUserReadOnlyDocDir().toPath();

        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
                try {
                    // The write flag is set first because files here are read-only, and a
                    // read-only file may refuse deletion.
                    file.toFile().setWritable(true);
                    Files.delete(file);
                } catch(final Exception e) {
                    // On failure the file is made read-only again, so a leftover file keeps its
                    // protection.
                    file.toFile().setWritable(false);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(
                    final Path dir, final IOException exc) throws IOException {
                if(directory != dir) {
                    try {
                        Files.delete(dir);
                    } catch(final IOException e) {
                        // A directory that still holds a file is kept and the walk goes on.
                    }
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }
    
}
