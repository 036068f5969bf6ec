/*
 * Receives events from the drawing viewer and routes them to FilePresenterUI. run reads the
 * pending operation name and its arguments from the application's DrawingManager and switches on
 * the name. Pending-annotation creation, viewer dismissal, annotation linking and related-object
 * navigation call FilePresenterUI directly on the calling thread. The other operations go through
 * helper methods that each start a new thread, sleep threadSleepTime and then call
 * FilePresenterUI, printing and swallowing any exception. The presenter passed to the constructor
 * is only stored and exposed by its getter; every dispatch uses FilePresenterUI's static methods.
 */
package ca.obnelio.pm.field.drawings;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.util.DrawingManager;
import ca.obnelio.maf.util.DrawingManagerCallback;
import ca.obnelio.pm.field.filepresenter.FilePresenterUI;

import java.util.concurrent.TimeUnit;

public class DrawingsCallback extends DrawingManagerCallback {
  /**
   * Set by the constructor or setFilePresenterUI; run does not read it.
   */
  FilePresenterUI filePresenterUI;
  /**
   * Delay in milliseconds before each threaded call; TimeUnit.sleep does not wait for zero, so the
   * default adds no delay.
   */
  private long threadSleepTime = 0;

  public DrawingsCallback(FilePresenterUI presenter) {
    filePresenterUI = presenter;
  }

  public void run() {
    // Runs before the DrawingManager is read, so the operation and its arguments are fetched after
    // the context is set.
    setFeatureContext();
    DrawingManager dm = ApplicationManager.getCurrentApplicationManager().getDrawingManager();
    String operation = dm.getOperationToExecute();
    // A String switch throws NullPointerException on a null operation; an unrecognized name
    // reaches default and is ignored.
    switch (operation) {
    case "createPendingAnnotation":
      FilePresenterUI.createPendingAnnotation(dm.getChanges(), dm.getAnnotName(),
                                              dm.getParentObjectOraseq(), dm.getParentObjectType());
      break;
    case "publishAnnot":
      publishAnnot(dm.getChanges(), dm.getAnnotName());
      break;
    case "viewerDismissed":
      FilePresenterUI.viewerDismissed(dm.getChanges());
      break;
    case "nextRevision":
      // Unlike the other navigation cases, no pending changes are passed along.
      nextRevision();
      break;
    case "previousRevision":
      previousRevision(dm.getChanges());
      break;
    case "navigateToRevision":
      // The index is passed on as the Integer the DrawingManager returns.
      navigateToRevision(dm.getChanges(), dm.getRevisionIndex());
      break;
    case "nextDrawing":
      nextDrawing(dm.getChanges());
      break;
    case "previousDrawing":
      previousDrawing(dm.getChanges());
      break;
    case "navigateToDrawing":
      // Drawing navigation uses the object oraseq, not a revision index.
      navigateToDrawing(dm.getChanges(), dm.getObjectOraseq());
      break;
    case "linkAnnotationToObject":
      FilePresenterUI.linkAnnotationToObject(dm.getChanges(), dm.getAnnotName(), dm.getLinkType());
      break;
    case "navigateToRelObject":
      FilePresenterUI.navigateToRelObj(dm.getChanges(), dm.getObjectType(), dm.getObjectOraseq());
      break;
    case "hideAnnot":
      hideAnnot(dm.getChanges());
      break;
    case "navigateToFile":
      navigateToFile(dm.getChanges(), dm.getNavigateToFileName());
      break;

    default:
      break;
    }

  }

  public void setFilePresenterUI(FilePresenterUI fileUI) {
    filePresenterUI = fileUI;
  }

  public FilePresenterUI getFilePresenterUI() {
    return filePresenterUI;
  }

  /**
   * Each call starts a separate thread, so two quick events may run concurrently and complete in
   * either order.
   */
  public void previousDrawing(final String changes) {
    new Thread() {
      public void run() {
        try {
          TimeUnit.MILLISECONDS.sleep(threadSleepTime);
          FilePresenterUI.previousDrawing(changes);
        } catch (Exception ex) {
          // Errors, including InterruptedException from the sleep, are only printed; the viewer
          // gets no failure signal.
          ex.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Runs off the calling thread with the same delay-then-call pattern as the other helpers.
   */
  public void previousRevision(final String changes) {
    new Thread() {
      public void run() {
        try {
          TimeUnit.MILLISECONDS.sleep(threadSleepTime);
          FilePresenterUI.previousRevision(changes);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * The index is captured as a final parameter so the thread sees the value from the triggering
   * event.
   */
  public void navigateToRevision(final String changes, final Integer revisionIndex) {
    new Thread() {
      public void run() {
        try {
          TimeUnit.MILLISECONDS.sleep(threadSleepTime);
          FilePresenterUI.navigateToRevision(changes, revisionIndex);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Takes no arguments because the dispatch passes none for this operation.
   */
  public void nextRevision() {
    new Thread() {
      public void run() {
        try {
          TimeUnit.MILLISECONDS.sleep(threadSleepTime);
          FilePresenterUI.nextRevision();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Same pattern; exceptions stay inside the new thread.
   */
  public void nextDrawing(final String changes) {
    new Thread() {
      public void run() {
        try {
          TimeUnit.MILLISECONDS.sleep(threadSleepTime);
          FilePresenterUI.nextDrawing(changes);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }.start();
  }
  /**
   * The oraseq names the drawing to open; it is captured for use on the new thread.
   */
  public void navigateToDrawing(final String changes, final long oraseq) {
      new Thread() {
        public void run() {
          try {
            TimeUnit.MILLISECONDS.sleep(threadSleepTime);
            FilePresenterUI.navigateToDrawing(changes, oraseq);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }.start();
    }

  /**
   * The changes and annotation name are captured for the background call that publishes the
   * annotation.
   */
  public void publishAnnot(final String changes, final String anno) {
      new Thread() {
        public void run() {
          try {
            TimeUnit.MILLISECONDS.sleep(threadSleepTime);
            FilePresenterUI.publishAnnot(changes, anno);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }.start();
    }
  /**
   * Only the pending changes are passed; the annotation to hide is not read here.
   */
  public void hideAnnot(final String changes) {
        new Thread() {
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(threadSleepTime);
                    FilePresenterUI.hideAnnot(changes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
      }
  /**
   * The file name comes from the DrawingManager's navigate-to-file value.
   */
  public void navigateToFile(final String changes, final String file) {
        new Thread() {
          public void run() {
            try {
              TimeUnit.MILLISECONDS.sleep(threadSleepTime);
              FilePresenterUI.navigateToFile(changes, file);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }.start();
      }
}
