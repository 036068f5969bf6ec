/*
 * Builds, shows and uploads the CC rows (Distribution records) linked to one object. setSelectedCC
 * rebuilds those rows from the contacts of each checked distribution list, plus each contact that
 * is checked in ContactsService or remembered in ContactsProjectPartnerService's temp key set. It
 * removes duplicates, clears the checks and returns the joined names. getStringList,
 * getEmailListString and getEmailList turn the current rows into display text or email addresses,
 * looking up a ContactEntity for each row. uploadDistributionList reads the stored rows for an
 * object id and posts them as JSON under /v1/distribution/ followed by that id.
 */
package ca.obnelio.pm.field.distribution.service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.net.ws.PostRestWebService;
import ca.obnelio.maf.net.ws.RestWebServiceClient;
import ca.obnelio.pm.field.contacts.entity.ContactEntity;
import ca.obnelio.pm.field.contacts.service.ContactsProjectPartnerService;
import ca.obnelio.pm.field.contacts.service.ContactsService;
import ca.obnelio.pm.field.distribution.record.Distribution;
import ca.obnelio.pm.field.distribution.record.DistributionListContact;
import ca.obnelio.pm.field.distribution.record.DistributionListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class DistributionService extends Service<Distribution> {
    
    /**
     * Both supports are transient and use this service as the event source; the setters further
     * down replace them.
     */
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    @Override
    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {
        return Distribution.class;
    }

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public Distribution createNewRow() {
        return new Distribution();
    }
    
    public List<Distribution> getDistributions(){
        // Exposes the rows as a List property, in contrast to the array form returned by
        // getRowsArray.
        return getRows();
    }

    public void refreshStringList(){
        // null is passed as the old value so every call counts as a change, including an empty list.
        propertyChangeSupport.firePropertyChange("stringList", null, getStringList());
        }
    
    
  /**
   * Joins the contact names with ", "; for example, rows for Ann and Bob give "Ann, Bob", and no
   * rows give an empty string.
   */
  public String getStringList() {
    String CCs = "";
    for (int i = 0; i < getRows().size(); i++) {
      if (i > 0)
        CCs += ", ";
      CCs += getRow(i).getPmdistContactName();
    }
    return CCs;
  }
    
    /**
     * Runs one contact lookup per row, matched on the contact code only, and joins the first email
     * of each with "; ". If a lookup fails, the text built so far is returned.
     */
    public String getEmailListString(){
        String CCs = "";
        try{
        for(int i = 0; i < getRows().size(); i++){
            if (i > 0)
                CCs += "; ";
            ContactEntity c=new ContactEntity();
            c.selectRow(" WHERE pmpcContactCode = '"+escapeLiteral(getRow(i).getPmdistContactCode())+"'", "");
            CCs += c.getPmpcEmail1();
        }
        }catch(Exception e){
          e.printStackTrace();
          }
        return CCs;
    }
    
    // double the quotes so the value stays inside the SQL string literal
    private static String escapeLiteral(Object value) {
        // For example, O'Neil becomes O''Neil; a null value returns null, which string
        // concatenation then writes as the text null.
        return value == null ? null : value.toString().replace("'", "''");
    }
    
    /**
     * Matches each lookup on contact, partner and partner type codes and returns one entry per
     * row, in row order. If a lookup fails, the list collected so far is returned.
     */
    public ArrayList<String> getEmailList(){
      ArrayList<String> CCs = new ArrayList<String> ();
        try{
        for(int i = 0; i < getRows().size(); i++){
            ContactEntity c=new ContactEntity();
            c.selectRow(" WHERE pmpcContactCode = '"+escapeLiteral(getRow(i).getPmdistContactCode())+ "' and PmpcPartnCode = '" + escapeLiteral(getRow(i).getPmdistPartnCode()) +
              "' and PmpcPartnTypeCode ='" + escapeLiteral(getRow(i).getPmdistPartnTypeCode()) +"'", "");
            CCs.add(c.getPmpcEmail1());
        }
        }catch(Exception e){
          e.printStackTrace();
          }
        return CCs;
    }
    
    /**
     * The distService rows carry the list checkboxes (isSelected), and the contactsService rows
     * carry the contact checkboxes (isInCC). ObjectOraseq, projectOraseq and objType are stamped
     * onto every new row. Returns the joined names, or null if any step throws.
     */
    public String setSelectedCC(DistributionListService distService, ContactsService contactsService, Long ObjectOraseq, Long projectOraseq, String objType) {
        try{
        System.out.println("DistributionListService -> setSelectedCC.");
        //first delete all Cc from Distribution
        getRows().clear();
        //for each selected distribution list query and add all contacts to the Distribution service
        for(DistributionListEntity rec: distService.getRows()){
            if(rec.isSelected()){
                // A new service is used for each checked list; loadAllContactsForDistribution
                // leaves that list's contacts in its allContacts.
                DistributionListContactService dlistContactService = new DistributionListContactService();
                dlistContactService.loadAllContactsForDistribution(rec.getPmdlDlistOraseq());
                // Each list contact is mapped to a Distribution built with the same constant
                // arguments that are used for individually checked contacts further down.
                List<DistributionListContact> recList = dlistContactService.getAllContacts();
                //continue to build the Distribution record
                addRows(recList.stream().
                        map(u -> new Distribution(ObjectOraseq, u.getPmdlToPartnCode(),
                        u.getPmdlToPartnTypeCode(), u.getPmdlToContactCode(), u.getPmdlContactName(), 0l, "N", null, objType, projectOraseq, u.getPmdlPartnName(), "Y")).
                        collect(Collectors.toList()));
            }
        }
        //keys of the checked and the unchecked contacts
        Set<String> uniqueContactKeySet = contactsService.getRows().stream().filter(u -> u.isInCC()).
                  map(e -> e.getPmpcPartnCode() + e.getPmpcContactCode()+e.getPmpcPartnTypeCode()).collect(Collectors.toSet());

        // Keys join the partner code, contact code and partner type code with no separator; for
        // example, P1, C7 and T give P1C7T. The keys of unchecked contacts are taken out of the
        // remembered set below.
        Set<String> deleteContactKeySet = contactsService.getRows().stream().filter(u -> !u.isInCC()).
                  map(e -> e.getPmpcPartnCode() + e.getPmpcContactCode()+e.getPmpcPartnTypeCode()).collect(Collectors.toSet());
         
          // Reloads every contact with an empty-criteria search and installs a copy as
          // contactsService's allContacts. The in-CC flags on the reloaded rows are then set only
          // from the two key sources that follow.
          ContactsService cs=new ContactsService();
          cs.searchRows("",true);
          List<ContactEntity> templist=new ArrayList<ContactEntity>();
          templist.addAll(cs.getRows());
          contactsService.setAllContacts(templist);
          
          // Fetches the registered ContactsProjectPartnerService instance, whose temp key set
          // carries contacts checked earlier, so the same set is shared with that data control.
          ContactsProjectPartnerService dl=(ContactsProjectPartnerService)AdfmfJavaUtilities.getDataControlProvider("ContactsProjectPartnerService");
          // Unchecking a contact here also removes it from the shared remembered set, so it is not
          // re-checked in the next step.
          Iterator<String> itr = deleteContactKeySet.iterator();
          while (itr.hasNext()) 
          {
            String contact = itr.next();
            if (dl.getTempContactKeySet().contains(contact))
              dl.getTempContactKeySet().remove(contact);
          }

          // Re-checks every reloaded contact whose key is still in the remembered set.
          if(dl.getTempContactKeySet()!=null && dl.getTempContactKeySet().size()>0){
              contactsService.getAllContacts().stream().
              filter(u -> dl.getTempContactKeySet().contains(u.getPmpcPartnCode()+u.getPmpcContactCode()+u.getPmpcPartnTypeCode())).
              forEach(u -> u.setInCC(true));
              
            
          }

          // Then checks every contact that was checked at the start of this call, using the same
          // key format.
          contactsService.getAllContacts().stream().
          filter(u -> uniqueContactKeySet.contains(u.getPmpcPartnCode() + u.getPmpcContactCode()+u.getPmpcPartnTypeCode())).
          forEach(u -> u.setInCC(true));
          
         
          
          //add all selected contacts to distribution
          addRows(contactsService.getAllContacts().stream().filter(u -> u.isInCC()).
                  map(u -> new Distribution(ObjectOraseq, u.getPmpcPartnCode(), u.getPmpcPartnTypeCode(), u.getPmpcContactCode(), u.getPmpcFirstName() + " " + u.getPmpcLastName(), 0l, "N", null, objType, projectOraseq, u.getPmppPartnName(), "Y")).
                  collect(Collectors.toList()));
          
          //remove duplicates
          Map <String, Distribution> map = new LinkedHashMap<String, Distribution>();
          // The LinkedHashMap keeps the position of a key's first row but stores the value from
          // its last put. So a contact added first from a list and then checked individually keeps
          // the list entry's position, but the stored row is the later one, with its name built
          // from first and last name. The key order here differs from the contact key above, but
          // it is only compared among Distribution rows.
          for(Distribution d : getRows()){
              map.put(d.getPmdistPartnCode()+d.getPmdistPartnTypeCode()+d.getPmdistContactCode(), d);
            }
          getRows().clear();
          setRows(map.values());
          
          // Clears the in-CC checks after the rows are built; the selection now lives only in the
          // Distribution rows and the remembered set.
          contactsService.getAllContacts().stream().filter(u -> u.isInCC()).
          forEach(u -> u.setInCC(false));
          
          return getStringList();
        }catch(Exception e){
          e.printStackTrace();
          }
       return null;
    }


    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // The event goes through the existing property support, with the old and new provider
        // supports as its values.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
            providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }
    
    @Override
    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }
    
    @Override
    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired through the support object just passed in, so listeners on the
        // replaced object are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
            propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public String accessProviderKeyName() {
        // The key distributions is the name under which provider refreshes for these rows are
        // identified.
        return "distributions";
    }

    @Override
    public Distribution[] getRowsArray() {
        // Copies the current rows into a typed array of the same size.
        return getRows().toArray(new Distribution[getRows().size()]);
    }

    @Override
    public void setRowsArray(Distribution[] rowsArray) {
        // The copy into an ArrayList keeps the row list resizable, because Arrays.asList returns a
        // fixed-size view of the array.
        List<Distribution> isn = new ArrayList<Distribution>(Arrays.asList(rowsArray));
        setRows(isn);
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void updateOldFromNew(Distribution oldEntiry, Distribution newEntity) {
    }

    @Override
    public void markRecordToSync(Distribution theEntity) throws Exception {
    }
    
    //upload the Distribution record to the Server
  public static void uploadDistributionList(String objectOraseq) {
    try {
      DistributionService ds = new DistributionService();
      // Selects the locally stored rows whose PmdistObjectOraseq equals the given id and sends all
      // of them in one request; any failure goes to ApplicationManager.handleException.
      ds.selectRows(" WHERE PmdistObjectOraseq = " + objectOraseq);
      insertDistributionRecordToRemoteDB(ds.getRows(), objectOraseq);
    } catch (Exception e) {
      ApplicationManager.getCurrentApplicationManager().handleException("DistributionService.uploadDistributionList",
                                                                        e);
    }
  }
  
  private static List<String> getWSAttributes() {
    // Lists the ten Distribution attribute names, and the initial capacity of 10 matches that
    // count.
    List<String> attrs = new ArrayList<String>(10);
    attrs.add("PmdistObjectOraseq");
    attrs.add("PmdistPartnCode");
    attrs.add("PmdistPartnTypeCode");
    attrs.add("PmdistContactCode");
    attrs.add("PmdistContactName");
    attrs.add("PmdistCcFlag");
    attrs.add("PmdistComment");
    attrs.add("PmdistObjectType");
    attrs.add("PmdistProjOraseq");
    attrs.add("PmdistPartnName");
    return attrs;
  }
  
    /**
     * Insert distribution records into remote db.
     * @param cc - distribution records.
     * @param objOraseq - primary key of the object.
     */
  private static void insertDistributionRecordToRemoteDB(List<Distribution> cc,
                                                         String objOraseq) {
    try {

      // Each row is turned into a JSONObject by JSONBeanSerializationHelper and wrapped as
      // {"data":[...]}; an empty row list still posts {"data":[]}.
      JSONArray ary = new JSONArray();
      for (Distribution d: cc) {
        JSONObject noteJson = (JSONObject)JSONBeanSerializationHelper.toJSON(d);
        ary.put(noteJson);
      }
      JSONObject uploadJson = new JSONObject();
      uploadJson.put("data",
                     ary);
      StringBuffer buf = new StringBuffer("");
      buf.append(uploadJson);
      // The path ends with the object id; for example, the id 42 gives /v1/distribution/42.
      String url = new String("/v1/distribution/" + objOraseq);
      RestWebServiceClient client =
        new RestWebServiceClient(ApplicationManager.getCurrentApplicationManager());
      PostRestWebService postService =
        new PostRestWebService(url, buf.toString());
      // The JSON text is sent with the Content-Type text/plain.
      postService.getServiceAdapter()
                 .addRequestProperty("Content-Type",
                                     "text/plain");
      // The request goes through a client built from the current ApplicationManager, and any
      // exception is passed to handleException under the label given below.
      client.call(postService);
      // Get the result string
      String result = postService.getResult();
    } catch (Exception e) {
      ApplicationManager.getCurrentApplicationManager().handleException("RfiDataControl.insertDistributionRecordToRemoteDB",
                                                                        e);
    }
  }
}
