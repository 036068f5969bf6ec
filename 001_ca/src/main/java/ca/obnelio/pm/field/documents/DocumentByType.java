/*
 * Groups documents of one document type with an ObjectDefinition built from field definitions, so
 * a type code, its custom-field description and its documents travel together.
 */
package ca.obnelio.pm.field.documents;

import ca.obnelio.maf.model.FieldDef;
import ca.obnelio.pm.field.documents.Entity.DocumentEntity;

import java.util.ArrayList;
import java.util.List;

public class DocumentByType {
    private String documentType;
    private ObjectDefinition objectDefinition;
    private List <DocumentEntity> documentList;
    
    public DocumentByType() {
    }
    
    /**
     * Starts the list with the one document given. getDocumentList returns this same ArrayList, so
     * more documents of the type can be added to it by callers.
     */
    public DocumentByType(List<FieldDef> list, DocumentEntity document, String documentType){
        ObjectDefinition objectDef = new ObjectDefinition(list);
        this.documentType = documentType;
        this.objectDefinition = objectDef;
        this.documentList = new ArrayList<DocumentEntity>();
        documentList.add(document);
    }


    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDocumentType() {
        return documentType;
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
