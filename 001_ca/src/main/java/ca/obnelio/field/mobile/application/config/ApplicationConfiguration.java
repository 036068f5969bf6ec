/*
 * Gathers application and backend settings and writes them into the container's preference store
 * through EL expressions. At construction it copies any non-empty EMM-supplied values for image
 * quality, temperature unit, weather location and journal sync period into the matching
 * preferenceScope entries. loadConfiguration does the same from a JSON object and then hands that
 * JSON to the BackendConfiguration. apply reads the stored properties, passes them through the
 * backend's collaborate step and then its environment step, and writes the result back.
 * loadUWPUserDefinedConfigSettings finds a JSON settings file on disk and feeds it to
 * loadConfiguration.
 */
package ca.obnelio.field.mobile.application.config;

import ca.obnelio.field.mobile.application.BackendConfigurationException;
import ca.obnelio.field.mobile.application.EnvironmentChangeException;
import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONException;
import oracle.adfmf.json.JSONObject;

public class ApplicationConfiguration {
  /**
   * Supplied by the constructor and used by loadConfiguration, apply and print; all three
   * dereference it directly.
   */
  private BackendConfiguration backendConfiguration;
  
  /**
   * Null until apply runs; afterwards it holds the properties from the latest apply step that
   * completed.
   */
  private Properties cmicProperties;

  /**
   * Preference paths that receive the EMM values; loadApplicationConfiguration writes the same
   * four paths as literal strings, so a path change must be made in both places.
   */
  public static final String IMGQUALITY_APPCONFIG = "#{preferenceScope.application.datamanagement.imagequality}";
  public static final String TEMPUNIT_APPCONFIG = "#{preferenceScope.application.dailyJournalPrefences.tu}";
  public static final String WEATHERLOC_APPCONFIG = "#{preferenceScope.application.dailyJournalPrefences.weatherloc}";
  public static final String DJSYNCPERIOD_APPCONFIG = "#{preferenceScope.application.dailyJournalPrefences.djdownloadDays}";
  
  public ApplicationConfiguration(BackendConfiguration beConfig) {
    System.out.println("App ID: " + AdfmfContainerUtilities.getApplicationInformation().getId());
    System.out.println("App Name: " + AdfmfContainerUtilities.getApplicationInformation().getName());
    
    backendConfiguration = beConfig;
    
    // Load EMM configuration values into App configuration.
     loadEMMConfiguration();
    
  }

    /* Copies the EMM app configuration values, where set, into the
     * application preferences.
     */
  
    private void loadEMMConfiguration() {
      Object imageQuality = AdfmfJavaUtilities.getELValue("#{emmAppConfig.imageQuality}");
      Object temperatureUnit = AdfmfJavaUtilities.getELValue("#{emmAppConfig.temperatureUnit}");
      Object weatherLocation = AdfmfJavaUtilities.getELValue("#{emmAppConfig.weatherLocation}");
      Object djSyncPeriod = AdfmfJavaUtilities.getELValue("#{emmAppConfig.djSyncPeriod}");
      
      // A null or empty EMM value is skipped, so the preference keeps whatever it already held
      // instead of being blanked.
      if ((imageQuality != null) && (!imageQuality.toString().isEmpty())) {
          AdfmfJavaUtilities.setELValue(IMGQUALITY_APPCONFIG, imageQuality.toString());
      }
      
      if ((temperatureUnit != null) && (!temperatureUnit.toString().isEmpty())) {
          AdfmfJavaUtilities.setELValue(TEMPUNIT_APPCONFIG, temperatureUnit.toString());
      }
      
      if ((weatherLocation != null) && (!weatherLocation.toString().isEmpty())) {
          AdfmfJavaUtilities.setELValue(WEATHERLOC_APPCONFIG, weatherLocation.toString());
      }
      
      if ((djSyncPeriod != null) && (!djSyncPeriod.toString().isEmpty())) {
          AdfmfJavaUtilities.setELValue(DJSYNCPERIOD_APPCONFIG, djSyncPeriod.toString());
      }
    }
    
