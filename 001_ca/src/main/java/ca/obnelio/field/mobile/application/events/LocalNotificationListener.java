/*
 * Turns a local notification that carries error details into a displayed error; onOpen and onError
 * only log. Unless the application is in state 3, onMessage reads an optional web service URI,
 * response code and stack trace from the event's payload map. It rebuilds StackTraceElement
 * objects from the trace strings and builds an exception from the notification's title or URI plus
 * its alert text. That exception goes to a DisplayableException run on a new thread.
 */
package ca.obnelio.field.mobile.application.events;

import ca.obnelio.field.mobile.application.DisplayableException;

import java.util.HashMap;

import oracle.adfmf.framework.event.Event;
import oracle.adfmf.framework.event.EventListener;
import oracle.adfmf.framework.event.NativeLocalNotificationEvent;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class LocalNotificationListener implements EventListener 
{
    
    /**
     * Keys looked up in the notification's JSON payload object; a key reported as null falls back
     * to null, -1 or an empty array respectively.
     */
    public static final String WS_URI = "ws_uri";
    public static final String WS_RESPONSE_CODE = "ws_response_code";
    public static final String EXCEPTION_STACK_TRACE = "exception_stack_trace";

  @Override
  public void onOpen(String s) 
  {
    System.out.println("Called onOpen: " + s);     
  }
  

  @Override
  public void onMessage(Event event) 
  {
      int appState = event.getApplicationState();
      
      // nothing to do while the application is running
      if( appState == 3 )
          return;

      NativeLocalNotificationEvent ne = (NativeLocalNotificationEvent)event;
      String notification = ne.getPayload();
      HashMap<String,Object> payloadMap = ne.getPayloadObject();
      
      try
      {
          JSONObject jsonPayload = (JSONObject)payloadMap.get( "payload" );
          
          String uri = jsonPayload.isNull(WS_URI) ? null : jsonPayload.getString(WS_URI);
          int responseCode = jsonPayload.isNull(WS_RESPONSE_CODE) ? -1 : jsonPayload.getInt(WS_RESPONSE_CODE);
          JSONArray exceptionStackTrace = jsonPayload.isNull(EXCEPTION_STACK_TRACE) ? new JSONArray() : jsonPayload.getJSONArray(EXCEPTION_STACK_TRACE);
          
          StackTraceElement[] ste = new StackTraceElement[exceptionStackTrace.length()];
          for( int i = 0; i < exceptionStackTrace.length(); i++ )
          {
              String stes = exceptionStackTrace.getString(i);
              int index = stes.indexOf( "(" );
              String fileName = stes.substring(index + 1, stes.length() - 1 );
              // An entry without an opening parenthesis leaves index at -1, so this substring
              // throws and the whole notification is reported through the catch block instead.
              String declaringClass = stes.substring(0,index);
              index = fileName.indexOf(":");
              
              int lineNumber = -1;
              // Entries without a colon in the parentheses, such as (Native Method), get file
              // Unknown Source and line -1.
              if( index == -1 )
                  fileName = "Unknown Source";
              else
              {
                  lineNumber = Integer.valueOf(fileName.substring(index + 1));
                  fileName = fileName.substring(0, index);
              }
              
              index = declaringClass.lastIndexOf( "." );
              String methodName = declaringClass.substring(index + 1);
              declaringClass = declaringClass.substring(0, index);
              ste[i] = new StackTraceElement(declaringClass, methodName, fileName, lineNumber);
          }
          
          JSONObject json = new JSONObject(notification);
          String alert = json.getString("alert");
          String title = json.getString("title");  
          
          Exception e = new Exception( title + " - "+alert);
          
          // When a URI was present it replaces the title in the message, so the title is then not
          // shown.
          if( uri != null )
              e = new Exception( uri + " - " + alert );
      
          e.setStackTrace(ste);
          
          Exception e2 = new Exception(e);
          DisplayableException de = new DisplayableException( e2 );
          Thread t = new Thread(de);
          t.start();
      }
      catch( Exception ee )
      {
          // Parse failures are themselves displayed, so a malformed notification still produces a
          // visible error.
          DisplayableException de = new DisplayableException(ee);
          Thread t = new Thread(de);
          t.start();
      }
    
  }

  @Override
  public void onError(AdfException adfException) 
  {
    System.out.println("Called onError");
  }   
}
