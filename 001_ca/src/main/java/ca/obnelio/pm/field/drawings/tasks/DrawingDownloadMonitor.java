/*
 * Tracks the download state of each drawing, keyed by document oraseq, in two parts: its file and
 * its annotations. Each part's result is stored as "1" or "0", both in LocalStorage under a key
 * scoped by runtime context and project, and in a concurrent map. Each time a flag changes,
 * updateDownloadCounters works out the derived sets again: drawing-level ready (both parts "1")
 * and faulty (either part "0"), plus ready and faulty sets for each part. initFromLocalStorage
 * rebuilds state from storage through a container JavaScript function, and
 * drawingFileWasDownloaded and annotationsWereDownloaded record new results. An expected total,
 * also kept in storage, is what completeness and the progress figures are measured against.
 */
package ca.obnelio.pm.field.drawings.tasks;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.util.LocalStorage;
import ca.obnelio.field.mobile.application.util.LocalStorageAccessException;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;
import ca.obnelio.pm.field.drawings.UnknownNumberOfDrawingsException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

public class DrawingDownloadMonitor {
    
    /**
     * Flags as written to storage; any other value, including null, means that part's result is
     * not known yet.
     */
    public static final String TRUE = "1" ;
    public static final String FALSE = "0";
    
    /**
     * Used both as part of the storage key and as the field names in the JSON objects the
     * JavaScript loader returns.
     */
    public static final String lsn_fileOK = "fileOK";
    public static final String lsn_annotsOK = "annotsOK";
    
    /**
     * Document oraseq to flag. The maps are concurrent, but the derived sets below are plain
     * HashSets.
     */
    private ConcurrentHashMap<Long, String> filesOK   = new ConcurrentHashMap<Long, String>();
    private ConcurrentHashMap<Long, String> annotsOK  = new ConcurrentHashMap<Long, String>();
    
    /**
     * Per-part sets; getTotalProcessed adds the sizes of filesReady and annotsReady.
     */
    private HashSet<Long> filesReady   = new HashSet<Long>();
    private HashSet<Long> filesFaulty  = new HashSet<Long>();
    private HashSet<Long> annotsReady  = new HashSet<Long>();
    private HashSet<Long> annotsFaulty = new HashSet<Long>();

    /**
     * Drawing-level sets. A drawing with one part unknown and no "0" flag is in neither set.
     */
    private HashSet<Long> ready  = new HashSet<Long>();
    private HashSet<Long> faulty = new HashSet<Long>();
    
    /**
     * Sentinel meaning the total has been neither set nor read from storage.
     */
    private static final int total_not_set = Integer.MIN_VALUE;
    private int totalToDownload    =  total_not_set;
    
    /**
     * Filled lazily by the getters below and then reused.
     */
    private String theProjectOraseq;
    private String theCmicRuntimeContext;
    
    /**
     * Example: runtime context "ctx" and project "42" give "dd_ctx_42_", so lsname(lsn_fileOK,
     * "42", "ctx", 7) gives "dd_ctx_42_fileOK_7".
     */
    private static final String lsprefix(String projectOraseq, String runTimeContext) {
        return "dd_" + runTimeContext + "_" + projectOraseq + "_";
    }

    public static final String lsname(String name, String projectOraseq, String runTimeContext, long documentOraseq) {
        return lsprefix(projectOraseq, runTimeContext) + name + "_" + documentOraseq;
    }

    /**
     * Computed once at class initialization from whichever project and context are current at that
     * moment. Instance code builds the key on each call through lsnTotalToBeDownloaded instead.
     */
    public static final String lsn_totalToBeDownloaded =
        lsprefix(ApplicationManager.getCurrentApplicationManager().getProjectOraseq(), ApplicationManager.getCurrentApplicationManager().getCmicRuntimeContext()) + "totalToBeDownloaded";

    private static String lsnTotalToBeDownloaded(String projectOraseq, String runTimeContext) {
        return lsprefix(projectOraseq, runTimeContext) + "totalToBeDownloaded";
    }
    
    
    public int getNumberOfDrawingsReadyToOpen() {
        return ready.size();
    }
    
    public int getNumberOfDrawingsWithErrors() {
        return faulty.size();
    }

    /**
     * Cached after the first successful read and never refreshed, so an instance stays tied to the
     * project it first saw. On null it throws and leaves the cache null, so the next call tries
     * again.
     */
    public String getTheProjectOraseq() {
        
        if (theProjectOraseq == null) {
            theProjectOraseq = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
            if (theProjectOraseq == null) {
                throw new NullPointerException("Could not retrieve the current project oraseq.");
            }
        }

        return theProjectOraseq;
    }

