/*
 * Row of table PMDISTRIBUTION with twelve columns, each held in a field whose setter fires a
 * property change event through the instance's own support object. rowDefinition lists the columns
 * in order, and primaryKeys names the five that identify a row. generateEntity builds an EntityKey
 * from those same five columns in the same order. addValuesTo writes values into a prepared
 * statement by position and sends SQL NULL for missing numeric ids, and
 * accessSearchCriteriaWhereStatement selects rows by their parent object oraseq. There are no
 * child services, and selectChild and loadMoreData are empty.
 */
package ca.obnelio.pm.field.distribution.record;

import ca.obnelio.maf.bindings.Entity;
import ca.obnelio.maf.bindings.EntityKey;
import ca.obnelio.maf.bindings.Service;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class Distribution extends Entity {
    public Distribution() {
        super();
    }

    /**
     * The long arguments are boxed into Long, so rows built here never have null ids. The
     * change-support field initializer runs before this body, so the setters can fire events,
     * though nothing is listening yet on a new object.
     */
    public Distribution(long PmdistObjectOraseq, String PmdistPartnCode, String PmdistPartnTypeCode,
                        String PmdistContactCode, String PmdistContactName, long PmdistDlistOraseq,
                        String PmdistCcFlag, String PmdistComment, String PmdistObjectType, long PmdistProjOraseq,
                        String PmdistPartnName, String PmdistTreatAsToFlag) {
        setPmdistObjectOraseq(PmdistObjectOraseq);
        setPmdistPartnCode(PmdistPartnCode);
        setPmdistPartnTypeCode(PmdistPartnTypeCode);
        setPmdistContactCode(PmdistContactCode);
        setPmdistContactName(PmdistContactName);
        setPmdistDlistOraseq(PmdistDlistOraseq);
        setPmdistCcFlag(PmdistCcFlag);
        setPmdistComment(PmdistComment);
        setPmdistObjectType(PmdistObjectType);
        setPmdistProjOraseq(PmdistProjOraseq);
        setPmdistPartnName(PmdistPartnName);
        setPmdistTreatAsToFlag(PmdistTreatAsToFlag);
    }

    @Override
    public String[] accessRowDefinition() {
        return rowDefinition;
    }

    @Override
    public String[] accessPrimaryKeys() {
        return primaryKeys;
    }

    @Override
    public EntityKey generateEntity() {
        // The five units follow the order of primaryKeys; changing one list without the other
        // gives keys whose parts no longer line up with the key columns.
        EntityKey generatedKey = new EntityKey(5);
        generatedKey.setUnit(0, getPmdistObjectOraseq());
        generatedKey.setUnit(1, getPmdistPartnCode());
        generatedKey.setUnit(2, getPmdistPartnTypeCode());
        generatedKey.setUnit(3, getPmdistContactCode());
        generatedKey.setUnit(4, getPmdistDlistOraseq());
        return generatedKey;
    }

    @Override
    public String[] accessParentObjectOraseqField() {
        // Names the field that holds the parent object's oraseq, the same column the search clause
        // filters on.
        return new String[] { "PmdistObjectOraseq" };
    }

    @Override
    public String tableName() {
        return "PMDISTRIBUTION";
    }

    @Override
    public Service[] accessChildArray() {
        // Returns an empty array rather than null, so callers can loop over children without a
        // null check.
        return new Service[0];
    }

    @Override
    public String accessSearchCriteriaWhereStatement(String criteria) {
        // The criteria must be a whole number after trimming: " 42 " yields " WHERE
        // PmdistObjectOraseq = 42". Text that is not a long throws NumberFormatException and null
        // throws NullPointerException, and the parse means only the number itself reaches the SQL.
        return " WHERE PmdistObjectOraseq = " + Long.parseLong(criteria.trim());
    }

    @Override
    public void selectChild() {
        
    }

    @Override
    public void loadMoreData() {
    
    }
    
    /**
     * The setters accept Long, so a row can carry a null id; addValuesTo turns such a null into
     * SQL NULL.
     */
    public void setPmdistObjectOraseq(Long PmdistObjectOraseq) {
        Long oldPmdistObjectOraseq = this.PmdistObjectOraseq;
        this.PmdistObjectOraseq = PmdistObjectOraseq;
        propertyChangeSupport.firePropertyChange("PmdistObjectOraseq", oldPmdistObjectOraseq, PmdistObjectOraseq);
    }

    public Long getPmdistObjectOraseq() {
        return PmdistObjectOraseq;
    }
    
    public void setPmdistPartnCode(String PmdistPartnCode) {
        String oldPmdistPartnCode = this.PmdistPartnCode;
        this.PmdistPartnCode = PmdistPartnCode;
        propertyChangeSupport.firePropertyChange("PmdistPartnCode", oldPmdistPartnCode, PmdistPartnCode);
    }

    public String getPmdistPartnCode() {
        return PmdistPartnCode;
    }

    
    public void setPmdistPartnTypeCode(String PmdistPartnTypeCode) {
        String oldPmdistPartnTypeCode = this.PmdistPartnTypeCode;
        this.PmdistPartnTypeCode = PmdistPartnTypeCode;
        propertyChangeSupport.firePropertyChange("PmdistPartnTypeCode", oldPmdistPartnTypeCode, PmdistPartnTypeCode);
    }

    public String getPmdistPartnTypeCode() {
        return PmdistPartnTypeCode;
    }

    
    public void setPmdistContactCode(String PmdistContactCode) {
        String oldPmdistContactCode = this.PmdistContactCode;
        this.PmdistContactCode = PmdistContactCode;
        propertyChangeSupport.firePropertyChange("PmdistContactCode", oldPmdistContactCode, PmdistContactCode);
    }

    public String getPmdistContactCode() {
        return PmdistContactCode;
    }

    
    public void setPmdistContactName(String PmdistContactName) {
        String oldPmdistContactName = this.PmdistContactName;
        this.PmdistContactName = PmdistContactName;
        propertyChangeSupport.firePropertyChange("PmdistContactName", oldPmdistContactName, PmdistContactName);
    }

    public String getPmdistContactName() {
        return PmdistContactName;
    }

    
    public void setPmdistDlistOraseq(Long PmdistDlistOraseq) {
        Long oldPmdistDlistOraseq = this.PmdistDlistOraseq;
        this.PmdistDlistOraseq = PmdistDlistOraseq;
        propertyChangeSupport.firePropertyChange("PmdistDlistOraseq", oldPmdistDlistOraseq, PmdistDlistOraseq);
    }

    public Long getPmdistDlistOraseq() {
        return PmdistDlistOraseq;
    }
    
    public void setPmdistCcFlag(String PmdistCcFlag) {
        String oldPmdistCcFlag = this.PmdistCcFlag;
        this.PmdistCcFlag = PmdistCcFlag;
        propertyChangeSupport.firePropertyChange("PmdistCcFlag", oldPmdistCcFlag, PmdistCcFlag);
    }

    public String getPmdistCcFlag() {
        return PmdistCcFlag;
    }
    
    public void setPmdistComment(String PmdistComment) {
        String oldPmdistComment = this.PmdistComment;
        this.PmdistComment = PmdistComment;
        propertyChangeSupport.firePropertyChange("PmdistComment", oldPmdistComment, PmdistComment);
    }

    public String getPmdistComment() {
        return PmdistComment;
    }
    
    public void setPmdistObjectType(String PmdistObjectType) {
        String oldPmdistObjectType = this.PmdistObjectType;
        this.PmdistObjectType = PmdistObjectType;
        propertyChangeSupport.firePropertyChange("PmdistObjectType", oldPmdistObjectType, PmdistObjectType);
    }
    
    public String getPmdistObjectType() {
        return PmdistObjectType;
    }
    
    public void setPmdistProjOraseq(Long PmdistProjOraseq) {
        Long oldPmdistProjOraseq = this.PmdistProjOraseq;
        this.PmdistProjOraseq = PmdistProjOraseq;
        propertyChangeSupport.firePropertyChange("PmdistProjOraseq", oldPmdistProjOraseq, PmdistProjOraseq);
    }
    
    public Long getPmdistProjOraseq() {
        return PmdistProjOraseq;
    }
    
    public void setPmdistPartnName(String PmdistPartnName) {
        String oldPmdistPartnName = this.PmdistPartnName;
        this.PmdistPartnName = PmdistPartnName;
        propertyChangeSupport.firePropertyChange("PmdistPartnName", oldPmdistPartnName, PmdistPartnName);
    }
    
    public String getPmdistPartnName() {
        return PmdistPartnName;
    }

    public void setPmdistTreatAsToFlag(String PmdistTreatAsToFlag) {
        String oldPmdistTreatAsToFlag = this.PmdistTreatAsToFlag;
        this.PmdistTreatAsToFlag = PmdistTreatAsToFlag;
        propertyChangeSupport.firePropertyChange("PmdistTreatAsToFlag", oldPmdistTreatAsToFlag, PmdistTreatAsToFlag);
    }

    public String getPmdistTreatAsToFlag() {
        return PmdistTreatAsToFlag;
    }
    
    @Override
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        // The event fires on the new support object only, and listeners registered on the old one
        // are not carried over, so they stop getting events.
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    @Override
    public PropertyChangeSupport accessPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners are added to the current support object; after setPropertyChangeSupport they
        // must be added again to receive events.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    @Override
    public long accessOraseq() {
        // Returns the constant -1 whatever the field values are; none of the three oraseq fields
        // is used.
        return -1;
    }
    
    @Override
    public void addValuesTo(PreparedStatement ps) throws SQLException {
        // setLong takes a primitive, so unboxing a null Long would throw; a null id is sent as SQL
        // NULL of type INTEGER instead, so a row with a null PmdistDlistOraseq gets setNull(6,
        // Types.INTEGER).
        if(getPmdistObjectOraseq() == null) {
            ps.setNull(1, Types.INTEGER);
        } else {
            ps.setLong(1, getPmdistObjectOraseq());
        }

        // String values are passed straight through, null included, with no conversion.
        ps.setString(2, getPmdistPartnCode());
        ps.setString(3, getPmdistPartnTypeCode());
        ps.setString(4, getPmdistContactCode());
        ps.setString(5, getPmdistContactName());

        if(getPmdistDlistOraseq() == null) {
            ps.setNull(6, Types.INTEGER);
        } else {
            ps.setLong(6, getPmdistDlistOraseq());
        }

        ps.setString(7, getPmdistCcFlag());
        ps.setString(8, getPmdistComment());
        ps.setString(9, getPmdistObjectType());

        if(getPmdistProjOraseq() == null) {
            ps.setNull(10, Types.INTEGER);
        } else {
            ps.setLong(10, getPmdistProjOraseq());
        }

        // Positions 1 to 11 follow rowDefinition order up to PmdistPartnName; PmdistTreatAsToFlag,
        // last in that list, gets no parameter here.
        ps.setString(11, getPmdistPartnName());
    }

    private Long PmdistObjectOraseq; 
    private String PmdistPartnCode; 
    private String PmdistPartnTypeCode; 
    private String PmdistContactCode; 
    private String PmdistContactName; 
    private Long PmdistDlistOraseq; 
    private String PmdistCcFlag; 
    private String PmdistComment; 
    private String PmdistObjectType; 
    private Long PmdistProjOraseq;
    private String PmdistPartnName;
    private String PmdistTreatAsToFlag;
    /**
     * accessRowDefinition returns this static array itself, so a caller that changes an element
     * changes it for every Distribution.
     */
    private static String[] rowDefinition =
        {
        "PmdistObjectOraseq",
        "PmdistPartnCode",
        "PmdistPartnTypeCode",
        "PmdistContactCode",
        "PmdistContactName",
        "PmdistDlistOraseq",
        "PmdistCcFlag",
        "PmdistComment",
        "PmdistObjectType",
        "PmdistProjOraseq",
        "PmdistPartnName",
        "PmdistTreatAsToFlag"
        };
    /**
     * Key columns, in the same order as the units of generateEntity; accessPrimaryKeys also hands
     * out this shared array.
     */
    private static String[] primaryKeys = { "PmdistObjectOraseq", "PmdistPartnCode", "PmdistPartnTypeCode", "PmdistContactCode", "PmdistDlistOraseq"};
    /**
     * Created for each instance with the row as event source; transient keeps it out of Java
     * serialization.
     */
    public transient
    PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
}
