/*
 * Tracks an integer progress value and reports each change to an optional handler and, for a child
 * monitor, to its parent. A child built with a percentage adds only that share of its own progress
 * to the parent's, so nested tasks roll up into one total that itself reaches any handlers further
 * up.
 */
package ca.obnelio.maf.util;

public class ProgressMonitor {
  private int minimum;
  private int maximum;
  private int progress;
  private ProgressMonitor parent;
  private ProgressHandler progressHandler;
  private int percentageOfParentTask;
  
  public ProgressMonitor() {
    constructor(0, 100, 0, null, 0);
  }

  public ProgressMonitor(ProgressMonitor parent, int percentage) {
    constructor(0, 100, 0, parent, percentage);
  }
  
  private void constructor(int min, int max, int val, ProgressMonitor parent, int percentage) {
    minimum = min;
    maximum = max;
    progress = val;
    this.parent = parent;
    percentageOfParentTask = percentage;
  }
  
  public void setProgress(int progress) {
    if(parent != null) {
      parent.handleSubTaskProgress(percentageOfParentTask, this.progress, progress);
    }
    // The parent is told first because it needs the old value, which is overwritten here.
    this.progress = progress;
    
    if(progressHandler != null) {
      progressHandler.handle(this.progress);
    }
  }

  public int getProgress() {
    return progress;
  }

  public void registerProgressHandler(ProgressHandler handler) {
    progressHandler = handler;
  }
  
  private void handleSubTaskProgress(int percentage, int oldValue, int newValue) {
    int newSubTaskProgress = newValue * percentage / 100;
    int oldSubTaskProgress = oldValue * percentage / 100;
    // Only the change in scaled share is applied: a child worth 50 percent moving from 40 to 60
    // raises the parent by 30 - 20 = 10, and integer division truncates each share on its own.
    setProgress(progress - oldSubTaskProgress + newSubTaskProgress);
  }
}
