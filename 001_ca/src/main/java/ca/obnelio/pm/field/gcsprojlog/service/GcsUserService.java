/*
 * Downloads the user record returned by the REST info endpoint, keeps it as the only bean in the
 * inherited list and inserts it into the local database. loadUserInfo instead refills the list
 * from that table through the inherited reflective loader.
 */
package ca.obnelio.pm.field.gcsprojlog.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.gcsprojlog.entity.GcsUser;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

public class GcsUserService extends GcsDataService<GcsUser> {

    @Override
    public GcsUser consructGcsBeanInstance() {
        return new GcsUser();
    }

    /**
     * Any error is printed to standard output and swallowed; the list is cleared before the query,
     * so a failed query leaves it empty.
     */
    public void loadUserInfo() {
        try {
            Connection gcsDbConnection = ApplicationManager.getCurrentApplicationManager().getGcsDatabaseConnection();
            loadGcsDataBeans(gcsDbConnection);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Does nothing without a connection. Only the first element of items is used, and an empty
     * array throws before clearData, so the earlier bean survives. The list is cleared only after
     * parsing succeeds, leaving it holding exactly this user before its insert statement runs.
     */
    public void downloadUserInfo() {
        try {
            if (!ApplicationManager.getCurrentApplicationManager().isConnectionAvailable()) {
                return;
            }

            RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
            RestServiceAdapter restServiceAdapter = rsaf.createRestServiceAdapter();
            // Optional - clear request properties if reusing adapter
            restServiceAdapter.clearRequestProperties();
            restServiceAdapter.setConnectionName("GcsConnection");
            // optionally declare content type and accept headers
            ApplicationManager.setHeaders(restServiceAdapter);
            // Set the method (get, post, put, etc.)
            restServiceAdapter.setRequestMethod("GET");
            // Optional - Set a retry limit for intermittent issues
            restServiceAdapter.setRetryLimit(0);
            String uri = "info?onlyData=true";
            restServiceAdapter.setRequestURI(uri);
            String response = restServiceAdapter.send("").toString();
            restServiceAdapter.getResponseStatus();
            JSONObject o = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, response);
            JSONArray a = o.getJSONArray("items");
            GcsUser user = (GcsUser) JSONBeanSerializationHelper.fromJSON(GcsUser.class, a.get(0));
            clearData();
            addGcsDataBean(user);
            String sql = user.accessInsertSql();
            Connection gcsDbConnection =
                ApplicationManager.getCurrentApplicationManager().getGcsDatabaseConnection();
            List<String> stmts = new ArrayList<String>();
            stmts.add(sql);
            ApplicationManager.executeStatements(stmts, gcsDbConnection, true);            
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
}
