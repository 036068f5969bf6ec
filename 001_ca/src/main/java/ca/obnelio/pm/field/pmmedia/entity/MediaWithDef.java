/*
 * Pairs an ObjectDefinition built from field definitions with a list of Media rows, so the two can
 * be handed on together.
 */
package ca.obnelio.pm.field.pmmedia.entity;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;

import java.util.ArrayList;
import java.util.List;

public class MediaWithDef {
    private ObjectDefinition objectDefinition;

    private List<Media> data;

    /**
     * Leaves both fields null, so the getters return null until the setters are called.
     */
    public MediaWithDef() {
    }

    /**
     * Builds the definition from the given field list and wraps the single media in a new list of
     * size one.
     */
    public MediaWithDef(List<FieldDef> list, Media media) {
        ObjectDefinition objectDef = new ObjectDefinition(list);
        this.objectDefinition = objectDef;
        data = new ArrayList<Media>();
        data.add(media);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }


    public void setData(List<Media> data) {
        this.data = data;
    }

    public List<Media> getData() {
        return data;
    }
}
