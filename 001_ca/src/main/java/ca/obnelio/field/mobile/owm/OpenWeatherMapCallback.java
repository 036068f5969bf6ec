/*
 * Fills the daily journal being edited with current weather once a device location arrives.
 * Coordinates start as the device's, and when the weatherloc preference is ProjectLocation they
 * are replaced by geocoding the current project's address over the googleAPI connection. The same
 * adapter then calls the openWeatherMapAPI connection twice, first for current conditions and then
 * for a one-day forecast. The parsed values are copied onto the edit journal of
 * DailyJournalService. Geocoding and weather errors are shown in the weatherPopUpButton popup
 * through viewScope messages, and any exception goes to the application manager's handleException.
 */
package ca.obnelio.field.mobile.owm;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.pm.field.dailyjournals.entity.DailyJournal;
import ca.obnelio.pm.field.dailyjournals.service.DailyJournalService;

import java.net.URLEncoder;

import oracle.adf.model.datacontrols.device.GeolocationCallback;
import oracle.adf.model.datacontrols.device.Location;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.maf.api.dc.ws.rest.RestServiceAdapter;
import oracle.maf.api.dc.ws.rest.RestServiceAdapterFactory;

public class OpenWeatherMapCallback implements GeolocationCallback {
  public OpenWeatherMapCallback() {
    super();
  }
    
