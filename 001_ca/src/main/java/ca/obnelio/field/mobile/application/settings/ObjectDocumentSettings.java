/*
 * Holds the document settings for one object type: descriptions, a default doc type, a must-select
 * flag and a map of allowed doc types keyed by code. After the framework builds the bean from
 * JSON, modifyObject rebuilds the map from the raw array so each entry becomes a typed
 * AllowedDocType. getAllowedDocTypesList then filters that map against the user's CREATE
 * privilege, which it reads through EL. Setters fire change events through one shared support
 * object.
 */
package ca.obnelio.field.mobile.application.settings;

import ca.obnelio.field.mobile.application.securityroles.DocPrivilege;
import ca.obnelio.field.mobile.application.securityroles.DocumentPrivileges;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.api.JSONBeanSerializationHelper;
import oracle.adfmf.framework.api.PostJSONDeserializable;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public class ObjectDocumentSettings  implements PostJSONDeserializable
{
    private String type;
    private String shortDesc;
    private String longDesc;
    private String defaultDocTypeCode;
    private String mustSelectDocTypeFlag;
    /**
     * Keyed by docTypeCode, so two entries with the same code cannot coexist; ConcurrentHashMap
     * rejects null keys and null values.
     */
    private ConcurrentHashMap<String, AllowedDocType> allowedDocTypes;  
    private transient PropertyChangeSupport  _propertyChangeSupport = new PropertyChangeSupport(this);


    public ObjectDocumentSettings() 
    {
        allowedDocTypes = new ConcurrentHashMap<String, AllowedDocType>();
    }

    /**
     * The map is created before the setters run, and these setters fire events before any listener
     * can have been added.
     */
    public ObjectDocumentSettings(String type, String defaultDocTypeCode, String mustSelectDoc) 
    {
        allowedDocTypes = new ConcurrentHashMap<String, AllowedDocType>();
        setType(type);
        setDefaultDocTypeCode(defaultDocTypeCode);
        setMustSelectDocTypeFlag(mustSelectDoc);
    }

    public void setType(String type) 
    {
        String oldType = this.type;
        this.type = type;
        _propertyChangeSupport.firePropertyChange("type", oldType, type);
    }

    public String getType() 
    {
        return type;
    }

    public void setShortDesc(String shortDesc) 
    {
        String oldShortDesc = this.shortDesc;
        this.shortDesc = shortDesc;
        _propertyChangeSupport.firePropertyChange("shortDesc", oldShortDesc, shortDesc);
    }

    public String getShortDesc() 
    {
        return shortDesc;
    }

    public void setLongDesc(String longDesc) 
    {
        String oldLongDesc = this.longDesc;
        this.longDesc = longDesc;
        _propertyChangeSupport.firePropertyChange("longDesc", oldLongDesc, longDesc);
    }

    public String getLongDesc() 
    {
        return longDesc;
    }

    public void setDefaultDocTypeCode(String defaultDocTypeCode) 
    {
        String oldDefaultDocTypeCode = this.defaultDocTypeCode;
        this.defaultDocTypeCode = defaultDocTypeCode;
        _propertyChangeSupport.firePropertyChange("defaultDocTypeCode", oldDefaultDocTypeCode, defaultDocTypeCode);
    }

    public String getDefaultDocTypeCode() 
    {
        return defaultDocTypeCode;
    }

    public void setMustSelectDocTypeFlag(String value) 
    {
        String oldValue = this.mustSelectDocTypeFlag;
        this.mustSelectDocTypeFlag = value;
        _propertyChangeSupport.firePropertyChange("mustSelectDocTypeFlag", oldValue, value);
    }

    public String getMustSelectDocTypeFlag() 
    {
        return mustSelectDocTypeFlag;
    }


    public void setAllowedDocTypes(ConcurrentHashMap<String, AllowedDocType> allowedDocTypes) 
    {
        ConcurrentHashMap<String, AllowedDocType> oldAllowedDocTypes = this.allowedDocTypes;
        this.allowedDocTypes = allowedDocTypes;
        _propertyChangeSupport.firePropertyChange("allowedDocTypes", oldAllowedDocTypes, allowedDocTypes);
    }

    /**
     * Named without the get prefix, so it is not a bean getter for the map; the exposed bean
     * property is allowedDocTypesList. Returns the live map, not a copy.
     */
    public ConcurrentHashMap<String, AllowedDocType> accessAllowedDocTypes() 
    {
        return allowedDocTypes;
    }
    
    
    // Only the doc types the user holds the CREATE privilege for
    public List<AllowedDocType> getAllowedDocTypesList() 
    {
        // A snapshot of the map's values in the map's unspecified iteration order, which the
        // result keeps.
        List<AllowedDocType> origList = new ArrayList<AllowedDocType>(allowedDocTypes.values());
        List<AllowedDocType> newList = new ArrayList<AllowedDocType>();
        AllowedDocType allowAdocType;
        for (Iterator<AllowedDocType> it = origList.iterator(); it.hasNext();)
        {
            allowAdocType = it.next();
            // Looks up the EL expression built from the doc type code and CREATE. A null result
            // counts as not allowed, and a non-Boolean value throws ClassCastException.
            Object oObj = AdfmfJavaUtilities.getELValue( DocumentPrivileges.getPrefrenceString(allowAdocType.getDocTypeCode(),DocPrivilege.CREATE));
            boolean userAllowedToCreate =  ( oObj == null ) ? false:(Boolean)oObj;
            // Example: the map holds A and B, A's lookup yields true and B's yields null, so the
            // list returned holds only A; an empty map gives an empty list.
            if (userAllowedToCreate)
            {
                newList.add(allowAdocType);                
            }
        }
        return newList;
    }
    
    // Rebuilds the allowed doc types map from the JSON array, keyed by doc type code
    public Object modifyObject(JSONObject jsonObj) throws Exception {
        // Called by the framework after deserialization with the source JSON. When the key is
        // absent, the map is left as it was.
        if (jsonObj.has("allowedDocTypes")) 
        {
            // Cleared first so the map mirrors only the incoming array; an empty array leaves an
            // empty map.
            allowedDocTypes.clear();
            
            JSONObject childJSONObject;
            JSONArray jsonArray = jsonObj.getJSONArray("allowedDocTypes");
            
            for (int i = 0; i < jsonArray.length(); i++) 
            {
                childJSONObject = jsonArray.getJSONObject(i);
                AllowedDocType allowedDocType = (AllowedDocType)JSONBeanSerializationHelper.fromJSON(AllowedDocType.class, childJSONObject);
                // A later element with the same code replaces the earlier one, so an array [A, A]
                // yields one entry; a null code makes put throw NullPointerException.
                allowedDocTypes.put(allowedDocType.getDocTypeCode(),  allowedDocType );    
            }
        }
        // Returns this same instance as the deserialized result.
        return this;
    }


    public void addPropertyChangeListener(PropertyChangeListener l) 
    {
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) 
    {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport _propertyChangeSupport) 
    {
        PropertyChangeSupport oldPropChangeSupport = this._propertyChangeSupport;
        this._propertyChangeSupport = _propertyChangeSupport;
        // The parameter shadows the field, so the event fires through the new object; listeners
        // added earlier stay on the old one, and a null argument throws here.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropChangeSupport, _propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() 
    {
        return _propertyChangeSupport;
    }

}
