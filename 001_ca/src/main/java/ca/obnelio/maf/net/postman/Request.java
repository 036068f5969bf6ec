/*
 * Holds one request of an exported collection and turns it into a shareable file.
 * generateCollection wraps the request in a new Collection named from its name and creation time,
 * writes it, and hands the file to sendEmail. sendEmail picks a channel from the email preference
 * and the OS family: the device mail composer, or a container JavaScript function for email or for
 * generic sharing. Subject and body are built from the request name, its creation time, the
 * signed-in user and app and environment details.
 */
package ca.obnelio.maf.net.postman;

import ca.obnelio.field.mobile.application.TheAuthenticatedUser;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.dc.bean.ConcreteJavaBeanObject;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.util.Utility;

public class Request {
    /**
     * Each new instance gets a random UUID, so two requests never share an id unless setId assigns
     * one.
     */
    private String id = UUID.randomUUID().toString();
    private String collectionId;
    private String name;
    private String url;
    private String description;
    private List<String> data = new ArrayList<>();
    private String dataMode;
    private List<String> headerData = new ArrayList<>();
    private String method;
    private List<String> pathVariableData = new ArrayList<>();
    private List<QueryParam> queryParams = new ArrayList<>();
    private Auth auth;
    private List<String> events = new ArrayList<>();
    private String folder;
    private String rawModeData;
    private String headers;
    private PathVariables pathVariables = new PathVariables();
    /**
     * Capture time in epoch milliseconds at construction. It feeds both the generated collection
     * name and getCreateDate.
     */
    private long time = System.currentTimeMillis();
    /**
     * Being transient, the form-data list is left out of Java serialization of a Request.
     */
    private transient List<FormData> formdata = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void addData(String data) {
        this.data.add(data);
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    public void setDataMode(String dataMode) {
        this.dataMode = dataMode;
    }

    public String getDataMode() {
        return dataMode;
    }

    public void addHeaderData(String headerData) {
        this.headerData.add(headerData);
    }

    public void setHeaderData(List<String> headerData) {
        this.headerData = headerData;
    }

    public List<String> getHeaderData() {
        return headerData;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void addPathVariableData(String pathVariableData) {
        this.pathVariableData.add(pathVariableData);
    }

    public void setPathVariableData(List<String> pathVariableData) {
        this.pathVariableData = pathVariableData;
    }

    public List<String> getPathVariableData() {
        return pathVariableData;
    }

    public void addQueryParams(QueryParam queryParams) {
        this.queryParams.add(queryParams);
    }

    public void setQueryParams(List<QueryParam> queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * Wraps the pair in a new QueryParam. Duplicate keys are kept as separate entries.
     */
    public void addQueryParams(String key, String value) {
        this.queryParams.add(new QueryParam(key, value));
    }

    public List<QueryParam> getQueryParams() {
        return queryParams;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public Auth getAuth() {
        return auth;
    }

    public void addEvents(String event) {
        this.events.add(event);
    }

    public void setEvents(List<String> event) {
        this.events = event;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public void setRawModeData(String rawModeData) {
        this.rawModeData = rawModeData;
    }

    public String getRawModeData() {
        return rawModeData;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getHeaders() {
        return headers;
    }

    public void setPathVariables(PathVariables pathVariables) {
        this.pathVariables = pathVariables;
    }

    public PathVariables getPathVariables() {
        return pathVariables;
    }
    
    public long getTime() {
        return time;
    }
    
    /**
     * Formats time in the default time zone. The single S prints milliseconds unpadded, so 5 ms
     * shows as ".5" and 123 ms as ".123".
     */
    public String getCreateDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        return df.format(new Date(time));   
    }

    public void setTime(long time) {
        this.time = time;
    }
    
    /**
     * A null json adds nothing. Otherwise the entry is keyed "json", with the filename as its
     * source.
     */
    public void setJsonFormdata(String filename, String json) {
        if (json == null) {
            return;
        }
        addFormdata("json", filename, json, null);
    }
    
    /**
     * A null file adds nothing. Otherwise the entry is keyed "attachment".
     */
    public void setFileFormdata(String filename, File file) {
        if (file == null) {
            return;
        }
        addFormdata("attachment", filename, null, file);
    }
    
    /**
     * No null checks here; entries are appended in call order.
     */
    public void addFormdata(String key, String src, String json, File file) {
        formdata.add(new FormData(key, src, json, file));
    }

    public void setFormdata(List<FormData> formdata) {
        this.formdata = formdata;
    }

    public List<FormData> getFormdata() {
        return formdata;
    }

    /**
     * Non-static and empty, so each instance is bound to the Request that created it.
     */
    public class PathVariables {
        
    }
    
    /**
     * Each list is folded with reduce, which yields an Optional, so the text shows "Optional[a,
     * b]" or "Optional.empty". auth must be set before calling, since getType is called on it.
     */
    @Override
    public String toString() {
        return "Request:: \n id: " + id + 
        "\n, name: " + name + 
        "\n, url: "  + url + 
        "\n, headers: " + headers + 
        "\n, method: " + method + 
        "\n, dataMode: " + dataMode + 
        "\n, data: " + data.stream().reduce((p1, p2) -> {return p1 + ", " + p2;}) + 
        "\n, headerData: " + headerData.stream().reduce((p1, p2) -> {return p1 + ", " + p2;}) + 
        "\n, queryParams:: " + queryParams.stream().map((p) -> p.getKey() + ":" + p.getValue()).reduce((p1,p2) -> p1 + ", " + p2) + 
        "\n, auth:: type:" + auth.getType() + ", basic: " + auth.getBasic().stream().map((p) -> p.getKey() + ":" + p.getValue( )).reduce((p1,p2) -> p1 + ", " + p2) +
        "\n, rawModeData: " + rawModeData;
    }
    
    /**
     * For a request named "a_b" with time 42, the collection is named "a_b_42". Returns the
     * written file, or null if writing failed.
     */
    public File generateCollection() {
        Collection c = new Collection(getName() + "_" + getTime());
        c.addRequest(this);
        File f = null;
        try {
            // On a write failure the exception is printed and null is returned without sending.
            f = c.write(false);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return null;
        }
        // Sharing runs before the path is printed, so the print comes only after sendEmail
        // returns.
        sendEmail(f);
        System.out.println("Generated: " + f.getAbsolutePath());
        return f;
    }
    
    public void sendEmail(File f) {
        // The preference must be set, since toString is called on it. The "mailto:" scheme or OS
        // family 5 uses the device composer. Otherwise family 1 goes to shareViaEmail and any
        // other family to shareFile.
        String emailUrlScheme = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.emailOption.emailApp}").toString();
        if ("mailto:".equals(emailUrlScheme) || Utility.getOSFamily() == 5) {
            String[] attachments = getAttachments(f);
            TheAuthenticatedUser user = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
            // Both attachment slots are passed; the second is always null because getAttachments
            // fills only the first.
            DeviceManagerFactory.getDeviceManager().sendEmail("", "", genSubject(), 
                                             genMessage(user),
                                             null, 
                                             attachments[0],
                                             attachments[1]);
        } else {
            if (Utility.getOSFamily() == 1) {
                shareViaEmail(f);
            } else {
                shareFile(f);
            }
            
        }
    }
    
    /**
     * The subject ends with three spaces and a newline after the creation date.
     */
    private String genSubject() {
        return "Postman collection for " + getName() + " Called on " + getCreateDate() + "   \n";
    }
    
    private String genMessage(TheAuthenticatedUser user) {
        StringBuilder msg = new StringBuilder();
        try {
            // Application information comes from the ApplicationFeatures data control, with empty
            // name, value and type argument lists.
            ConcreteJavaBeanObject bean = 
                (ConcreteJavaBeanObject)AdfmfJavaUtilities.invokeDataControlMethod("ApplicationFeatures", null, "getApplicationInformation", 
                                                                                   new ArrayList<>(), new ArrayList<>(),
                                                                                   new ArrayList<>());
            ApplicationInformation appInfo  = (ApplicationInformation)bean.getInstance();
            String endpoint = 
                AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.endpoint}").toString();
            String environmentUrl = null;
            // An endpoint preference of "PC" reads the public cloud URL; any other value reads the
            // environment URL.
            if ("PC".equals(endpoint)) {
                environmentUrl = 
                        (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.publicCloudUrl}");
            } else {
                environmentUrl = 
                        (String)AdfmfJavaUtilities.getELValue("#{preferenceScope.application.environment.environmentUrl}");
            }
            // Builds a greeting with company, user, app version and build, web services version
            // and environment, and signs off with the user name.
            msg.append("Hello,\n\n").append("Company: ").append(user.getCompanyName()).append("\n").
            append("User: ").append(user.getUsername()).append("\n").
            append("App Version/Build: ").append(appInfo.getVersion()).append("/").
            append(ApplicationManager.getCurrentApplicationManager().getBuildNumber()).
            append("\n").
            append("Web Services Build: ").
            append(ApplicationManager.getCurrentApplicationManager().getWebServicesInfo().getWebServicesVersion()).
            append("\n").
            append("Environment: ").append(environmentUrl).
            append("\n\n").append("Thank you,\n").append(user.getUsername()).append("\n");
        } catch (AdfInvocationException e) {
            // If the data-control call throws, nothing has been appended yet, so an empty message
            // is returned.
            e.printStackTrace();
        }
                return msg.toString();
    }
    
    /**
     * Arguments are passed in this order: message, subject, two empty strings, null, and the file
     * path.
     */
    public void shareViaEmail(File f) {
        String[] attachments = getAttachments(f);
        TheAuthenticatedUser user = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "shareViaEmail",
                                                                  new Object[]{genMessage(user), 
                                                                  genSubject(), 
                                                                  "", "", 
                                                                  null, 
                                                                  attachments[0]});
    }
    
    /**
     * Passes only message, subject and file path to the container function.
     */
    public void shareFile(File f) {
        String[] attachments = getAttachments(f);
        TheAuthenticatedUser user = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser();
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
                                                                  "shareFile",
                                                                  new Object[]{genMessage(user), 
                                                                  genSubject(),
                                                                  attachments[0]});
    }

    /**
     * Returns two slots with only the first filled with the file's absolute path; the second stays
     * null.
     */
    private String[] getAttachments(File f) {
        String [] result = new String[2];
        result[0] = f.getAbsolutePath().toString();
        return result;
    }
}
