/*
 * Manages the detail lines of one PCI for the UI: a row list, a row count, running cost and bill
 * totals, and one edit buffer that forms bind to. searchRows fills the rows, sets the count and,
 * when rows exist, reads the totals for the searched master key from the local PMPCIDETAIL table
 * through the inner ReadTotals operation. gotoEditPciDetail loads the buffer from a blank or an
 * existing row, and savePciDetail writes it back. It also works out the line's calculated cost and
 * updates the totals by difference instead of re-reading them. All bound properties, including
 * totals, count and buffer, fire through this class's propertyChangeSupport, and the listener
 * overrides attach listeners there.
 */
package ca.obnelio.pm.field.pci.service;

import ca.obnelio.field.mobile.application.core.DatabaseOperation;
import ca.obnelio.maf.model.ServiceWithDefinition;
import ca.obnelio.pm.field.pci.entity.PciDetail;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.java.beans.ProviderChangeSupport;

public class PciDetails extends ServiceWithDefinition<PciDetail>{
    /**
     * Count shown to the UI; it is 1 until the first search sets the real size.
     */
    private int rowsCnt;
    /**
     * Null until a search or save sets it; savePciDetail treats null as 0.
     */
    private Double totalCost;
    private Double totalBill;
    /**
     * Single reusable form buffer: it is filled by copying and never swapped for a new object
     * during editing, so bindings to it stay valid.
     */
    private PciDetail editPciDetail;

    // Reads the cost and bill totals of all details of one PCI from the local database
    private class ReadTotals extends DatabaseOperation.ReadDatabaseOperation{
        /**
         * Master sequence value bound into the WHERE clause; the search criteria string is passed
         * in here unchanged.
         */
        private String cmmOraseq;
        public ReadTotals(String cmmOraseq) {
            this.cmmOraseq=cmmOraseq;
        }
        @Override
        public Object runTask(){
            try {
                Statement stmt= createDatabaseStatement();
                // For each line the cost is the budget amount if present, otherwise the quoted
                // amount, otherwise the estimated amount, each cast to decimal before summing;
                // this is the same order savePciDetail uses.
                String sql="SELECT SUM(CASE WHEN CmdBudgAmt IS NULL THEN (CASE WHEN CmdQuotedBudgAmt IS NULL THEN CAST(CmdEstBudgAmt as decimal) ELSE CAST(CmdQuotedBudgAmt as decimal) END) ELSE CAST(CmdBudgAmt as decimal) END) as TotalCost,SUM(CmdBillAmt) as TotalBill from PMPCIDETAIL WHERE CmdCmmastOraseq = ?";
                
                try (PreparedStatement ps=stmt.getConnection().prepareStatement(sql)) {
                ps.setString(1, cmmOraseq);
                try (ResultSet rs=ps.executeQuery()) {
                // The aggregate yields one row; if every summed value is NULL, getDouble returns
                // 0, so the total becomes 0.0 and not null.
                while(rs.next()){
                    
                    PciDetails.this.setTotalCost(rs.getDouble(1));
                    
                    PciDetails.this.setTotalBill(rs.getDouble(2));
                }
                
                rs.close();
                ps.close();
                }
                }
                
            } catch (Exception e) {
                // A database failure is only printed, which leaves the previous totals in place.
                e.printStackTrace();
                 
            }
            
            return null;
        }
    }
    protected transient ProviderChangeSupport providerChangeSupport =
        new ProviderChangeSupport (this);
    protected transient PropertyChangeSupport propertyChangeSupport = 
      new PropertyChangeSupport(this);
    public PciDetails() {
        this.rowsCnt=1;
        // Created up front so editing and saving never find a null buffer.
        this.editPciDetail=new PciDetail();
    }
    @Override
    public void setProviderChangeSupport(ProviderChangeSupport providerChangeSupport) {
        ProviderChangeSupport oldProviderChangeSupport = this.providerChangeSupport;
        this.providerChangeSupport = providerChangeSupport;
        // Goes out through the current propertyChangeSupport so bound listeners learn the provider
        // support changed.
        propertyChangeSupport.firePropertyChange("providerChangeSupport", oldProviderChangeSupport, providerChangeSupport);
    }

    @Override
    public ProviderChangeSupport getProviderChangeSupport() {
        return providerChangeSupport;
    }

    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The parameter shadows the field, so the event is raised on the new object, and listeners
        // registered only on the old one are not told.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    
    @Override
    public String accessProviderKeyName(){
        return "pciDetails";
    }

    @Override
    public void pullToRefresh() {}

    @Override
    public PciDetail[] getRowsArray() {
     return getRows().toArray(new PciDetail[getRows().size()]);
    }

    @Override
    public void setRowsArray(PciDetail[] rowsArray) {
        // Copied out of the fixed-size Arrays.asList view so later addRow calls can grow the list;
        // a null array throws NullPointerException.
        List<PciDetail> list = new ArrayList<PciDetail>(Arrays.asList(rowsArray));
        setRows(list);
    }
    
    /**
     * There is no remote fetch: this returns null without any network call.
     */
    @Override public String getRestRequest(String url){return null;}

    @Override
    public Class accessRowClass() {
        return PciDetail.class;
    }

    
    @Override
    public String getSelectUrl(){
        return null;
    }
    
