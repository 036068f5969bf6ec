/*
 * Records web service calls as requests in two Postman-style collections, one for normal calls and
 * one for failed calls, held by a lazily created singleton. On creation it reloads the collection
 * files named for the current month and week; on each update it turns a service into a Request
 * through PostmanVisitor, appends it to the chosen collection and rewrites that collection's file.
 * A URL already recorded is not added again, and its earlier request id is returned.
 */
package ca.obnelio.maf.net.postman;

import ca.obnelio.maf.net.ws.RestWebService;
import ca.obnelio.maf.net.ws.WebService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

/**
 * The type Postman observer.
 */
public class PostmanObserver extends Observer{
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built observer.
     */
    private static volatile PostmanObserver instance;

    /**
     * URL to request id for each recorded call; one map serves both collections, so a URL seen
     * first as a failure is not added to the normal collection later, and the reverse.
     */
    private HashMap<String, String> wsSets = new HashMap<>();
    private Collection collection, collection_err;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PostmanObserver getInstance(){
        if(instance == null){
            synchronized (PostmanObserver.class) {
                if(instance == null){
                    instance = new PostmanObserver();
                }
            }
        }
        return instance;
    }

    private void loadCollection(){
        File json = Collection.currentCollection(false);

        if(json.exists()){
            try {
                String jsonString = jsonToString(json);
                Collection coll = (Collection) JSONBeanSerializationHelper.fromJSON(Collection.class, jsonString);
                coll.getRequests()
                        .stream()
                        .forEach(r -> {
                            // Newline characters in headers become a backslash followed by n, and
                            // quotes in raw bodies gain a backslash, because JSonSerializer writes
                            // string values between quotes as they stand.
                            r.setHeaders(r.getHeaders().replaceAll("\\n", "\\\\n"));
                            if(r.getRawModeData() != null){
                                r.setRawModeData(r.getRawModeData()
                                        .replaceAll("\"", Matcher.quoteReplacement("\\\"")));
                            }
                        });
                collection = coll;
            } catch (Exception e) {
                e.printStackTrace();
                // A file that cannot be read or parsed is replaced in memory by an empty
                // collection.
                collection = new Collection();
            }
        } else {
            collection = new Collection();
        }

        json = Collection.currentCollection(true);

        if(json.exists()){
            try {
                String jsonString = jsonToString(json);
                Collection coll = (Collection) JSONBeanSerializationHelper.fromJSON(Collection.class, jsonString);
                coll.getRequests()
                        .stream()
                        .forEach(r -> {
                            r.setHeaders(r.getHeaders().replaceAll("\\n", "\\\\n"));
                            if(r.getRawModeData() != null){
                                r.setRawModeData(r.getRawModeData()
                                        .replaceAll("\"", Matcher.quoteReplacement("\\\"")));
                            }
                        });
                collection_err = coll;
            } catch (Exception e) {
                e.printStackTrace();
                collection_err = new Collection();
            }
        } else {
            collection_err = new Collection();
        }
    }

    private String jsonToString(File json) throws IOException {
        // Line terminators are dropped when joining, so the JSON is parsed as one line.
        BufferedReader br = new BufferedReader(new FileReader(json));
        try {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            return sb.toString();
        }finally {
            br.close();
        }
    }

    /**
     * Reset.
     */
    public static void reset(){
    }

    private PostmanObserver(){
        loadCollection();
    }

    @Override
    public String update(WebService ws, final boolean error) {
        if(ws == null){
            return null;
        }

        // ws must be a RestWebService, or the cast throws ClassCastException.
        String url = ((RestWebService)ws).getUrl();
        String reqId = wsSets.get(url);
        if(reqId != null) return reqId;

        Collection collection = (error)? collection_err : this.collection;

        WsVisitor<Request> visitor = new PostmanVisitor(collection);
        // invite hands the visitor to the service, after which the visitor's result is the Request
        // to record.
        ws.invite(visitor);
        collection.addRequest(visitor.getResult());
        reqId = visitor.getResult().getId();

        wsSets.put(url, reqId);
        try {
            // write saves the whole collection under the Postman folder; when the file for the
            // current week does not exist yet, it first trims the requests to the newest one.
            collection.write(error);
            if(error){
                // A recorded failure sets applicationScope.hasBugReport to true whether or not it
                // was set before.
                if(AdfmfJavaUtilities.getELValue("#{applicationScope.hasBugReport}") == null){
                    AdfmfJavaUtilities.setELValue("#{applicationScope.hasBugReport}", true);
                } else {
                    AdfmfJavaUtilities.setELValue("#{applicationScope.hasBugReport}", true);
                }
            }
        } catch (IOException e) {
            // A write failure is only printed; the id is still returned and the request stays in
            // memory.
            e.printStackTrace();
        }

        return reqId;
    }

    /**
     * Gets current collection.
     *
     * @return the current collection
     */
    public Collection getCurrentCollection() {
        // Returns the normal collection only; the failure collection has no getter.
        return collection;
    }

    @Override
    public String update(WebService ws) {
        return update(ws, false);
    }
}
