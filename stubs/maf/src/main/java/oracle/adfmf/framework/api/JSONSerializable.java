/*
 * Stand-in for the framework's hook interface (not the framework's code): a class that writes its
 * own JSON; JSONBeanSerializationHelper.toJSON uses what toJSON returns.
 */
package oracle.adfmf.framework.api;

public interface JSONSerializable {

    Object toJSON() throws Exception;
}