    public String getTheCmicRuntimeContext() {
        if (theCmicRuntimeContext == null) {
            theCmicRuntimeContext = ApplicationManager.getCurrentApplicationManager().getCmicRuntimeContext();
            if (theCmicRuntimeContext == null) {
                throw new NullPointerException("Could not retrieve the current CMiC Runtime Context.");
            }
        }

        return theCmicRuntimeContext;
    }


    /**
     * Returns the internal set itself, not a copy, so changes made by the caller alter the
     * monitor's state.
     */
    public HashSet<Long> getDrawingsReadyToOpen() {
        return ready;
    }
    
    public HashSet<Long> getDrawingsWithErrors() {
        return faulty;
    }
    
    /**
     * Counts parts, not drawings. Example: 3 drawings with files ready and 1 with annotations
     * ready gives 4.
     */
    public int getTotalProcessed() {
        return filesReady.size() + annotsReady.size();
    }

    /**
     * Two parts per drawing, so 10 drawings give 20. If the total was never set, the sentinel is
     * doubled, and Integer.MIN_VALUE * 2 wraps to 0.
     */
    public int getTotalToBeProcessed() {
        return totalToDownload * 2;
    }

    private boolean isValueSet(String value) {
        return TRUE.equals(value) || FALSE.equals(value); 
    }

    /**
     * Reads both flags again and moves the drawing between sets. Example: file "1" with
     * annotations null adds it to filesReady only, while file "1" with annotations "0" makes it
     * faulty and removes it from ready.
     */
    private void updateDownloadCounters(long documentOraseq) {

        String fileStatus = filesOK.get(documentOraseq);
        String annotsStatus = annotsOK.get(documentOraseq);

        if (TRUE.equals(fileStatus) && TRUE.equals(annotsStatus)) {
            ready.add(documentOraseq);
            faulty.remove(documentOraseq);
        }
        else if (FALSE.equals(fileStatus) || FALSE.equals(annotsStatus)) {
            faulty.add(documentOraseq);
            ready.remove(documentOraseq);
        }
        
        if (TRUE.equals(fileStatus)) {
            filesReady.add(documentOraseq);
            filesFaulty.remove(documentOraseq);
        }

        if (FALSE.equals(fileStatus)) {
            filesReady.remove(documentOraseq);
            filesFaulty.add(documentOraseq);
        }

        if (TRUE.equals(annotsStatus)) {
            annotsReady.add(documentOraseq);
            annotsFaulty.remove(documentOraseq);
        }

        if (FALSE.equals(annotsStatus)) {
            annotsReady.remove(documentOraseq);
            annotsFaulty.add(documentOraseq);
        }

    }
    