  /**
   * Application preferences are written before the backend load, so if the backend throws, the
   * preference changes from this JSON stay in place.
   */
  public void loadConfiguration(JSONObject json) throws BackendConfigurationException {
      loadApplicationConfiguration(json);
      backendConfiguration.loadConfiguration(json);
    
  }
  
  
    public void loadApplicationConfiguration(JSONObject json){
    
        // Empty-string defaults mean a key missing from the JSON is skipped below; for example
        // {"temperature_unit":"C"} sets only the temperature unit preference and leaves the other
        // three untouched.
        String image_quality="";
        String temperature_unit = "";
        String weather_location = "";
        String daily_journal_sync_period = "";
        try{
        // Each key has its own try, so one missing key does not stop the others from being read;
        // the JSONException is swallowed.
        image_quality = json.getString("image_quality");
        }
        catch(JSONException je){
        
        }
        
        try{
        temperature_unit = json.getString("temperature_unit");
        }
        catch(JSONException je){
        
        }
        
        try{
        weather_location = json.getString("weather_location");
        }
        catch(JSONException je){
        
        }
        
        try{
        daily_journal_sync_period = json.getString("daily_journal_sync_period");
        }
        catch(JSONException je){
        
        }
        
        if ((image_quality != null) && (!image_quality.isEmpty())) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.datamanagement.imagequality}", String.valueOf(image_quality));
        }
        
        if ((temperature_unit != null) && (!temperature_unit.isEmpty())) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.dailyJournalPrefences.tu}", String.valueOf(temperature_unit));
        }
        
        if ((weather_location != null) && (!weather_location.isEmpty())) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.dailyJournalPrefences.weatherloc}", String.valueOf(weather_location));
        }
        
        if ((daily_journal_sync_period != null) && (!daily_journal_sync_period.isEmpty())) {
            AdfmfJavaUtilities.setELValue("#{preferenceScope.application.dailyJournalPrefences.djdownloadDays}", String.valueOf(daily_journal_sync_period));
        }
    }
    

  public BackendConfiguration getBackendConfiguration() {
    return backendConfiguration;
  }

  public Properties getCmicProperties() {
    return cmicProperties;
  }
  
  /* Applies updates belonging to .cmic.properties and then the 
   * environment based configuration updates.
   */
  public void apply(boolean force) throws BackendConfigurationException, UnsupportedEncodingException, IOException, EnvironmentChangeException {
    // Each step takes the previous step's result: load, then collaborate settings, then
    // environment settings with the force flag, and only then store. An exception skips the store,
    // while the field may already hold a partly processed object.
    cmicProperties = ApplicationManager.loadCmicProperties();
    cmicProperties = getBackendConfiguration().applyCmicCollaborateBackendConfiguration(cmicProperties);
    cmicProperties = getBackendConfiguration().applyEnvironmentBackendConfiguration(cmicProperties, force);
    ApplicationManager.storeCmicProperties(cmicProperties);    
  }
  
  public void print() {
    getBackendConfiguration().print();  
  }
  
  public void loadUWPUserDefinedConfigSettings() throws Exception{
      // Local copy of the settings file in the container's directory root; whether it exists
      // decides which branch below does any work.
      File localConfigFile = new File(AdfmfJavaUtilities.getDirectoryPathRoot(1)+File.separator+"ca.obnelio.field.mobile.config.json");
      
      //get the current directory for the Package
      String appPath = System.getProperty("user.dir");
      System.out.println("appPath "+appPath);
      // Settings file in the package metadata folder under the working directory; its existence is
      // taken as running as an installed UWP package.
      File connectionJsonFile = new File(appPath+File.separator+"microsoft.system.package.metadata"+File.separator+"Custom.data");
      
      if(connectionJsonFile.exists()){
        //Installed on UWP
          //copy the files then load
          if(!localConfigFile.exists()){
            // Copied and loaded only when no local copy exists yet; the copy is kept afterwards,
            // so later calls with both files present load nothing.
            Files.copy(connectionJsonFile.toPath(),localConfigFile.toPath(),StandardCopyOption.REPLACE_EXISTING);
            String fileContents =new String(Files.readAllBytes(Paths.get(localConfigFile.getAbsolutePath())));
            JSONObject json = (JSONObject)JSONBeanSerializationHelper.fromJSON(JSONObject.class, fileContents);
            loadConfiguration(json);
          }
      }else{
          //local Auth or no settings from UWP 
          //load and delete any left earlier settings from UWP 
          if(localConfigFile.exists()){
            // Without the package file, a local copy left from an earlier run is applied and then
            // deleted, so the next call finds neither file and does nothing.
            String fileContents =new String(Files.readAllBytes(Paths.get(localConfigFile.getAbsolutePath())));
            JSONObject json = (JSONObject)JSONBeanSerializationHelper.fromJSON(JSONObject.class, fileContents);
            loadConfiguration(json);
            localConfigFile.delete();
          }
      }
  
    }

}
