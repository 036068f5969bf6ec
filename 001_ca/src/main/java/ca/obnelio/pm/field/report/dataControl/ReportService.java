/*
 * Lists report definitions for an object and drives the email-report screen.
 * showEmailReportFeature stores the object's context in applicationScope and opens the reports
 * feature in a sliding window. init reads that context back and checks that the logged-in user has
 * an email in the project's contacts. It then fills the view's ReportBean and loads the matching
 * reports through loadListOfReportsByType. sendEmailReport posts the finished request as JSON and
 * records the post's status in viewScope.
 */
package ca.obnelio.pm.field.report.dataControl;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.reports.beans.ReportBean;
import ca.obnelio.maf.model.ReportDef;
import ca.obnelio.maf.model.ReportDefService;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.report.record.EmailReport;
import ca.obnelio.pm.field.report.record.ReportParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.AdfmfSlidingWindowOptions;
import oracle.adfmf.framework.api.AdfmfSlidingWindowUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.json.JSONObject;

public class ReportService extends ReportDefService {


  /**
   * Selects active 'REP' definitions that have a report path for the object type and project,
   * adding the sub-type filter only when subType is non-empty; refresh runs after either select.
   * projectOraseq is concatenated as is, so a null becomes the text null in the where clause.
   */
  public void loadListOfReportsByType(String objectType, String subType, Long projectOraseq) 
  {
      if(subType==null || subType.isEmpty() )
      {      
        selectRows(" WHERE ObjectType = '"+sqlLiteral(objectType)+"' and ProjectOraseq = "+projectOraseq+" and SjrReportType = 'REP' and FullReportPath is not null and sjrActiveFlag = 'Y'");
      }
      else
      {
        selectRows(" WHERE objectType = '"+sqlLiteral(objectType)+"' and ObjectSubType = '"+sqlLiteral(subType)+"' and projectOraseq = "+projectOraseq+" and sjrReportType= 'REP' and FullReportPath is not null and sjrActiveFlag = 'Y'");
      }
      refresh();
  }
  /**
   * Doubles each single quote so a value such as O'Neil stays inside its quoted literal;
   * String.valueOf turns null into the text "null".
   */
  private static String sqlLiteral(String value) {
      return String.valueOf(value).replace("'", "''");
  }
  /**
   * Returns the rows loaded by the last select, such as loadListOfReportsByType.
   */
  public ReportDef[] getReports()
  {
      return getRowsArray();
  }  
  /**
   * Writes the keys that init reads back, so the names in both methods must stay in step; any
   * exception is only printed.
   */
  public void showEmailReportFeature(String objType, String subType, long objOraseq, ArrayList<ReportParameter> reportParamList, String objectTypeFilename, String objectId) {

    try {

      AdfmfJavaUtilities.setELValue("#{applicationScope.reportObjectType}", objType);
      AdfmfJavaUtilities.setELValue("#{applicationScope.reportSubType}", subType);
      AdfmfJavaUtilities.setELValue("#{applicationScope.reportObjectOraseq}", objOraseq);
      AdfmfJavaUtilities.setELValue("#{applicationScope.reportParamList}", reportParamList);
      AdfmfJavaUtilities.setELValue("#{applicationScope.reportObjectTypeFileName}", objectTypeFilename);
      AdfmfJavaUtilities.setELValue("#{applicationScope.reportObjectId}", objectId);

      String id = AdfmfSlidingWindowUtilities.create("ca.obnelio.field.mobile.reports");
      AdfmfSlidingWindowOptions options = new AdfmfSlidingWindowOptions();
      options.setDirection("right");
      options.setStyle("overlaid");
      options.setAnimationStyle("slide_in");
      options.setLayoutPriority("horizontal");
      // The window slides in from the right over 500 ms and covers the full width.
      options.setDuration(500L);
      options.setSize("100%");
      AdfmfSlidingWindowUtilities.show(id, options);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }  
  public void init() {

    try {

      String objectTypeFileName = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.reportObjectTypeFileName}");
      String objectId = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.reportObjectId}");
      String objectType = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.reportObjectType}");
      String subType = (String) AdfmfJavaUtilities.getELValue("#{applicationScope.reportSubType}");
      // The cast to Long matches showEmailReportFeature, whose long objOraseq is autoboxed when
      // stored.
      Long objectOraseq = (Long) AdfmfJavaUtilities.getELValue("#{applicationScope.reportObjectOraseq}");