    @Override
    public PciDetail createNewRow() {
        return new PciDetail();
    }
    
    public PciDetail[] getPciDetails() {
        return getRowsArray();
    }

    public void setTotalCost(Double totalCost) {
        Double oldTotalCost = this.totalCost;
        this.totalCost = totalCost;
        propertyChangeSupport.firePropertyChange("totalCost", oldTotalCost, totalCost);
    }

    public Double getTotalCost() {
        return totalCost;
    }

    public void setTotalBill(Double totalBill) {
        Double oldTotalBill = this.totalBill;
        this.totalBill = totalBill;
        propertyChangeSupport.firePropertyChange("totalBill", oldTotalBill, totalBill);
    }

    public Double getTotalBill() {
        return totalBill;
    }

    public void setRowsCnt(int rowsCnt) {
        int oldRowsCnt = this.rowsCnt;
        this.rowsCnt = rowsCnt;
        propertyChangeSupport.firePropertyChange("rowsCnt", oldRowsCnt, rowsCnt);
    }

    public int getRowsCnt() {
        return rowsCnt;
    }

    public void setEditPciDetail(PciDetail editPciDetail) {
        PciDetail oldEditPciDetail = this.editPciDetail;
        this.editPciDetail = editPciDetail;
        propertyChangeSupport.firePropertyChange("editPciDetail", oldEditPciDetail, editPciDetail);
    }

    public PciDetail getEditPciDetail() {
        return editPciDetail;
    }

    @Override
    public void searchRows(String criteria) {
        // The inherited search runs first, so the count and totals below describe its result.
        super.searchRows(criteria);
        try {
            setRowsCnt(getRows().size());
            // When no rows are found the totals are not re-read and are set to 0.0 instead.
            if(getRowsCnt()>0){
                // Runs synchronously on this thread, and the criteria is used as the master
                // sequence to sum.
                ReadTotals rt=new ReadTotals(criteria);
                rt.runTask();
            } else {
                setTotalCost(0.0);
                setTotalBill(0.0);
            }
        } catch (Exception e) {
            // An exception here is only printed, and the count may already have been updated when
            // it happens.
            e.printStackTrace();
        }
        
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registered on this class's own support object, which is the one every setter here fires
        // through, so these listeners hear totalCost, totalBill, rowsCnt and editPciDetail.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void gotoEditPciDetail(int newFlag) {
        if ((newFlag)<0){ // New
            // A negative flag clears the buffer by copying a blank detail into it; otherwise the
            // flag is taken as a row position.
            editPciDetail.copyFrom(new PciDetail());
        }  else {
            editPciDetail.copyFrom(getRow(newFlag));
        }
    }

    public void savePciDetail(int index) {
        double oldCost,oldBill,newCalCost;
        
        // Same precedence as the SQL totals: budget, then quoted, then estimated, else 0; a
        // non-numeric string throws NumberFormatException.
        if(editPciDetail.getCmdBudgAmt()!=null){
            newCalCost=Double.parseDouble(editPciDetail.getCmdBudgAmt());
        }else if(editPciDetail.getCmdQuotedBudgAmt()!=null){
            newCalCost=Double.parseDouble(editPciDetail.getCmdQuotedBudgAmt());
        }else if(editPciDetail.getCmdEstBudgAmt()!=null){
            newCalCost=Double.parseDouble(editPciDetail.getCmdEstBudgAmt());
        }else{
            newCalCost=0;
        }
        editPciDetail.setCmdCalCostAmt(newCalCost);
        
        if(index<0){
            oldCost=0;
            oldBill=0;
            PciDetail newPciDetail=new PciDetail();
            // A copy is added, not the buffer itself, so later edits to the buffer do not change
            // the new row.
            newPciDetail.copyFrom(getEditPciDetail());
            addRow(newPciDetail);
            refresh();
            
        }else{
            // The row is located by the buffer's entity key; index only decides between new and
            // existing.
            PciDetail selected=getRow(editPciDetail.accessEntityKey());
            // Old amounts are captured before copyFrom overwrites them, because the totals are
            // adjusted by the difference.
            oldCost=selected.getCmdCalCostAmt();
            oldBill=selected.getCmdBillAmt();
            selected.copyFrom(editPciDetail);
        }
        if(oldCost!=editPciDetail.getCmdCalCostAmt()){
            double currentCost=getTotalCost()==null?0:getTotalCost();
            // For example, a total of 500 with the line going from 100 to 150 gives 500 - 100 +
            // 150 = 550.
            setTotalCost(currentCost-oldCost+editPciDetail.getCmdCalCostAmt());
            
        }
        if(oldBill!=editPciDetail.getCmdBillAmt()){
            double currentBill=getTotalBill()==null?0:getTotalBill();
            setTotalBill(currentBill-oldBill+editPciDetail.getCmdBillAmt());
        }
    }

    @Override
    public void updateOldFromNew(PciDetail oldEntiry, PciDetail newEntity) {
    }

    @Override
    public void markRecordToSync(PciDetail theEntity) throws Exception {
    }

    @Override
    public String getObjectType() {
        return "PCIDETAIL";
    }
}
