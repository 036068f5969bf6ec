/*
 * Turns a server JSON reply of master rows with nested child rows into flat row sets keyed by
 * table name. The JSON is mapped onto a MasterRowSetPacket, and the master rows are gathered into
 * one RowSetPacket stored under the parent table. Child rows are merged per child table across all
 * master rows. Child sets are matched to their definitions by array position and kept only when
 * their table name appears in the given child table list.
 */
package ca.obnelio.field.mobile.application.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.framework.api.JSONBeanSerializationHelper;

public class MasterRowPacketParse {
  public MasterRowPacketParse(String rawJSON, String parentTable, List<String> childTables) {
    this.rawJSON = rawJSON;
    this.parentTable = parentTable;
    this.childTables = childTables;
  }


  /**
   * Returns null when the reply has no rows array or when any step throws; otherwise the map
   * always holds the parent table key.
   */
  public Map parseServerResult() { 
    /*need to create the array of rowdefinitions
    and the row data with attributes*/
    try {
      //parse the json into a MasterRowSetPacket
      MasterRowSetPacket mrsp;  
      RowPacket mrp;
      ChildRowPacket[] childRowPacketArray;      
      ChildRowPacket childRowPacket;
      ChildRowData[] optionsData; 
      String[] actualValues; 
      RowPacket rpKids;         
      RowSetPacket masterRecords = new RowSetPacket();      
      List<RowPacket> masterDataRecordsGeneric = new ArrayList<RowPacket>();
      List<RowSetPacket> rsp = new ArrayList<RowSetPacket>();
      List<List<RowPacket>> listofChildrenData = new ArrayList<List<RowPacket>> ();   
      mrsp = (MasterRowSetPacket) JSONBeanSerializationHelper.fromJSON(MasterRowSetPacket.class, rawJSON);

      masterRecords.setRowDefinition(mrsp.getRowDefinition());
      ChildRowDefinition[] childRowDefs = mrsp.getChildRowDefinitions();
      if (childRowDefs != null){
        // Creates one empty row set per child definition, index i matching definition i; the rows
        // are filled in after the master loop.
        for (int i=0; i<childRowDefs.length; i++){
          ChildDefinition childDefs = childRowDefs[i].getRowDefinition();
          RowDefinition rowDef = new RowDefinition();
        rowDef.setAttrNames(childDefs.getAttrNames());
          RowSetPacket rspItems = new RowSetPacket();
          rspItems.setRowDefinition(rowDef);
          rsp.add(i, rspItems); // to be populated below with rows
        }      
      }
      MasterRowPacket[] masterData = mrsp.getRows();
      if (masterData == null) // table empty
        return null;
      for (int i=0; i<masterData.length; i++){
        //populate master records
        mrp = masterData[i].getMasterRow();
        masterDataRecordsGeneric.add(mrp);
        //populate children
        childRowPacketArray = masterData[i].getChildRows();
        // Child packet m of every master row feeds bucket m, so two master rows with 3 rows each
        // for child 0 give that child 6 rows in total.
        for (int m=0; m < childRowPacketArray.length; m++){
          childRowPacket = childRowPacketArray[m];
          optionsData =  childRowPacket.getRows();
          List<RowPacket> itemsData = new ArrayList<RowPacket>();
          for (int j=0; j < optionsData.length; j++) {
            actualValues = optionsData[j].getAttrValues(); 
            rpKids = new RowPacket();
            rpKids.setAttrValues(actualValues);
            itemsData.add(rpKids);
          }
          // The first master row creates each bucket and later master rows append to it.
          if (m < listofChildrenData.size()) {
            listofChildrenData.get(m).addAll(itemsData);
          } else if (itemsData != null) {
            listofChildrenData.add(m, itemsData);
          }
        
        }      
          }
      Map<String, RowSetPacket> returnMap = new HashMap<String, RowSetPacket>();
      masterRecords.setRows(masterDataRecordsGeneric.toArray(new RowPacket[masterDataRecordsGeneric.size()]));
      returnMap.put(this.parentTable, masterRecords);
      for (int i = 0; i < rsp.size(); i++) {
        (rsp.get(i)).setRows(listofChildrenData.get(i).toArray(new RowPacket[listofChildrenData.get(i).size()]));
        String currtable = childRowDefs[i].getTable();
        // A child set is stored under its table name only when that name is in childTables; other
        // child sets are left out of the map.
        for (int j = 0; j < this.childTables.size(); j++) {
          if (currtable.equals(childTables.get(j))) {
            returnMap.put(currtable, rsp.get(i));
            break;
          }
        }
      }
      return returnMap; 
    } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
  private String rawJSON;
  private String parentTable;
  /**
   * The constructor's argument always overwrites this initial empty list.
   */
  private List<String> childTables = new ArrayList<String>();
}
