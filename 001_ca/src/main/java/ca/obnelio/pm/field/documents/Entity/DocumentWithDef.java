/*
 * Pairs an ObjectDefinition built from a list of field definitions with a list of document
 * entities. The setters replace either part as a whole.
 */
package ca.obnelio.pm.field.documents.Entity;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.maf.model.ObjectDefinition;

import java.util.ArrayList;
import java.util.List;

public class DocumentWithDef {
    private ObjectDefinition objectDefinition;
    private List<DocumentEntity> documentList;

    public DocumentWithDef() {
    }

    /**
     * The list is a new ArrayList that holds just the given document. The no-argument constructor
     * leaves both fields null.
     */
    public DocumentWithDef(List<FieldDef> list, DocumentEntity document) {
        ObjectDefinition objectDef = new ObjectDefinition(list);

        this.objectDefinition = objectDef;
        this.documentList = new ArrayList<DocumentEntity>();
        this.documentList.add(document);
    }

    public void setObjectDefinition(ObjectDefinition objectDefinition) {
        this.objectDefinition = objectDefinition;
    }

    public ObjectDefinition getObjectDefinition() {
        return objectDefinition;
    }

    public void setDocumentList(List<DocumentEntity> documentList) {
        this.documentList = documentList;
    }

    public List<DocumentEntity> getDocumentList() {
        return documentList;
    }
}
