/*
 * Stand-in for the framework container (not the framework's code): a tree binding of a page
 * definition over an iterator binding; its collectionModel only records what is set on it
 * (e.g. selectedRow).
 */
package oracle.adfmf.bindings.dbf;

import java.util.HashMap;
import java.util.Map;

public class AmxTreeBinding {

    private final AmxIteratorBinding iteratorBinding;
    private final Map<String, Object> collectionModel = new HashMap<>();

    public AmxTreeBinding(AmxIteratorBinding iteratorBinding) {
        this.iteratorBinding = iteratorBinding;
    }

    public AmxIteratorBinding getIteratorBinding() {
        return iteratorBinding;
    }

    public Map<String, Object> getCollectionModel() {
        return collectionModel;
    }

    @Override
    public String toString() {
        return "AmxTreeBinding[" + iteratorBinding + "]";
    }
}
