/*
 * Carries one date field's settings as a bean: its name, prompt, display order, default flag, past
 * and future day limits, a sequence number, and a program code and name. Each setter stores the
 * new value and then fires a change event with the old and new values. The event goes through one
 * shared support object to listeners added with addPropertyChangeListener. The getters return the
 * fields as they are, and no value is checked or converted here.
 */
package ca.obnelio.field.mobile.application.settings;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;


public class DateFieldSettings 
{

    /**
     * Field names start with a capital, but events use the bean property name derived from the
     * getter, such as sdfDefaultFlag rather than SdfDefaultFlag. A listener that filters by name
     * must match that spelling.
     */
    private String SdfDefaultFlag;
    private int SdfDisplayOrder;
    private String SdfFieldName;
    private String SdfFieldPrompt;
    /**
     * The day limits are stored as text, not numbers; nothing in this class parses them or checks
     * their range.
     */
    private String SdfMaxFutureDays;
    private String SdfMaxPastDays;
    /**
     * A boxed Long, so unlike the int display order it can hold null.
     */
    private Long SdfOraseq;
    private String SdfPrgCode;
    private String SdfPrgName;
    /**
     * Unlike the support fields in the other two settings beans, this one is not marked transient.
     */
    private PropertyChangeSupport  _propertyChangeSupport = new PropertyChangeSupport(this);

    public void setSdfDefaultFlag(String value) 
    {
        String oldValue = this.SdfDefaultFlag;
        this.SdfDefaultFlag = value;
        _propertyChangeSupport.firePropertyChange("sdfDefaultFlag", oldValue, value);
    }

    public String getSdfDefaultFlag() 
    {
        return SdfDefaultFlag;
    }

    public void setSdfDisplayOrder(int value) 
    {
        int oldValue = this.SdfDisplayOrder;
        this.SdfDisplayOrder = value;
        _propertyChangeSupport.firePropertyChange("sdfDisplayOrder", oldValue, value);
    }

    public int getSdfDisplayOrder() 
    {
        return SdfDisplayOrder;
    }

    public void setSdfFieldName(String value) 
    {
        String oldValue = this.SdfFieldName;
        this.SdfFieldName = value;
        _propertyChangeSupport.firePropertyChange("sdfFieldName", oldValue, value);
    }

    public String getSdfFieldName() 
    {
        return SdfFieldName;
    }

    public void setSdfFieldPrompt(String value) 
    {
        String oldValue = this.SdfFieldPrompt;
        this.SdfFieldPrompt = value;
        _propertyChangeSupport.firePropertyChange("sdfFieldPrompt", oldValue, value);
    }

    public String getSdfFieldPrompt() 
    {
        return SdfFieldPrompt;
    }

    public void setSdfMaxFutureDays(String value) 
    {
        String oldValue = this.SdfMaxFutureDays;
        this.SdfMaxFutureDays = value;
        _propertyChangeSupport.firePropertyChange("sdfMaxFutureDays", oldValue, value);
    }

    public String getSdfMaxFutureDays() 
    {
        return SdfMaxFutureDays;
    }

    public void setSdfMaxPastDays(String value) 
    {
        String oldValue = this.SdfMaxPastDays;
        this.SdfMaxPastDays = value;
        _propertyChangeSupport.firePropertyChange("sdfMaxPastDays", oldValue, value);
    }

    public String getSdfMaxPastDays() 
    {
        return SdfMaxPastDays;
    }

    public void setSdfOraseq(Long value) 
    {
        Long oldValue = this.SdfOraseq;
        this.SdfOraseq = value;
        _propertyChangeSupport.firePropertyChange("sdfOraseq", oldValue, value);
    }

    public Long getSdfOraseq() 
    {
        return SdfOraseq;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport value) 
    {
        PropertyChangeSupport oldValue = this._propertyChangeSupport;
        this._propertyChangeSupport = value;
        // Listeners added so far stay on the old object, and later setters fire only through the
        // new one; a null argument throws at this fire call.
        _propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldValue, value);
    }

    public PropertyChangeSupport getPropertyChangeSupport() 
    {
        return _propertyChangeSupport;
    }

    public void setSdfPrgCode(String value) 
    {
        String oldValue = this.SdfPrgCode;
        this.SdfPrgCode = value;
        _propertyChangeSupport.firePropertyChange("sdfPrgCode", oldValue, value);
    }

    public String getSdfPrgCode() 
    {
        return SdfPrgCode;
    }

    public void setSdfPrgName(String value) 
    {
        String oldValue = this.SdfPrgName;
        this.SdfPrgName = value;
        _propertyChangeSupport.firePropertyChange("sdfPrgName", oldValue, value);
    }

    public String getSdfPrgName() 
    {
        return SdfPrgName;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) 
    {
        // Registers on the current support object only; replacing that object with
        // setPropertyChangeSupport leaves this listener on the old one.
        _propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) 
    {
        _propertyChangeSupport.removePropertyChangeListener(l);
    }
}
