/*
 * An ArrayList of LightDocument under its own type, adding no behaviour.
 */
package ca.obnelio.pm.field.documents.Service;

import java.util.ArrayList;

public class LightDocumentList extends ArrayList<LightDocument> {
    public LightDocumentList() {
        super();
    }
}
