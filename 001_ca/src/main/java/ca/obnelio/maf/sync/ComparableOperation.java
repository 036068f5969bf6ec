package ca.obnelio.maf.sync;

public class ComparableOperation implements Comparable<ComparableOperation>
{
  public static final int CUT_IN_LINE = 1;
  public static final int NORM_JOB = 2;
  
  private long number;
  private int priority = NORM_JOB;

  public ComparableOperation()
  {
    // Defaults to creation time in milliseconds, so operations created in the same millisecond
    // compare equal.
    number = System.currentTimeMillis();
  }
  
  public void isUrgent()
  {
    priority = CUT_IN_LINE;
    //Priority 1 is highest priority , Priority 2 is lower, etc
  }
    
  public void setNumber(long number)
  {
    this.number = number;
  }

  public long getNumber()
  {
    return number;
  }
  
  /**
   * A smaller priority value compares lower, so CUT_IN_LINE (1) sorts before NORM_JOB (2) in
   * ascending order. Ties fall back to number, earliest first.
   */
  public int compareTo(ComparableOperation otherJob)
  {
    if (priority < otherJob.priority)
    {
      return -1;
    }
    else if (priority > otherJob.priority)
    {
      return 1;
    }
    
    if(number < otherJob.number)
    {
      return -1;
    }
    else if(number > otherJob.number)
    {
      return 1;
    }
    
    // They are the same
    return 0;
  }
}
