/*
 * Checked exception for client-side web-service failures, declared by WebServicesClient.preCall.
 * Each of its four constructors passes its message and cause straight to Exception.
 */
package ca.obnelio.maf.net.ws;

public class WebServiceClientException extends Exception
{
  private static final long serialVersionUID = -8680744157067038590L;

  public WebServiceClientException(Throwable throwable)
  {
    super(throwable);
  }

  public WebServiceClientException(String string, Throwable throwable)
  {
    super(string, throwable);
  }

  public WebServiceClientException(String string)
  {
    super(string);
  }

  public WebServiceClientException()
  {
    super();
  }
}
