/*
 * Stand-in for the framework container (not the framework's code): the row iterator of an
 * iterator binding. It reads its rows live from the data control's collection (an array or a
 * collection; a single bean is one row) and keeps the current index; the row key is the row index.
 */
package oracle.adfmf.bindings.iterator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class BasicIterator {

    private final Supplier<Object> collection;
    private int current;

    public BasicIterator(Supplier<Object> collection) {
        this.collection = collection;
    }

    private List<Object> rows() {
        Object c = collection.get();
        List<Object> out = new ArrayList<>();
        if (c instanceof Collection) {
            out.addAll((Collection<?>) c);
        } else if (c != null && c.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(c); i++) {
                out.add(Array.get(c, i));
            }
        } else if (c != null) {
            out.add(c);
        }
        return out;
    }

    public void refresh() {
        int n = rows().size();
        if (current >= n) {
            current = Math.max(0, n - 1);
        }
    }

    public void refresh(boolean force) {
        refresh();
    }

    public Object getDataProvider() {
        List<Object> rows = rows();
        return current >= 0 && current < rows.size() ? rows.get(current) : null;
    }

    public int getCurrentIndex() {
        return current;
    }

    public void setCurrentIndex(Integer index) {
        current = index == null ? 0 : index;
    }

    public void setCurrentIndexWithKey(int key) {
        current = key;
    }

    public void setCurrentIndexWithKey(String key) {
        current = Integer.parseInt(key.trim());
    }

    public void setCurrentRowWithKey(String key) {
        setCurrentIndexWithKey(key);
    }

    public void next() {
        if (current < rows().size() - 1) {
            current++;
        }
    }

    public void previous() {
        if (current > 0) {
            current--;
        }
    }

    @Override
    public String toString() {
        List<Object> rows = rows();
        return "BasicIterator[" + rows.size() + " rows, current " + current + "]";
    }
}
