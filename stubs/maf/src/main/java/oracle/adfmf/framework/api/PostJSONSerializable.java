/*
 * Stand-in for the framework's hook interface (not the framework's code): after
 * JSONBeanSerializationHelper.toJSON has written a bean, modifyJSON may change or replace the result.
 */
package oracle.adfmf.framework.api;

import oracle.adfmf.json.JSONObject;

public interface PostJSONSerializable {

    JSONObject modifyJSON(JSONObject json);
}
