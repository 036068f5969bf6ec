package ca.obnelio.pm.field.jccoststatus;

import ca.obnelio.pm.field.syscloguserquerycolumn.SysClogUserQueryColumn;

/**
 * One cost category value of a cost status row, with the query column (heading) it belongs to.
 */
public class CostStatusQueryCell {
    private Double value;
    private SysClogUserQueryColumn queryColumn;

    public CostStatusQueryCell() {
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getValue() {
        return value;
    }

    public void setQueryColumn(SysClogUserQueryColumn queryColumn) {
        this.queryColumn = queryColumn;
    }

    public SysClogUserQueryColumn getQueryColumn() {
        return queryColumn;
    }
}
