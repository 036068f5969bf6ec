/*
 * Backs a project-and-server picker: the page binds selected, a project sequence number, and
 * selectedServer. scopeVariableSetup then switches the app to that environment and opens the
 * Dashboard feature. Both setters raise change events so that bound controls refresh. The stored
 * cmic properties decide whether a full reconfiguration runs or only the stored project number
 * changes.
 */
package ca.obnelio.pm.field.gcsprojlog;

import ca.obnelio.field.mobile.application.config.ApplicationConfiguration;
import ca.obnelio.field.mobile.application.config.BasicAuthBackendConfiguration;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.util.ArrayList;
import java.util.Properties;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class logBean {
    private long selected;
    private String selectedServer;
    /**
     * Property key under which scopeVariableSetup reads back the stored environment URL.
     */
    public static final String CMIC_ENV_URL = "cmic.env.url";
    public static final String HIKUU_APP_URL = "https://mobile.appcloud.example/prod";
     private PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
                                          
    public logBean() {
        System.out.println("here you go");
    }
    
    public String getCurrentFeature(){
        return AdfmfJavaUtilities.getFeatureId();
    }

    public void setSelected(long selected) {
        long oldSelected = this.selected;
        this.selected = selected;
        _propertyChangeSupport.firePropertyChange("selected", oldSelected, selected);
    }

    public long getSelected() {
        return selected;
    }
    public void setSelectedServer(String selectedServer) {
        String oldSelectedServer = this.selectedServer;
        this.selectedServer = selectedServer;
        _propertyChangeSupport.firePropertyChange("selectedServer", oldSelectedServer, selectedServer);
    }

    public String getSelectedServer() {
        return selectedServer;
    }

    /**
     * Static helper that forwards to ApplicationManager and only prints any exception, so callers
     * get no signal when setup fails.
     */
    public static void environmentSetup(String mobileServer,String projectOraseq) {
        try {
            ApplicationManager.environmentSetup(mobileServer,projectOraseq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    
    public void scopeVariableSetup(ActionEvent actionEvent){
       try{
        BasicAuthBackendConfiguration basicAuthConfig = new BasicAuthBackendConfiguration();
        ApplicationConfiguration ac= new ApplicationConfiguration(basicAuthConfig);
        // These settings describe an enterprise, non-public-cloud login to the chosen server and
        // project; ac is applied only in the else branch below.
        basicAuthConfig.setCmicPublicCloud(false);
        basicAuthConfig.setEnterprise(true);
        basicAuthConfig.setEnvironmentUrl(selectedServer);
        basicAuthConfig.setProjectOraseq(String.valueOf(selected));
        Properties cmicProperties = ApplicationManager.getCmicProperties();
        String previosulySelectedEnvURL = (String)cmicProperties.get(CMIC_ENV_URL);   
        String previouslySelectProjectOraseq = (String)cmicProperties.get("cmic.project.oraseq");
        // These EL values are set before the branch, so the Dashboard target and the chosen
        // project reach application scope on either path.
        AdfmfJavaUtilities.setELValue("#{applicationScope.currentFeature}","ca.obnelio.field.mobile.Dashboard");
        AdfmfJavaUtilities.setELValue("#{viewScope.featureId}","ca.obnelio.field.mobile.Dashboard");
        AdfmfJavaUtilities.setELValue("#{applicationScope.gotoProjectOraseq}",selected);
        // Same server as the stored one: only the project number may change. For example, with a
        // stored oraseq of 12, selecting 15 writes 15 and saves it, while selecting 12 writes
        // nothing. A different or absent stored URL takes the full apply path instead.
        if(previosulySelectedEnvURL != null && selectedServer.equals(previosulySelectedEnvURL)) {
          if(selected != Long.valueOf(previouslySelectProjectOraseq).longValue()){
          cmicProperties.setProperty("cmic.project.oraseq", String.valueOf(selected));
          ApplicationManager.storeCmicProperties(cmicProperties);
          }
        } else {
          ac.apply(false);
          ac.print();
        }
        // Navigation and the springboard call run on both paths, but they are skipped if anything
        // above threw, because the catch only prints the error.
        AdfmfContainerUtilities.gotoFeature("ca.obnelio.field.mobile.Dashboard");
        AdfmfJavaUtilities.invokeDataControlMethod("UserInterface", null,
                                                   "showSpringboard", new ArrayList < Object > (),
                                                   new ArrayList < Object > (), new ArrayList < String > ());
       }catch(Exception e){
         e.printStackTrace(System.out);
       }
       
    }
    public void addPropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
