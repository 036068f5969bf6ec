package ca.obnelio.field.mobile.btel;

import java.util.Date;

/**
 * <p>
 * A dummy BackgroundThreadExceptionView that includes a last refresh time,
 * with empty messages.
 * </p>
 * 
 */
public class BackgroundThreadExceptionViewListHeader extends BackgroundThreadExceptionView {

  /**
   * <p>
   * Default no-arg constructor.
   * </p>
   */
  public BackgroundThreadExceptionViewListHeader() {
    // The blank exception only satisfies the parent constructor. Its trace is hidden by the
    // overrides below.
    super("Last Refresh Time", new Date(), new Exception());
  }

  @Override
  public String getHtmlMessage() {
    return "";
  }

  @Override
  public String getTextMessage() {
    return "";
  }
}
