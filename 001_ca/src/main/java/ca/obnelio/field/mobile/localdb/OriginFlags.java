package ca.obnelio.field.mobile.localdb;

/**
 * Constants for the import origins of a CmicProject.
 */
public abstract class OriginFlags 
{

  /**
   * The Origin value when the data has been downloaded in a New Or Modified Mode
   */
  public static final int  ORIGIN_NEW_OR_MOD = 2;

  /**
   * The Origin value for NM read data
   */
  public static final int  ORIGIN_NM_READ    = 5;

  /**
   * The Origin value for all other Origins
   */
  public static final int  ORIGIN_REGULAR    = 6;

  /**
   * The Origin value for searched Data
   */
  public static final int  ORIGIN_SEARCHED   = 7;

  
}
