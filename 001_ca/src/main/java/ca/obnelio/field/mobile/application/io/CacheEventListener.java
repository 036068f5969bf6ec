/*
 * Logs URL open events to standard output between marker lines and does nothing else with them.
 */
package ca.obnelio.field.mobile.application.io;

import oracle.adfmf.framework.event.Event;
import oracle.adfmf.framework.event.EventListener;
import oracle.adfmf.framework.exception.AdfException;

public class CacheEventListener implements EventListener 
{
    @Override public void onOpen(String s) 
    {
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        // A null token would make toString throw here.
        System.out.println("Open URL Event Listener opened: " + s.toString());
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
    }
  
    @Override public void onMessage(Event event) 
    {
        System.out.println("oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
        // Only the class name of the payload object is printed; a null payload object would throw
        // here.
        System.out.println(event.getPayloadObject().getClass().getName());
        System.out.println("oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
    }   
    
    @Override public void onError(AdfException adfException) 
    {
        System.out.println("Open URL Event Listener error: " + adfException.getMessage());
    }
}
