package ca.obnelio.pm.field.util;

import ca.obnelio.maf.model.util.DataControlCollectionFilter;

import java.util.List;

/**
 * A collection filter that limits a data control to the rows whose oraseqs are in oraseqList.
 * Kept in pageFlowScope as DataControlCollectionFilter; subclasses build the where clause for
 * their own object type.
 */
public abstract class DataControlCollectionFilterByOraseq implements DataControlCollectionFilter {
    private OraseqList oraseqList;

    public DataControlCollectionFilterByOraseq() {
        super();
    }

    public void setOraseqList(OraseqList oraseqList) {
        this.oraseqList = oraseqList;
    }

    public OraseqList getOraseqList() {
        return oraseqList;
    }

    public boolean oraseqListIsNotNull() {
        return oraseqList != null;
    }

    public List<Long> getOraseqs() {
        return oraseqList.getOraseqs();
    }
}
