/*
 * Stand-in for the framework container (not the framework's code): an accessor iterator binding,
 * over a collection property of its master iterator's current row.
 */
package oracle.adfmf.bindings.dbf;

import oracle.adfmf.bindings.iterator.BasicIterator;

public class AmxAccessorIteratorBinding extends AmxIteratorBinding {

    public AmxAccessorIteratorBinding(BasicIterator iterator) {
        super(iterator);
    }
}
