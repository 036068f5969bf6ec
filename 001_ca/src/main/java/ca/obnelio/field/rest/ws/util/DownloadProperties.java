/*
 * Keeps a download date window as Properties stored in a per-project file, using the old file in
 * INIT_MODE and the new file in any other mode. readProperties must run first to load or seed
 * earlierThanDate, laterThanDate and lastSyncDate. moveDateWindow, also reached through
 * hasNextIteration, then shifts the window by daysRange days, backward in INIT_MODE and forward in
 * SYNC_MODE, and saves it through updateDateWindowProperties. updateProperties records paging
 * progress and markInitComplete flags the old file. Each write stores every key this instance
 * holds, and every date goes through the one dtf format.
 */
package ca.obnelio.field.rest.ws.util;

import ca.obnelio.field.mobile.application.ExecutionMode;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class DownloadProperties extends Properties {
    
    /**
     * File names resolved inside the project properties directory; getPropFile picks one of them
     * by mode.
     */
    private String propertiesOldFileName;
    private String propertiesNewFileName;   
    /**
     * Chooses both the file that is read and written and the direction moveDateWindow moves.
     */
    private ExecutionMode executionMode;
    /**
     * Window size in days, applied with Calendar.DAY_OF_YEAR, so a window can cross a year
     * boundary.
     */
    private int daysRange;
    /**
     * Shared format for parsing and writing every stored date, so values in the files must match
     * its pattern or dtf.parse throws.
     */
    private SimpleDateFormat dtf;
    
    public DownloadProperties(String oldName, String newName, ExecutionMode mode, int daysRange) {
        super();
        this.propertiesOldFileName = oldName;
        this.propertiesNewFileName = newName;          
        this.executionMode = mode;
        this.daysRange = daysRange;
        // ISO-8601 style with milliseconds and a zone offset written as Z or as hours and minutes
        // such as -05:00.
        dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");  
    }

    //in Init Mode the old property file is loaded or initialized;
    //otherwise the new property file is loaded, or created from the old file's last sync date
    public void readProperties() {
        // Only the non-init seeding branch fills this in.
        String lastSyncDateStr=null;
        try {
            
            // The file is resolved once from the current mode, so a mode change after this call
            // does not redirect the branches below.
            File propFile = getPropFile(getExecutionMode());
            
            if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
                
                // if the prperty file exist on the local mobile device
                if (propFile.exists()){
                    InputStream input =new FileInputStream(propFile);

                    // load the properties file
                    load(input);           
                    input.close();
                    
                } else {
                    // if the prperty file doesn't exist on the local mobile device
                    propFile.createNewFile();
                    
                    // first time launch, set to now                  
                    Calendar cal = Calendar.getInstance();
                    // First launch gives a one-second window ending now: if now is 12:00:00.000,
                    // laterThanDate becomes 11:59:59.000 and earlierThanDate and lastSyncDate both
                    // become 12:00:00.000.
                    Date earlierThanDate = new Date();
                    String earlierThanDateStr =  dtf.format(earlierThanDate);
                    setProperty("earlierThanDate", earlierThanDateStr);
                    
                    // first time launch, laterThanDate is 1 second before earlierThanDate
                    cal.setTime(earlierThanDate);                   
                    cal.add(Calendar.SECOND, -1);
                    Date laterThanDate = cal.getTime();
                    String laterThanDateStr = dtf.format(laterThanDate);
                    
                    setProperty("laterThanDate", laterThanDateStr); 
                    
                    // first time launch, set Last Sync Date to now
                    setProperty("lastSyncDate", earlierThanDateStr);    
    
                    // store writes all keys held in memory to the newly created file, which
                    // replaces its empty content.
                    OutputStream output = new FileOutputStream(propFile);
                    // save properties to file
                    store(output, null);
                    
                    output.close();
                }
            
            } else {
                // if the prperty file exist on the local mobile device
                if (propFile.exists()){
                    InputStream input =new FileInputStream(propFile);
                    // load the properties file
                     load(input);           
                     input.close();
                     
                     // Falls back to lastSyncDate as the window start; if that key is also
                     // missing, setProperty receives null, throws, and the catch below leaves
                     // earlierThanDate unset.
                     if (getProperty("laterThanDate")==null) setProperty("laterThanDate", getProperty("lastSyncDate"));
                     
                     Calendar cal = Calendar.getInstance();
                     cal.setTime(dtf.parse(getProperty("laterThanDate")));                   
                     // The window end is the start plus daysRange, e.g. with daysRange 7 a
                     // laterThanDate on day 10 gives an earlierThanDate on day 17.
                     cal.add(Calendar.DAY_OF_YEAR, getDaysRange());
                     Date endDate = cal.getTime();
                     
                     // Only changed in memory here; the file is rewritten on the next update or
                     // window move.
                     setProperty("earlierThanDate", dtf.format(endDate));   
                    
                } else {
                    // The first run in a non-init mode seeds its window from the lastSyncDate kept
                    // in the old file. Until the init has written that date, reading it fails
                    // before either file is created, so a later run tries again.
                    File oldPropFile = getOldPropFile();   
                    
                    InputStream oldinput =new FileInputStream(oldPropFile);
                    
                    Properties oldprop = new Properties();
                    
                    // load the properties file
                    oldprop.load(oldinput);
                    oldinput.close();

                    lastSyncDateStr=oldprop.getProperty("lastSyncDate");
                    Date lastSyncDate = dtf.parse(lastSyncDateStr);
                    
                    // if the prperty file doesn't exist on the local mobile device
                    propFile.createNewFile();
                                        
                    // The new window starts at the old file's lastSyncDate and runs daysRange days
                    // forward.
                    String laterThanDateStr = lastSyncDateStr;  
                    setProperty("laterThanDate", laterThanDateStr);
                    
                    Calendar cal = Calendar.getInstance();
                    cal = Calendar.getInstance();
                    cal.setTime(lastSyncDate);                   
                    cal.add(Calendar.DAY_OF_YEAR, daysRange);
                    Date earlierThanDate = cal.getTime();
                    String earlierThanDateStr = dtf.format(earlierThanDate);
                    setProperty("earlierThanDate", earlierThanDateStr); 
                    
                    // first time launch, set Last Sync Date to now
                    lastSyncDate = new Date();
                    // The new file's lastSyncDate is set to now, so the old file's value is used
                    // only to seed this first window.
                    lastSyncDateStr = dtf.format(lastSyncDate);
                    setProperty("lastSyncDate", lastSyncDateStr);
    
                    OutputStream output = new FileOutputStream(propFile);
                    
                    // save properties to file
                    store(output, null);
                    
                    output.close();
                }
            }
            
        } catch (Exception e) {
            // Every failure is printed and swallowed, so a caller cannot tell a failed read and
            // may be left with partly set properties.
            e.printStackTrace();
        }                
    }
    
    public File getOldPropFile() {
        String dir;
        String projectOraseq;
                
        // Both file paths depend on the authenticated user's default project; getOldPropFile
        // ignores the execution mode.
        projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();        
        dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
        dir+=getPropertiesOldFileName();
        return(new File(dir));
    }  
    
    public File getPropFile(ExecutionMode execMode) {
        String dir;
        String projectOraseq;
                
        projectOraseq = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getDefaultProjectOraseq();        
        dir = ApplicationManager.getCurrentApplicationManager().getProjectPropertiesDirPath(projectOraseq) + File.separator;
        
        // Only INIT_MODE maps to the old file; SYNC_MODE and any other mode use the new file.
        if (execMode.equals(ExecutionMode.INIT_MODE)) {
            dir+=getPropertiesOldFileName();
        } else {
            dir+=getPropertiesNewFileName();            
        }
        return(new File(dir));
    }    
    
    //moves the date window and returns whether another iteration follows
    public boolean hasNextIteration() throws Exception {
        boolean done;
        
        // The returned flag comes from moveDateWindow, which has already saved the moved window
        // before returning.
        done = moveDateWindow();     
        return done;
    }  

    //mark the initial sync completed in the old property file
    public void markInitComplete() throws Exception {
        File propFile;
        
        propFile = getOldPropFile();
        // Stored in the old file whatever the current mode, together with every other key this
        // instance holds.
        setProperty("isInitComplete", "Y");         
        OutputStream output = new FileOutputStream(propFile);
        
        // save properties to file
        store(output, null);
       
        output.close();
    }
    
    public void updateProperties(String lastOraseq, String lastDate, String totalRowCount, String totalCountSoFar, ExecutionMode execMode) throws Exception {
        File propFile;
        propFile = getPropFile(execMode);
        // Null or empty values leave the stored keys as they are; totalRowCount and
        // totalCountSoFar must not be null because isEmpty is called on them directly.
        if (lastOraseq!=null) setProperty("lastOraseq", lastOraseq);
        if (lastDate!=null && !lastDate.isEmpty()) setProperty("lastDate", lastDate);
        if (!totalRowCount.isEmpty()) setProperty("totalCount", totalRowCount);
        if (!totalCountSoFar.isEmpty()) setProperty("totalCountSoFar", totalCountSoFar);
        
        // syncPeriodDate only moves later: it is raised to lastDate when lastDate is after it and
        // is kept otherwise.
        if (getProperty("syncPeriodDate")!=null) {
            Date syncPeriodDate = dtf.parse(getProperty("syncPeriodDate"));
            if (getProperty("lastDate")!=null && syncPeriodDate.before(dtf.parse(getProperty("lastDate")))) {
                setProperty("syncPeriodDate", getProperty("lastDate"));
            }
        }
                
        OutputStream output = new FileOutputStream(propFile);
        
        // save properties to file
        store(output, null);
       
        output.close();
    }
    
    public void updateDateWindowProperties(String earlierThanDateStr, String laterThanDateStr, String lastSyncDate, ExecutionMode execMode) throws Exception {
        File propFile;
        propFile = getPropFile(execMode);
        setProperty("earlierThanDate", earlierThanDateStr);
        
        // An empty laterThanDate removes the key, and in non-init mode readProperties then
        // rebuilds it from lastSyncDate.
        if (laterThanDateStr.isEmpty()) {
            remove("laterThanDate");
        } else {
            setProperty("laterThanDate", laterThanDateStr);
        }         
        // An empty lastSyncDate keeps the stored value; moveDateWindow passes empty in INIT_MODE
        // for this reason.
        if (!lastSyncDate.isEmpty()) setProperty("lastSyncDate", lastSyncDate);
        
        OutputStream output = new FileOutputStream(propFile);
        // save properties to file
        store(output, null);
       
        output.close();
    }      
    
    //moves the date window one range step; returns false when no further window remains
    public boolean moveDateWindow() throws Exception {
        boolean next=true;
        
        if (getExecutionMode().equals(ExecutionMode.INIT_MODE)) {
            //laterThanDate now becomes earlierThanDate, since we are doing back sync       
            String earlierThanDateStr = getProperty("laterThanDate");
            
            Calendar cal = Calendar.getInstance();
            // Backward sync: the new window ends at the previous window's start.
            Date endDate =  dtf.parse(earlierThanDateStr); 
            
            String syncPeriodDate = getProperty("syncPeriodDate"); 
            
            if (syncPeriodDate!=null) {
                // Stops, writing nothing, once the window end is at or before syncPeriodDate.
                if (endDate.before(dtf.parse(syncPeriodDate)) || endDate.equals(dtf.parse(syncPeriodDate))) {
                    return false;
                }
            }
            
            cal.setTime(endDate);                   
            // With daysRange 7 and an end on day 10, the new window covers days 3 to 10.
            cal.add(Calendar.DAY_OF_YEAR, -getDaysRange());
            Date startDate = cal.getTime();
            
            // Clamped so the window never starts before syncPeriodDate, e.g. a syncPeriodDate on
            // day 5 gives days 5 to 10.
            if (syncPeriodDate!=null && startDate.before(dtf.parse(syncPeriodDate))) {
               startDate = dtf.parse(syncPeriodDate); 
            }
            
            String laterThanDateStr = dtf.format(startDate);
            
            // The moved window is saved before the continuation check below, so it is stored even
            // when this step is the last.
            updateDateWindowProperties(earlierThanDateStr, laterThanDateStr, "", getExecutionMode());  
            
            String lastDate = getProperty("lastDate");
            
            // Continues only while lastDate is present and the window end is not before it.
            if (lastDate==null || endDate.before(dtf.parse(lastDate))) {
                next=false;
            } 
            
        } else if (getExecutionMode().equals(ExecutionMode.SYNC_MODE)) {
            //earlierThanDate now becomes laterThanDate, since we are doing fore sync            
            String laterThanDateStr = getProperty("earlierThanDate");
            
            Calendar cal = Calendar.getInstance();
            // Forward sync: the new window starts at the previous window's end.
            Date startDate = dtf.parse(laterThanDateStr); 
            
            cal.setTime(startDate);                   
            cal.add(Calendar.DAY_OF_YEAR, getDaysRange());
            Date endDate = cal.getTime();
            
            String earlierThanDateStr = dtf.format(endDate); 
            
            // Taken fresh on each move, so every forward step stamps lastSyncDate with the current
            // time.
            Date lastSyncDate = new Date();
            String lastSyncDateStr = dtf.format(lastSyncDate);
            
            // Stops once the window start is in the future and removes laterThanDate; a window
            // that starts before now but ends after it still returns true.
            if (startDate.after(lastSyncDate)) {
                next=false;
                updateDateWindowProperties(earlierThanDateStr, "", lastSyncDateStr, getExecutionMode());
            } else {
                updateDateWindowProperties(earlierThanDateStr, laterThanDateStr, lastSyncDateStr, getExecutionMode());
            }            
        }   
        
        // A mode that is neither INIT_MODE nor SYNC_MODE returns true and changes nothing.
        return next;
    }

    public String getPropertiesOldFileName() {
        return propertiesOldFileName;
    }
    
    public String getPropertiesNewFileName() {
        return propertiesNewFileName;
    }
    
    public void setExecutionMode(ExecutionMode executionMode) {
        this.executionMode = executionMode;
    }

    public ExecutionMode getExecutionMode() {
        return executionMode;
    }
    
    /**
     * Affects only later moves; windows already stored keep their size.
     */
    public void setDaysRange(int daysRange) {
        this.daysRange = daysRange;
    }

    /**
     * Replacing the format changes how stored dates are parsed from then on.
     */
    public void setDtf(SimpleDateFormat dtf) {
        this.dtf = dtf;
    }

    public SimpleDateFormat getDtf() {
        return dtf;
    }

    public int getDaysRange() {
        return daysRange;
    }
}