      ArrayList<ReportParameter> reportParamList = (ArrayList) AdfmfJavaUtilities.getELValue("#{applicationScope.reportParamList}");
      ReportBean reportBean = (ReportBean) AdfmfJavaUtilities.getELValue("#{viewScope.ReportBean}");

      //Check against contacts what is logged in user's email

      String userContactCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getContactCode();
      String userPartnerCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerCode();
      String userPartnerTypeCode = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getPartnerTypeCode();

      ContactEntity c = new ContactEntity();

      // Matches the user's contact on contact, partner and partner type codes; the selected row
      // fills c.
      c.selectRow(" WHERE pmpcContactCode = '" + sqlLiteral(userContactCode) + "' and PmpcPartnCode = '" + sqlLiteral(userPartnerCode) + "' and PmpcPartnTypeCode = '" + sqlLiteral(userPartnerTypeCode) + "'", "");

      // Only a non-empty primary email lets the screen proceed; otherwise the user is warned and
      // the form is cancelled.
      if (c.getPmpcEmail1() != null   && !c.getPmpcEmail1().isEmpty()) {
          
        String userEmail = c.getPmpcEmail1();
          
        reportBean.setSenderEmail(userEmail);
          
        reportBean.setSenderContactCode(userContactCode);

        reportBean.setRecipientContact(c);
          
        // When the last name is null, only the first name is used.
        if(c.getPmpcLastName()!=null)  
          reportBean.setRecipientEmail(c.getPmpcFirstName()+" "+c.getPmpcLastName());
        else
          reportBean.setRecipientEmail(c.getPmpcFirstName());
          
        // The sender's own address becomes the first entry of the recipient list.
        reportBean.getRecipientEmailList().add((userEmail));
          
        String projectOraseq = ApplicationManager.getCurrentApplicationManager().getProjectOraseq();
        reportBean.setProjectOraseq(projectOraseq);  

        reportBean.setObjectOraseq(objectOraseq);
          
        reportBean.setReportParamList(reportParamList);
          
        reportBean.setObjectTypeFileName(objectTypeFileName);
          
        reportBean.setObjectId(objectId);
          
        List params = new ArrayList();
        params.add(objectType);
        params.add(subType);
        // The application manager holds the project key as a String, but it is passed as Long to
        // match pTypes; a null stays null.
        params.add(projectOraseq == null ? null : Long.valueOf(projectOraseq));
        List pTypes=new ArrayList();
        pTypes.add(String.class);
        pTypes.add(String.class);
        pTypes.add(Long.class);
        List pnames=new ArrayList();
        pnames.add("objectType");
        pnames.add("subType");        
        pnames.add("projectOraseq");        
        // Calls loadListOfReportsByType on the ReportService data control by name, so the name,
        // value and type lists must stay in the method's parameter order.
        AdfmfJavaUtilities.invokeDataControlMethod("ReportService", null, "loadListOfReportsByType", pnames , params,pTypes);
        

      } else {

        String user = ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser().getUsername();
        ApplicationManager.getCurrentApplicationManager().postToastNotification("Email Address of " + user + "  is required in this projectâ€™s contacts directory.", "long", "bottom");
        // Waits five seconds on this thread so the toast is seen before cancel closes the form.
        Thread.sleep(5000);
        reportBean.cancel(new ActionEvent());

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  /**
   * Serializes the bean to JSON and posts it with a text/plain content type. The post's status is
   * stored in viewScope.reportSendStatus; if any step throws, the error is printed and no status
   * is set.
   */
  public void sendEmailReport(EmailReport emailReport) {
   
    try {

      JSONObject jObj = (JSONObject) JSONBeanSerializationHelper.toJSON(emailReport);
      String json = jObj.toString();
      
      System.out.println("@@@Email Report JSON: "+ jObj.toString(3));
      
      String request="/v1/reports/emailReport";        
      RestWebServiceClient client = new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
      PostRestWebService postService = new PostRestWebService(request, json);
      postService.getServiceAdapter().addRequestProperty("Content-Type", "text/plain");
      client.call(postService);
      
      String result=postService.getResult();
      AdfmfJavaUtilities.setELValue("#{viewScope.reportSendStatus}", postService.getStatus());
    }
    catch (Exception e) {
        e.printStackTrace();
    }
   
  }
  
  /**
   * Prints each entry as key = value, in the map's iteration order.
   */
  public static void printMap(Map mp) {
    Iterator it = mp.entrySet().iterator();
    while (it.hasNext()) {
        Map.Entry pair = (Map.Entry)it.next();
        System.out.println(pair.getKey() + " = " + pair.getValue());
    }
  }   
  
  
  
}
