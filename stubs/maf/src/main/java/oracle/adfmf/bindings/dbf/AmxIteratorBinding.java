/*
 * Stand-in for the framework container (not the framework's code): an iterator binding of a
 * page definition (#{bindings.xIterator}) over a data control's collection.
 */
package oracle.adfmf.bindings.dbf;

import oracle.adfmf.bindings.iterator.BasicIterator;

public class AmxIteratorBinding {

    private final BasicIterator iterator;

    public AmxIteratorBinding(BasicIterator iterator) {
        this.iterator = iterator;
    }

    public BasicIterator getIterator() {
        return iterator;
    }

    public void refresh() {
        iterator.refresh();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + iterator + "]";
    }
}
