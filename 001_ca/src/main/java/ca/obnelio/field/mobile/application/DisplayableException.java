/*
 * Runnable that turns a wrapped exception into messages and stack traces stored in
 * application-scope EL variables, then opens a full-width sliding window for the
 * ca.obnelio.field.mobile.ExceptionHandling feature. Each trace is built twice, as HTML with br
 * tags and h-headings and as plain text with the platform line separator, and the cause chain is
 * appended recursively. When a cause exists, the message variables are replaced with the deepest
 * cause's localized message. An AdfException raised while doing this is caught and both it and the
 * original exception are printed to standard output.
 */
package ca.obnelio.field.mobile.application;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class DisplayableException implements Runnable {
    
    /**
     * The wrapped exception; it is only stored by the constructor, and nothing is read or shown
     * until run is called.
     */
    private Exception exception;
    /**
     * Set as a side effect of the text cause walk and left holding the deepest cause in the chain;
     * stays null when the exception has no cause.
     */
    private Throwable rootCause;
    private String brTag = "<br>";
    /**
     * Platform line separator used to break up the plain-text version of the trace.
     */
    private String newLine = System.getProperty("line.separator");
    
    /**
     * When true, run skips writing the detailed HTML and text stack variables, so those variables
     * keep whatever values they held before.
     */
    private boolean ignoreExceptionStack = false;
        
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    
    public DisplayableException(Exception exception) {
        super();
        this.exception = exception;
    }


    @Override
    public void run() {
        
        try{
        
            // One pass over the stack frames builds both the HTML and the text trace.
            StackTraceElement[] stackElements = exception.getStackTrace () ; 
            
            String htmlStack = "";
            String textStack = "";
            
            for (int i = 0; i < stackElements.length; i++) {
                htmlStack +=  stackElements[i].toString() + brTag;
                textStack +=  stackElements[i].toString() + newLine;
            }

            //Set Exception message and detailed exception stack to application scope variables
            AdfmfJavaUtilities.setELValue("#{applicationScope.currentExceptionHtmlMessage}", exception.getMessage ());
            // Both message variables start as the exception's own message and are replaced below
            // only if a cause chain exists.
            AdfmfJavaUtilities.setELValue("#{applicationScope.currentExceptionTextMessage}", exception.getMessage ());
            
            String htmlDetailedMessage = "<h1>Exception Message</h1>"+exception.toString()+"<h1>Stack trace</h1>"+htmlStack;
            String textDetailedMessage = "Exception Message: "+exception.toString()+newLine+"Stack trace:"+newLine+"============"+newLine+textStack;
            
            //Get Exception cause root stack trace
            htmlDetailedMessage += addCauseHtmlStackTrace(exception.getCause());
            // This text walk must run before the rootCause check, since it is what assigns
            // rootCause; the HTML walk does not touch it. For A caused by B caused by C, both
            // walks append sections for B then C and rootCause ends as C.
            textDetailedMessage += addCauseStackTrace(exception.getCause());

            if(rootCause != null){
                // The HTML message is a yellow-highlighted h3 heading holding the root cause's
                // localized message.
                String htmlMessage ="<h3 style=\"background-color: #FFFF00\">" + rootCause.getLocalizedMessage ();
                String textMessage ="Message: " + rootCause.getLocalizedMessage ()+newLine;
                
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentExceptionHtmlMessage}", htmlMessage);
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentExceptionTextMessage}", textMessage);
            }
            
            if(!this.isIgnoreExceptionStack()){
                
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentExceptionDetails}", htmlDetailedMessage);
                AdfmfJavaUtilities.setELValue("#{applicationScope.currentTextExceptionStack}", textDetailedMessage);
            
            }
         
            // The window is created for the exception-handling feature and shown sliding in from
            // the right, overlaid, full width, over 500 milliseconds.
            String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.ExceptionHandling");
            
            AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();

            options.setDirection("right");
            options.setStyle("overlaid");
            options.setAnimationStyle("slide_in");
            options.setLayoutPriority("horizontal");
            options.setDuration(500L);
            options.setSize("100%");
            
            AdfmfSlidingWindowUtilities.show(id, options);
        }
        //Catch Adfmf errors and output them together with the original exception
        catch(AdfException adfe){
            
                // Only AdfException is caught here; any other runtime exception from the steps
                // above leaves run unhandled.
                System.out.println();
                System.out.println("******************************* DisplayableException Run Exception *******************************");
                System.out.println("Message: "+adfe.getMessage());
                System.out.println("Stack:");
                System.out.println("======");
                adfe.printStackTrace(System.out);
                System.out.println("******************************* DisplayableException Run Exception *******************************");
                System.out.println("******************************* Original Exception *******************************");
                System.out.println("Message: "+exception.getMessage());
                System.out.println("Stack:");
                System.out.println("======");
                exception.printStackTrace(System.out);
                System.out.println("******************************* Original Exception *******************************");
                System.out.println();
        }
            
    }
    
    /**
     * Fires a property change event so listeners see the old and new setting.
     */
    public void setIgnoreExceptionStack(boolean ignoreExceptionStack) {
        boolean oldIgnoreExceptionStack = this.ignoreExceptionStack;
        this.ignoreExceptionStack = ignoreExceptionStack;
        propertyChangeSupport.firePropertyChange("ignoreExceptionStack", oldIgnoreExceptionStack, ignoreExceptionStack);
    }

    public boolean isIgnoreExceptionStack() {
        return ignoreExceptionStack;
    }
    
    /**
     * Recursive text walk down the cause chain; it returns an empty string for null, which also
     * ends the recursion. Each level adds a "Caused By" header with its frames and overwrites
     * rootCause, so the deepest cause is written last.
     */
    private String addCauseStackTrace(Throwable t){
        
        String stack = "";
        
        if (t == null) {
            return stack;
        }
        
        rootCause = t;
        
        stack += this.newLine+"Caused By:"+newLine+"=========="+newLine;
        
        StackTraceElement[] stackElements = t.getStackTrace();
        
        for (int i = 0; i < stackElements.length; i++) {
            stack +=  stackElements[i].toString() + newLine;
        }

        stack += addCauseStackTrace(t.getCause());
            
        return stack;
    }

    /**
     * HTML twin of the text walk: the same recursion and frames, with h3 headings and br tags, but
     * it leaves rootCause unchanged.
     */
    private String addCauseHtmlStackTrace(Throwable t){
        
        String stack = "";
        
        if (t == null) {
            return stack;
        }
        
        stack += "<h3>Caused By</h3>";
        
        StackTraceElement[] stackElements = t.getStackTrace();
        
        for (int i = 0; i < stackElements.length; i++) {
            stack +=  stackElements[i].toString() + brTag;
        }

        stack += addCauseHtmlStackTrace(t.getCause());
            
        return stack;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
}
