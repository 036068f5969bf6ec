/*
 * Turns a JSON payload into a purchase order with its detail lines and a list of release numbers,
 * and exposes each value as a bean property that announces changes to registered listeners.
 * fromJSON never reads or changes the object it is called on. It builds a fresh PurchaseOrder,
 * fills the header from the nested "purchaseOrder" object, appends one PoDetail per element of its
 * "poDet" array, and copies the top-level "releases" array into an int array. Each field is read
 * inside its own try block, so one bad value leaves only that field at its default.
 */
package ca.obnelio.pm.field.purchaseorders;

import ca.obnelio.maf.bindings.Entity;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.JSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class PurchaseOrder implements JSONDeserializable{
    private String pomstCompCode;
    private String pomstNum;
    private int pomstReleaseNum;
    private String pomstTypeCode;
    /**
     * Starts as an empty list in the constructor so fromJSON can append details through getPoDet()
     * without a null check; setPoDet replaces the list reference itself rather than copying into
     * it.
     */
    private List<PoDetail> poDet;
    /**
     * Every setter fires its event through this support. Both support fields are transient, so
     * they are left out of Java serialization.
     */
    private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    /**
     * Filled only by fromJSON from the top-level "releases" array; it stays null when that key is
     * absent.
     */
    private int[] releases;

    public PurchaseOrder() {
        poDet = new ArrayList<PoDetail>();
    }

    public void setPomstCompCode(String pomstCompCode) {
        String oldPomstCompCode = this.pomstCompCode;
        this.pomstCompCode = pomstCompCode;
        propertyChangeSupport.firePropertyChange("pomstCompCode", oldPomstCompCode, pomstCompCode);
    }

    public String getPomstCompCode() {
        return pomstCompCode;
    }

    public void setPomstNum(String pomstNum) {
        String oldPomstNum = this.pomstNum;
        this.pomstNum = pomstNum;
        propertyChangeSupport.firePropertyChange("pomstNum", oldPomstNum, pomstNum);
    }

    public String getPomstNum() {
        return pomstNum;
    }

    public void setPomstReleaseNum(int pomstReleaseNum) {
        int oldPomstReleaseNum = this.pomstReleaseNum;
        this.pomstReleaseNum = pomstReleaseNum;
        propertyChangeSupport.firePropertyChange("pomstReleaseNum", oldPomstReleaseNum, pomstReleaseNum);
    }

    public int getPomstReleaseNum() {
        return pomstReleaseNum;
    }

    public void setPomstTypeCode(String pomstTypeCode) {
        String oldPomstTypeCode = this.pomstTypeCode;
        this.pomstTypeCode = pomstTypeCode;
        propertyChangeSupport.firePropertyChange("pomstTypeCode", oldPomstTypeCode, pomstTypeCode);
    }

    public String getPomstTypeCode() {
        return pomstTypeCode;
    }

    public void setPoDet(List<PoDetail> poDet) {
        List<PoDetail> oldPoDet = this.poDet;
        this.poDet = poDet;
        propertyChangeSupport.firePropertyChange("poDet", oldPoDet, poDet);
    }

    public List<PoDetail> getPoDet() {
        return poDet;
    }

    /**
     * The change event goes out through the newly installed support, so listeners registered only
     * on the replaced one do not hear it. A null argument throws NullPointerException after the
     * field has already been set.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }


    /**
     * Stores the caller's array itself, so later changes to its elements show up here without any
     * change event.
     */
    public void setReleases(int[] releases) {
        int[] oldReleases = this.releases;
        this.releases = releases;
        propertyChangeSupport.firePropertyChange("releases", oldReleases, releases);
    }

    public int[] getReleases() {
        return releases;
    }

    /**
     * The argument must be a JSONObject or the cast throws ClassCastException, and a missing
     * "purchaseOrder" key makes getJSONObject throw out of this method. Everything after that
     * point tolerates missing or malformed values.
     */
    @Override
    public Object fromJSON(Object json) throws Exception {
      System.out.println("fromJSON ");  
      PurchaseOrder po = new PurchaseOrder();
      
      JSONObject job = (JSONObject) json;
      JSONObject poJson = job.getJSONObject("purchaseOrder");
      try{
      // optString returns an empty string for a missing key, so absent codes are stored as ""
      // rather than null.
      po.setPomstCompCode(poJson.optString("pomstCompCode"));
      }
      catch(Exception e)
      {
        
      }
      try{
      po.setPomstNum(poJson.optString("pomstNum"));
      }
      catch(Exception e)
      {}
      try{
      // optInt gives 0 for a missing key, so a stored release number of 0 can also mean the key
      // was absent.
      po.setPomstReleaseNum(new Integer(poJson.optInt("pomstReleaseNum")));
      }
      catch(Exception e)
     {}
      try{
      po.setPomstTypeCode(poJson.optString("pomstTypeCode"));
      }
      catch(Exception e)
      {}
      // Detail lines are read only when the nested order carries "poDet"; otherwise the new order
      // keeps its empty list.
      if(poJson.has("poDet"))
      {
        System.out.println("has podet");
        JSONArray jary = poJson.getJSONArray("poDet");
        for(int i=0; i< jary.length();i++)
        {
          System.out.println("addiing det");
          JSONObject jo = jary.getJSONObject(i);       
          PoDetail det = new PoDetail();
          try{
          det.setPodetCatCode(jo.optString("podetCatCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetCatCtrlCode(jo.optString("podetCatCtrlCode"));
          }
          catch(Exception e){}
          try{
          // A null default makes a missing quantity reach new Double(null), which throws
          // NullPointerException, and the catch leaves the quantity at PoDetail's default. For
          // example, {"podetClaimQty":"12.5"} sets 12.5, while {} sets nothing.
          det.setPodetClaimQty(new Double(jo.optString("podetClaimQty", null)));
          }
          catch(Exception e){}
          try{
          det.setPodetCompCode(jo.optString("podetCompCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetItmCode(jo.optString("podetItmCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetItmName(jo.optString("podetItmName"));
          }
          catch(Exception e){}
          try{
          det.setPodetItmtypCode(jo.optString("podetItmtypCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetJobCode(jo.optString("podetJobCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetJobCtrlCode(jo.optString("podetJobCtrlCode"));
          }
          catch(Exception e){}
          try{
          // Integer fields are read through optString, so a missing key yields "" and new
          // Integer("") throws NumberFormatException, which the catch absorbs.
          det.setPodetLineNum(new Integer(jo.optString("podetLineNum")));
          }
          catch(Exception e){}
          try{
          det.setPodetLocCode(jo.optString("podetLocCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetNum(jo.optString("podetNum"));
          }
          catch(Exception e){}
          try{
          det.setPodetPhsCode(jo.optString("podetPhsCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetPhsCtrlCode(jo.optString("podetPhsCtrlCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetPomstTypeCode(jo.optString("podetPomstTypeCode"));
          }
          catch(Exception e){}
          try{
          // Any exception from Entity.isoToTimestamp leaves the received date unset, including one
          // raised on the empty string that a missing date produces.
          det.setPodetRecDate(Entity.isoToTimestamp(jo.optString("podetRecDate")));
          }
          catch(Exception e){}
          try{
          det.setPodetRecQty(new Double(jo.optString("podetRecQty", null)));
          }
          catch(Exception e){}
          try{
          det.setPodetRejQty(new Double(jo.optString("podetRejQty", null)));
          }
          catch(Exception e){}
          try{
          det.setPodetReleaseNum(new Integer(jo.optString("podetReleaseNum")));
          }
          catch(Exception e){}
          try{
          det.setPodetWmCode(jo.optString("podetWmCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetPomstTypeCode(jo.optString("podetPomstTypeCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetVenCode(jo.optString("podetVenCode"));
          }
          catch(Exception e){}
          try{
          det.setPodetVenName(jo.optString("podetVenName"));
          }
          catch(Exception e){}
          // The detail is appended after all its fields have been tried, so a line with no
          // readable fields is still added.
          po.getPoDet().add(det);
        }
      }
      // Releases are read from the outer object, beside "purchaseOrder" rather than inside it.
      if(job.has("releases"))
      {
        System.out.println("has releases");
        JSONArray jary = job.getJSONArray("releases");
        // The array has exactly as many slots as the JSON array. For example, [4, 7] gives {4, 7}.
        int[] releases = new int[jary.length()];
        for(int i = 0; i < jary.length();i++)
        {
          System.out.println("jary.optInt(i) "+jary.optInt(i));
          try{
            releases[i] = jary.optInt(i);
          }
          catch(Exception e){}
        }
        po.setReleases(releases);
      }
      return po;
    }

    /**
     * The provider support is replaced, but the swap is announced through the property change
     * support, so provider listeners are not told.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }
}
