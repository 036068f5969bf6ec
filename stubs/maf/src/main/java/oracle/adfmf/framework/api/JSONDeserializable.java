/*
 * Stand-in for the framework's hook interface (not the framework's code): a class that reads
 * itself from JSON; JSONBeanSerializationHelper.fromJSON makes one with the no-arg constructor
 * and uses the object its fromJSON returns.
 */
package oracle.adfmf.framework.api;

public interface JSONDeserializable {

    Object fromJSON(Object json) throws Exception;
}
