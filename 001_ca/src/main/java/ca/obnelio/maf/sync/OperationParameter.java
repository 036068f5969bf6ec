package ca.obnelio.maf.sync;

/**
 * A named value handed to an ExecutorOperation through setParameters. Operations read the values
 * by position or copy them into a table by name; the value is cast by the operation that reads it.
 */
public class OperationParameter
{
  private String name;
  private Object value;

  public OperationParameter(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }
}
