/*
 * Stand-in for the framework's hook interface (not the framework's code): after
 * JSONBeanSerializationHelper.fromJSON has filled a bean, modifyObject gets the raw JSON and
 * returns the object to use.
 */
package oracle.adfmf.framework.api;

import oracle.adfmf.json.JSONObject;

public interface PostJSONDeserializable {

    Object modifyObject(JSONObject json) throws Exception;
}