    /**
     * Sends a map from oraseq to its two storage keys and expects back an array of objects holding
     * "docOraseq" and whichever of the two flags were found.
     */
    private JSONArray loadDrawingPropertiesFromLocalStorage(HashMap<Long, String[]> drawingsProperties) throws JSONException {
        
        JSONArray drawingsArray;
        
        // OS family 0 returns a JSONArray directly, other platforms return its JSON text
        if (Utility.getOSFamily() == 0) {
            drawingsArray = (JSONArray)AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "loadDrawingPropertiesFromLocalStorage",
                                                                                               new Object[] { drawingsProperties });
        } else {
            drawingsArray = new JSONArray((String)AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(), "loadDrawingPropertiesFromLocalStorage",
                                                                                               new Object[] { drawingsProperties }));
        }

        return drawingsArray;
    }
    
    
    /**
     * Only the two flag maps are cleared here. The derived sets keep their members and change only
     * for drawings the loader returns.
     */
    public void initFromLocalStorage(List<DocumentEntity> drawings) {
        
        filesOK.clear();
        annotsOK.clear();
        
        try {
            // A missing or non-numeric stored total makes parseInt throw NumberFormatException,
            // which is swallowed silently and leaves totalToDownload as it was; other errors are
            // printed.
            String value = (String)LocalStorage.read(lsnTotalToBeDownloaded(getTheProjectOraseq(), getTheCmicRuntimeContext()));
            System.out.println("~~~~~~~~~ initFromLocalStorage numberOfDrawingsToBeDownloaded " + value);
            totalToDownload = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {}
        catch (Exception e) {
            e.printStackTrace();
        }

        // With a null list the total is still refreshed, but no statuses are loaded, and the maps
        // stay empty.
        if (drawings == null) {
            return;
        }

        String projectOraseq = getTheProjectOraseq();
        String runtimeConext = getTheCmicRuntimeContext();
        HashMap<Long, String[]> drawingsProperties;
        drawingsProperties = new HashMap<Long, String[]>();
        
        // Builds the pair of keys for each drawing; a duplicate oraseq just overwrites the same
        // map entry.
        for (int i = 0; i < drawings.size(); i++) {
            
            long oraseq = drawings.get(i).getPmdOraseq();
            String[] properties = new String[2];

            properties[0] = lsname(lsn_fileOK, projectOraseq, runtimeConext, oraseq);
            properties[1] = lsname(lsn_annotsOK, projectOraseq, runtimeConext, oraseq);
            
            drawingsProperties.put(oraseq, properties);
        }
        
        try {
            
            JSONArray array = loadDrawingPropertiesFromLocalStorage(drawingsProperties);

            for (int i = 0; i < array.length(); i++) {

                // Each element has its own try, so one bad element is printed and skipped while
                // the rest still load.
                try {
                    JSONObject obj = array.getJSONObject(i);
                    
                    String oraseqStr = obj.getString("docOraseq");
                    
                    if (oraseqStr != null) {

                        // A non-numeric oraseq throws NumberFormatException, which the per-element
                        // catch handles.
                        long oraseq = Long.parseLong(oraseqStr);

                        // Each flag is read in its own try, so a missing flag leaves only that
                        // part unknown.
                        try {
                            String fileOKStr = obj.getString(lsn_fileOK);
                            if (fileOKStr != null) {
                                filesOK.put(oraseq, fileOKStr);
                            }
                        }
                        catch (JSONException e) {}

                        try {
                            String annotsOKStr = obj.getString(lsn_annotsOK);
                            if (annotsOKStr != null) {
                                annotsOK.put(oraseq, annotsOKStr);
                            }
                        }
                        catch (JSONException e) {}

                        updateDownloadCounters(oraseq);

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("~~~~~~~~~~ read from LS:");
        System.out.println("~~~~~~~~~~ ready " + ready.size());
        System.out.println("~~~~~~~~~~ faulty " + faulty.size());
    }


    /**
     * true becomes "1" and false becomes "0".
     */
    private static String downloadOKAsString(boolean downloadOK) {
        return downloadOK ? TRUE : FALSE;
    }

    /**
     * The storage write comes first; if it throws, the map and the sets stay unchanged and the
     * exception reaches the caller.
     */
    public void drawingFileWasDownloaded(long documentOraseq, boolean downloadOK) throws LocalStorageAccessException {

        String projectOraseq = getTheProjectOraseq(); 
        String runtimeConext = getTheCmicRuntimeContext();

        String name  = lsname(lsn_fileOK, projectOraseq, runtimeConext, documentOraseq);
        String value = downloadOKAsString(downloadOK);
            
        LocalStorage.write(name, value);
        filesOK.put(documentOraseq, value);

        updateDownloadCounters(documentOraseq);
    }


    /**
     * Same order and failure behaviour as drawingFileWasDownloaded, but for the annotations flag.
     */
    public void annotationsWereDownloaded(long documentOraseq, boolean downloadOK) throws LocalStorageAccessException {
        
        String projectOraseq = getTheProjectOraseq(); 
        String runtimeConext = getTheCmicRuntimeContext();

        String name  = lsname(lsn_annotsOK, projectOraseq, runtimeConext, documentOraseq);
        String value = downloadOKAsString(downloadOK);
        
        LocalStorage.write(name, value);
        annotsOK.put(documentOraseq, value);
        
        updateDownloadCounters(documentOraseq);
    }
    
    /**
     * The in-memory total is set before the write, so if storage fails the error is only printed
     * and the new value is still used.
     */
    public void setNumberOfDrawingsToBeDownloaded(int numberOfDrawingsToBeDownloaded) {

        totalToDownload = numberOfDrawingsToBeDownloaded;

        try {
            LocalStorage.write(lsnTotalToBeDownloaded(getTheProjectOraseq(), getTheCmicRuntimeContext()), String.valueOf(numberOfDrawingsToBeDownloaded));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Static, with no caching: it reads using the current project and context, and any read or
     * parse error, including NumberFormatException, propagates.
     */
    public static int getTotalToBeDownloadedFromLocalStorage() throws Exception {
        return Integer.parseInt((String)LocalStorage.read(lsnTotalToBeDownloaded(ApplicationManager.getCurrentApplicationManager().getProjectOraseq(), ApplicationManager.getCurrentApplicationManager().getCmicRuntimeContext())));
    }

    /**
     * Throws UnknownNumberOfDrawingsException until a total has been set or successfully read from
     * storage.
     */
    public int getNumberOfDrawingsToBeDownloaded() throws Exception {

        if (totalToDownload == total_not_set) {
            throw new UnknownNumberOfDrawingsException("The number of drawings to be downloaded was not set.");
        }
        
        return totalToDownload;
    }

    /**
     * True only when the ready count equals the total exactly, so any faulty drawing keeps it
     * false. It returns false rather than throwing while the total is unset.
     */
    public boolean isDownloadComplete() throws Exception {
        
        if (totalToDownload == total_not_set) {
            return false;
        }

        return ready.size() == totalToDownload;
    }

}
