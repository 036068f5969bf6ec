package ca.obnelio.pm.field.jccoststatus;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the cost status query: the fixed text columns (contract, cost code and name, cost
 * type and its name) and one cell per cost category column, in the header's order.
 */
public class CostStatusQueryRow {
    private String contract;
    private String costCode;
    private String name;
    private String costType;
    private String costTypeName;
    /**
     * Starts empty; the service appends one cell per value column.
     */
    private List<CostStatusQueryCell> columnValues = new ArrayList<>();

    public CostStatusQueryRow() {
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getContract() {
        return contract;
    }

    public void setCostCode(String costCode) {
        this.costCode = costCode;
    }

    public String getCostCode() {
        return costCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public List<CostStatusQueryCell> getColumnValues() {
        return columnValues;
    }
}
