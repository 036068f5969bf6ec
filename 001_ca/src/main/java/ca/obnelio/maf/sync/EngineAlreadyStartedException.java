/*
 * Checked exception whose constructors all pass their arguments straight to Exception. The
 * four-argument form also forwards the suppression and writable-stack-trace flags.
 */
package ca.obnelio.maf.sync;

public class EngineAlreadyStartedException extends Exception
{
  public EngineAlreadyStartedException(String string, Throwable throwable,
                                       boolean b, boolean b1)
  {
    super(string, throwable, b, b1);
  }

  public EngineAlreadyStartedException(Throwable throwable)
  {
    super(throwable);
  }

  public EngineAlreadyStartedException(String string, Throwable throwable)
  {
    super(string, throwable);
  }

  public EngineAlreadyStartedException(String string)
  {
    super(string);
  }

  public EngineAlreadyStartedException()
  {
    super();
  }
}
