package ca.obnelio.maf.net.postman;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The type Collection.
 */
public class Collection {
    /**
     * A random UUID is assigned when the object is created; setId overwrites it, for example when
     * the object is read back from JSON.
     */
    private String id = UUID.randomUUID().toString();

    private String name;
    private String description = "";

    private String auth;
    private String events;
    private String variables;

    /**
     * Creation time in milliseconds; getCreateDate is derived from this value.
     */
    private long timestamp = System.currentTimeMillis();
    private String createDate;

    private List<String> folders_order = new ArrayList<>();
    private List<String> folders = new ArrayList<>();
    private List<String> order = new ArrayList<>();

    /**
     * Synchronized list because requests are added from web service callbacks. Serializing it also
     * locks on this list.
     */
    private List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    /**
     * Guards requests and order together, so both lists always gain or lose entries in step.
     */
    private Object lock = new Object();
    /**
     * Static fields are transient because JSonSerializer walks all declared fields, including
     * static ones, and skips only transient fields and names it ignores.
     */
    private static transient String COLL_NAME = "CMiC_Mobile_Collection_";
    private static transient String ERR = "Err_";
    /**
     * Only the name constructor sets this. write then keeps that name instead of the weekly
     * generated one.
     */
    private transient boolean hasCustomName = false;

    /**
     * Instantiates a new Collection.
     *
     * @param name the name
     */
    public Collection(String name) {
        this.name  = name;
        // Marks the name as chosen by the caller, so write does not replace it.
        hasCustomName = true;
    }

    /**
     * Instantiates a new Collection.
     */
    public Collection(){
        name = COLL_NAME;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets auth.
     *
     * @param auth the auth
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Gets auth.
     *
     * @return the auth
     */
    public String getAuth() {
        return auth;
    }

    /**
     * Sets events.
     *
     * @param events the events
     */
    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * Gets events.
     *
     * @return the events
     */
    public String getEvents() {
        return events;
    }

    /**
     * Sets variables.
     *
     * @param variables the variables
     */
    public void setVariables(String variables) {
        this.variables = variables;
    }

    /**
     * Gets variables.
     *
     * @return the variables
     */
    public String getVariables() {
        return variables;
    }

    /**
     * Private so order changes only together with requests, under lock.
     */
    private void addOrder(String order) {
        this.order.add(order);
    }

    /**
     * Sets order.
     *
     * @param order the order
     */
    public void setOrder(List<String> order) {
        this.order = order;
    }

    /**
     * Gets order.
     *
     * @return the order
     */
    public List<String> getOrder() {
        return order;
    }

    /**
     * Sets folders order.
     *
     * @param folders_order the folders order
     */
    public void setFolders_order(List<String> folders_order) {
        this.folders_order = folders_order;
    }

    /**
     * Gets folders order.
     *
     * @return the folders order
     */
    public List<String> getFolders_order() {
        return folders_order;
    }

    /**
     * Sets folders.
     *
     * @param folders the folders
     */
    public void setFolders(List<String> folders) {
        this.folders = folders;
    }

    /**
     * Gets folders.
     *
     * @return the folders
     */
    public List<String> getFolders() {
        return folders;
    }

    /**
     * Add request.
     *
     * @param request the request
     */
    public void addRequest(final Request request) {
        // Null requests are ignored, so order never holds a null id.
        if(request == null){
            return;
        }
        synchronized (lock){
            requests.add(request);
            addOrder(request.getId());
        }
    }

    /**
     * Sets requests.
     *
     * @param requests the requests
     */
    public void setRequests(List<Request> requests) {
        this.requests = requests;
    }

    /**
     * Sort.
     */
    public void sort() {
        Collections.sort(requests, new RequestsTimeComparator());
    }

    /**
     * Gets requests.
     *
     * @return the requests
     */
    public List<Request> getRequests() {
        return requests;
    }

    /**
     * Gets last request.
     *
     * @return the last request
     */
    public Request getLastRequest(){
        // Returns null when there are no requests.
        if(requests.size() == 0){
            return null;
        }
        return requests.get(requests.size() - 1);
    }

    private void clearRequests(){
        synchronized (lock){
            requests.clear();
            order.clear();
        }
    }

    /**
     * Gets timestamp.
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * Computed from timestamp on every call, so the serialized createDate always follows the
     * timestamp and never the field.
     */
    public String getCreateDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        return df.format(new Date(timestamp));
    }
    /**
     * Sets timestamp.
     *
     * @param timestamp the timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Write file.
     *
     * @param error the error
     *
     * @return the file
     *
     * @throws IOException the io exception
     */
    public synchronized File write(final boolean error) throws IOException {
        // Writes the whole collection to disk, replacing any file already there, and returns that
        // file.
        String path = getPath();
        String colname = getCollName(error);
        if(hasCustomName){
            colname = getName();
        }
        // The name is set before serializing, so the stored name matches the file name.
        setName(colname);

        File json = new File( path + File.separator
                + colname + ".json");
        // A new file is started each week and for the error collection. When that happens, only
        // the most recent request is carried into it.
        if (!json.exists()) {
            json.getParentFile().mkdirs();
            json.createNewFile();

            Request current = getLastRequest();

            clearRequests();
            addRequest(current);
        }

        OutputStream out = null;
        try{
            out = new FileOutputStream(json);
            // Holding lock during serialization keeps addRequest from changing requests and order
            // partway through the output.
            synchronized (lock){
                out.write(JSonSerializer.toJson(this).getBytes());
            }
            out.flush();
            out.close();
        } finally {
            if(out != null) out.close();
        }

        System.out.print("*************************************************************************************");
        System.out.println("*************************************************************************************");

        System.out.println("POSTMAN COLLECTION PATH: \n" + json.getPath());

        System.out.print("*************************************************************************************");
        System.out.println("*************************************************************************************");

        return json;
    }

    /**
     * Create backup collection.
     */
    public static void createBackupCollection(){
        // The normal and error files are each renamed only if they exist for the current week.
        File coll = currentCollection(false);
        if(coll.exists()){
            coll.renameTo(backupCollection(false));
        }

        coll = currentCollection(true);
        if(coll.exists()){
            coll.renameTo(backupCollection(true));
        }
    }

    /**
     * Get current collection.
     *
     * @param error the error
     *
     * @return the file
     */
    static File currentCollection(boolean error){
        return new File( getPath() + File.separator
                + getCollName(error) + ".json");
    }

    private static File backupCollection(boolean error){
        return new File(getPath() + File.separator
                + getCollName(error) + "_" + getTime()
                + "_" + "backup.json");
    }

    /**
     * Yields COLL_NAME, then "Err_" for the error collection, then the weekly date from getDate.
     */
    private static String getCollName(boolean error){
        return COLL_NAME + ((error)? ERR + getDate() : getDate());
    }

    private static String getDate(){
        Date curr = new Date();
        curr.setTime(System.currentTimeMillis());

        DateFormat df = new SimpleDateFormat("yyyy-MM-");
        // Year and month followed by the week of the month, so the generated name changes at each
        // week boundary.
        return df.format(curr) + Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
    }

    private static String getTime(){
        Date curr = new Date();
        curr.setTime(System.currentTimeMillis());

        // The time of day down to milliseconds keeps successive backup names distinct.
        DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
        return df.format(curr);
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public static String getPath() {
        // All collection files, current and backup, live in a Postman folder under the user
        // storage directory.
        return ApplicationManager.getCurrentApplicationManager()
                .getUserStorageDir().getAbsolutePath() + File.separator + "Postman";
    }
}