    public void locationUpdated(Location location) {
      
      String result = "";
 
      String uri = "";
      
      try {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        RestServiceAdapterFactory rsaf = RestServiceAdapterFactory.newFactory();
        RestServiceAdapter adapter = rsaf.createRestServiceAdapter();
        String cityLine1 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine1();
        String cityLine2 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine2();
        String cityLine3 = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getAddLine3();
        String postalCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getPostalCode();
        String countryCode = ApplicationManager.getCurrentApplicationManager().getTheCurrentCmicProject().getCountry();
        
        // A missing preference makes toString throw, which lands in the catch at the end.
        String weatherLocation = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.weatherloc}")
                                         .toString();
        
        if(weatherLocation.equals("ProjectLocation")){
                    adapter.clearRequestProperties();
                    adapter.setRequestMethod("GET");
                    adapter.setRetryLimit(0);
                    adapter.setConnectionName("googleAPI");
                    // Address parts are joined with commas, and a null part appears as the text
                    // null.
                    String query = cityLine1 + "," + cityLine2 + "," + cityLine3 + ","+ postalCode +"," + countryCode;
                    uri="?address=" + URLEncoder.encode(query.replaceAll(" ",","), "UTF-8") +"&key=YOUR_GOOGLE_API_KEY";
                    // Every space in the address becomes a comma before encoding, e.g. "12 Main St"
                    // becomes "12,Main,St".
                    adapter.setRequestURI(uri.replaceAll(" ",","));
                    result = adapter.send("");
                    JSONObject jsonObj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class,result);
                    String status = jsonObj.getString("status");
                    // These three statuses end the method with a popup, and any status other than
                    // these and OK keeps the device coordinates.
                    if(status.equalsIgnoreCase("ZERO_RESULTS") || status.equalsIgnoreCase("INVALID_REQUEST") || status.equalsIgnoreCase("UNKNOWN_ERROR")){
                      String address = cityLine1 + " " + cityLine2 + " " + cityLine3 + " " + postalCode + " " + countryCode + " ";
                      // The built address always holds five separator spaces, so it equals five
                      // spaces only when all five parts are empty strings.
                      if(address.isEmpty() || address.equals("     ")){
                        AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}","No project address specified.");
                        AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}","Cannot determine weather information.");
                      } else{
                      AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}","Cannot determine weather Information based on specified project address.");
                      AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}","Address: " + address);

                      }
                      ApplicationManager.getCurrentApplicationManager().showAmxPopUp("weatherPopUpButton");
                      return;
                    }
                    else if(status.equalsIgnoreCase("OK")){
                    JSONArray results = jsonObj.getJSONArray("results");
                    // Only the first geocoding result is used.
                    JSONObject geoObj = results.getJSONObject(0);
                      JSONObject geo = geoObj.getJSONObject("geometry");
                      JSONObject loc = geo.getJSONObject("location");
                      String lat = loc.getString("lat");
                      String lng = loc.getString("lng");
                      latitude = Double.valueOf(lat);
                      longitude = Double.valueOf(lng);
                    }       
        }
        
      //get current weather
      
      uri="/weather?lat=" + latitude + "&lon=" + longitude +"&units=metric&APPID=YOUR_OPENWEATHERMAP_APP_ID";
      // Properties from the geocoding call are cleared before the adapter is reused for the
      // weather service.
      adapter.clearRequestProperties();
      adapter.setRequestMethod("GET");
      adapter.setRetryLimit(0);
      
                          adapter.setConnectionName("openWeatherMapAPI");
      
      adapter.setRequestURI(uri);
      result = adapter.send("");
      JSONObject owmj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, result);

        String cod = owmj.getString("cod");
        // Only these three codes get the popup, and other replies continue to the parsing below.
        if(cod.equals("500") || cod.equals("400") || cod.equals("502")){
          String message = owmj.getString("message");
               AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg1}", "Error: " + cod);
               AdfmfJavaUtilities.setELValue("#{viewScope.addressErrorMsg2}", "Message: " + message);
               ApplicationManager.getCurrentApplicationManager().showAmxPopUp("weatherPopUpButton");
               return;
        }

            JSONObject sys = owmj.getJSONObject("sys");
            String country = sys.getString("country");

            long sunrise = sys.getLong("sunrise");
            long sunset = sys.getLong("sunset");
            String city = owmj.getString("name");

            long currentTime = owmj.getLong("dt");
            // Day is true only when the observation time dt lies strictly between sunrise and
            // sunset, comparing the long values from the reply.
            boolean day =  (currentTime > sunrise && currentTime < sunset);

           // now parse the weather json

            String sky;
            String description;
            String iconName;
            JSONArray jsonArray = owmj.getJSONArray("weather");
            // Only the first weather entry supplies sky, description and icon.
            JSONObject weather = jsonArray.getJSONObject(0);

            sky = weather.getString("main");
            description = weather.getString("description");

            iconName = weather.getString("icon");

            JSONObject main = owmj.getJSONObject("main");
            String setting = AdfmfJavaUtilities.getELValue("#{preferenceScope.application.dailyJournalPrefences.tu}")
                                                   .toString();
            String currtemp = main.getString("temp");
            
            // The current reading was requested in metric units, so F converts from Celsius, e.g.
            // 21.5 becomes 21.5 * 9/5 + 32 = 70.7.
            if(setting.equals("F")){
              currtemp = String.valueOf((Float.parseFloat(currtemp) * 9/5 + 32));
            }
            // Cutting at the dot truncates rather than rounds, so 70.7 gives 70 and -3.7 gives -3.
            int dotIndex = currtemp.indexOf(".");
            if(dotIndex != -1){
                    currtemp = currtemp.substring(0,dotIndex);
            }

            // wind
          JSONObject windobj = owmj.getJSONObject("wind");
          String wind = windobj.getString("speed");
          
          // rain precipitation
          String rain = null;
          // Precipitation is taken only when the rain object has exactly one key, e.g. {"3h": 1.2}
          // gives 1.2, and otherwise rain stays null.
          if(owmj.has("rain")){
            JSONObject rainobj = owmj.getJSONObject("rain");
            JSONArray names = rainobj.names();
            if(names.length() == 1){
                String name = names.get(0).toString();
                rain = rainobj.getString(name);
            }
          }
          
          //get current daily forecast
          String unit = "imperial";
          // Any setting other than C, F included, asks the forecast for imperial units.
          if(setting.equals("C")){
            unit = "metric";
          }
          uri="/forecast/daily?lat=" + latitude + "&lon=" + longitude +"&units="+ unit +"&cnt=1&APPID=YOUR_OPENWEATHERMAP_APP_ID";
          // The adapter keeps the method, retry limit and connection set for the current-weather
          // call.
          adapter.setRequestURI(uri);
          // The logged URL is cut before &APPID= so the application id stays out of the output.
          System.out.println("request url " + uri.substring(0, uri.indexOf("&APPID=")));
          result = adapter.send("");
          System.out.println("result is " + result);
           owmj = (JSONObject) JSONBeanSerializationHelper.fromJSON(JSONObject.class, result);
           
          jsonArray = owmj.getJSONArray("list");
          // High and low come from the temp object of the single forecast day requested with
          // cnt=1.
          weather = jsonArray.getJSONObject(0).getJSONObject("temp");
          String hightemp = weather.getString("max");
          String lowtemp = weather.getString("min");
            
          // The journal being edited is changed in place, so a failure in a later setter leaves
          // the earlier ones applied.
          DailyJournalService jdc = (DailyJournalService) AdfmfJavaUtilities.getDataControlProvider("DailyJournalService");
          DailyJournal g = jdc.getEditJournal();
          g.setDay(day);
          g.setPmjHighTemp(new Double(hightemp));
          g.setPmjLowTemp(new Double(lowtemp));
          g.setPmjSkyConditions(sky);
          g.setPmjWindConditions(wind);
          // Precipitation defaults to 0.0 with rain flag N, and both are overwritten below when a
          // rain value was found.
          g.setPmjPrecipitation(0.0);
          g.setWeatherDescription(description);
          g.setTemperature(currtemp);
          g.setCity(city);
          g.setCountry(country);
          g.setWeatherIconName(iconName);
          g.setPmjRainDayFlag("N");
          if(rain != null){
            g.setPmjPrecipitation(new Double(rain));
            g.setPmjRainDayFlag("Y");
          }
          g.setDisplayWeatherIcon("Y");

        }
        catch (Exception e) {
            System.out.println("*************************** Exception ***************************");
            e.printStackTrace();
            // Any exception, such as a missing JSON field or a failed request, is logged and
            // passed to handleException.
            ApplicationManager.getCurrentApplicationManager().handleException("locationUpdated", e);
            System.out.println("*************************** Exception ***************************");

        }

      }
    }
