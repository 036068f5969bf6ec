/*
 * Reads document revision rows from the local database through the inherited selectRows/getRows
 * pair and answers lookups such as which revision of a document is newest. Each lookup builds a
 * WHERE clause from the given keys, runs selectRows, then reads the service's row list, so it
 * returns whatever that select left in the list. Revision lists come back sorted by revision
 * number, highest first, which lets the latest-revision helpers take row 0. A separate aggregate
 * query, submitted to the application manager's database executor, finds the newest modification
 * time among drawing revisions in the user's default project.
 */
package ca.obnelio.pm.field.documents.Service;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.field.mobile.application.sql.GenericDatabaseOperations;
import ca.obnelio.maf.bindings.Service;
import ca.obnelio.maf.sync.OperationParameter;
import ca.obnelio.pm.field.documentType.service.DocumentTypeService;
import ca.obnelio.pm.field.documents.Entity.RevisionEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeListener;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class RevisionService extends Service<RevisionEntity> {

    public final static String DOCUMENT_REVISIONS_WEB_SERVICE = "Pmdocrevision/";

    protected transient ProviderChangeSupport providerChangeSupport = new ProviderChangeSupport(this);
    protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Installs the new provider support and reports the old and new objects as a
     * providerChangeSupport property change through the current propertyChangeSupport.
     */
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport,
                                                 providerChangeSupport);
    }

    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    public void addProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.addProviderChangeListener(l);
    }

    public void removeProviderChangeListener(ProviderChangeListener l) {
        providerChangeSupport.removeProviderChangeListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The swap is announced through the newly installed support object.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public String accessProviderKeyName() {
        return "revisions";
    }

    public void pullToRefresh() {
    }

    /**
     * Copies the current rows into a new array sized to the row count; an empty row list gives an
     * empty array.
     */
    public RevisionEntity[] getRowsArray() {
        return getRows().toArray(new RevisionEntity[getRows().size()]);
    }

    /**
     * Replaces all rows with the array's elements in array order. The clear runs first, so a null
     * array makes Arrays.asList throw after the list is already empty.
     */
    public void setRowsArray(RevisionEntity[] rowsArray) {
        getRows().clear();
        List<RevisionEntity> isn = new ArrayList<>(Arrays.asList(rowsArray));
        getRows().addAll(isn);
    }

    public String getRestRequest(String url) {
        return null;
    }

    @Override
    public Class accessRowClass() {return RevisionEntity.class;}

    @Override
    public String getSelectUrl() {
        return null;
    }

    @Override
    public RevisionEntity createNewRow() { return new RevisionEntity(); }

    public RevisionEntity[] getRevisions() {
        return getRowsArray();
    }

    @Override
    public void updateOldFromNew(RevisionEntity oldEntiry, RevisionEntity newEntity) {

    }

    @Override
    public void markRecordToSync(RevisionEntity theEntity) throws Exception {

    }

    /**
     * Selects every revision of the document, highest PmdrRevNum first. For revisions numbered 1,
     * 2 and 3 the list is [3, 2, 1], so index 0 is the highest number. A null id is concatenated
     * as the text null.
     */
    public List<RevisionEntity> retrieveRevisionList(Long documentOraseq) {
        selectRows(" where PmdrDocOraseq = " + documentOraseq +
                   " ORDER BY " + "PmdrRevNum DESC");
        return getRows();
    }

    public boolean isRevisionTheLatest(Long revisionOraseq, Long documentOraseq) {
        List<RevisionEntity> revs = retrieveRevisionList(documentOraseq);
        // The size check short-circuits first, so a document with no revisions gives false without
        // unboxing revisionOraseq. Example: revision 3 with oraseq 70 and revision 2 with oraseq
        // 65 give true for 70 and false for 65.
        return revs.size() > 0 && revs.get(0).getPmdrRevOraseq() == (long)revisionOraseq;

    }

    public RevisionEntity findTheLatestRevisionOfDocument(Long documentOraseq) {
        List<RevisionEntity> revs = retrieveRevisionList(documentOraseq);
        // Takes row 0 of the descending list, or null when the document has no revisions.
        return revs.size() > 0 ? revs.get(0) : null;
    }

    /**
     * @param revOraseq
     * @return RevisionEntity
     */
    public RevisionEntity findByRevisionOraseq(Long revOraseq) {
        // Matches on the revision's own oraseq; if rows match, the first is returned, and if none
        // match the result is null.
        selectRows(" where PmdrRevOraseq = " + revOraseq);
        return getRows().size() > 0 ? getRow(0) : null;
    }

    public RevisionEntity findRevision(long docOraseq, int revNum) {
        // Matches document and revision number together, so it finds one specific revision; the
        // result is null when the document has no revision with that number.
        selectRows(" where PmdrDocOraseq = " + docOraseq + " AND PmdrRevNum = " + revNum);
        return getRows().size() > 0 ? getRow(0) : null;
    }

    /**
     * Returns the newest TIME_MODIFIED among revisions whose document is in the user's default
     * project and has the drawings type code. It returns null when nothing matches, when no row
     * comes back, or when any step throws; the exception is printed.
     */
    public Timestamp findLastRevisionUpdateTime() {
        ApplicationManager appMng = ApplicationManager.getCurrentApplicationManager();
        // The project key from the authenticated user goes into the query text as is.
        String projOraseq = appMng.getTheAuthenticatedUser().getDefaultProjectOraseq();
        Timestamp result = null;
        try {
            String sql = "SELECT max(r.TIME_MODIFIED)" +
                         " FROM Pmrevision r" +
                         " INNER JOIN Pmdocument d ON r.PmdrDocOraseq = d.PmdOraseq" +
                         " WHERE PmdProjOraseq = " + projOraseq +
                         " AND d.PmdTypeCode = '" + DocumentTypeService.DRAWINGS_DOC_TYPE + "'" +
                         " ORDER BY r.TIME_CREATED DESC";
            // One Timestamp column is declared to match the single max() value, which is why
            // row.get(0) is later cast to Timestamp.
            Class[] classes = { Timestamp.class };
            GenericDatabaseOperations.SelectValues sv = new GenericDatabaseOperations.SelectValues(classes);
            sv.setParameters(new OperationParameter[] { new OperationParameter("SELECT_STATEMENT", sql) });
            Future f = appMng.submitDatabaseOperation(sv);
            // Blocking on the future makes sure sv holds its result before it is read; a null
            // future skips the wait.
            if (f != null) {
                f.get();
            }
            Vector<Vector<Object>> results = sv.getResult();
            if (results != null) {
                Iterator<Vector<Object>> rowsIterator = results.iterator();
                // Only the first row is read, because the aggregate yields at most one.
                if (rowsIterator.hasNext()) {
                    Vector<Object> row = rowsIterator.next();
                    result = (Timestamp)row.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Turns the descending revision list into LightRevision values in the same order, taking the
     * file name from getFullFileName. A document with no revisions gives an empty list.
     */
    public ArrayList<LightRevision> findRevisionsOfDocument(Long docOraseq) {
        List<RevisionEntity> revisionEntities = retrieveRevisionList(docOraseq);
        ArrayList<LightRevision> revisions = new ArrayList<>();
        revisionEntities.forEach((r) -> revisions.add(new LightRevision(r.getPmdrRevOraseq(),
                                                                        r.getPmdrRevNum(),
                                                                        r.getPmdrComment(),
                                                                        r.getUUID(),
                                                                        r.getFullFileName())));
        return revisions;
    }
}
