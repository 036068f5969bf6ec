/*
 * Holds nineteen String properties named by ordinal words, each a bound bean property. Every
 * setter records the old value, stores the new one and then fires a change event named after the
 * field through one shared PropertyChangeSupport. Every getter only returns the field. A listener
 * added through addPropertyChangeListener hears the events of all the setters.
 */
package ca.obnelio.pm.field.json.test;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;

public class JsonTest  {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String sixth;
    private String seventh;
    private String eighth;
    private String nineth;
    private String tenth;
    private String eleventh;
    private String thirteenth;
    private String fourteenth;
    private String fifteenth;
    private String sixteenth;
    private String seventeenth;
    private String eighteenth;
    private String nineteenth;
    private String twentieth;
    /**
     * Created with this object as the event source, so listeners receive this JsonTest as the
     * source of every event; a single instance serves all nineteen setters.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Leaves every property null, so the first call to each setter fires an event whose old value
     * is null.
     */
    public JsonTest() {
    }

    public void setFirst(String first) {
        // The old value is read before the assignment so the event can carry both values; reading
        // it after the assignment would report the new value twice.
        String oldFirst = this.first;
        this.first = first;
        // The string passed here is the property name listeners see, so it must stay equal to the
        // field and accessor name "first".
        propertyChangeSupport.firePropertyChange("first",oldFirst,first);
    }

    /**
     * Returns the stored value without firing anything; it stays null until setFirst is called.
     */
    public String getFirst() {
        return this.first;
    }

    public void setSecond(String second) {
        String oldSecond = this.second;
        this.second = second;
        propertyChangeSupport.firePropertyChange("second",oldSecond,second);
    }

    public String getSecond() {
        return this.second;
    }

    public void setThird(String third) {
        String oldThird = this.third;
        this.third = third;
        propertyChangeSupport.firePropertyChange("third",oldThird,third);
    }

    public String getThird() {
        return this.third;
    }

    public void setFourth(String fourth) {
        String oldFourth = this.fourth;
        this.fourth = fourth;
        propertyChangeSupport.firePropertyChange("fourth",oldFourth,fourth);
    }

    public String getFourth() {
        return this.fourth;
    }

    public void setFifth(String fifth) {
        String oldFifth = this.fifth;
        this.fifth = fifth;
        propertyChangeSupport.firePropertyChange("fifth",oldFifth,fifth);
    }

    public String getFifth() {
        return this.fifth;
    }

    public void setSixth(String sixth) {
        String oldSixth = this.sixth;
        this.sixth = sixth;
        propertyChangeSupport.firePropertyChange("sixth",oldSixth,sixth);
    }

    public String getSixth() {
        return this.sixth;
    }

    public void setSeventh(String seventh) {
        String oldSeventh = this.seventh;
        this.seventh = seventh;
        propertyChangeSupport.firePropertyChange("seventh",oldSeventh,seventh);
    }

    public String getSeventh() {
        return this.seventh;
    }

    public void setEighth(String eighth) {
        String oldEighth = this.eighth;
        this.eighth = eighth;
        propertyChangeSupport.firePropertyChange("eighth",oldEighth,eighth);
    }

    public String getEighth() {
        return this.eighth;
    }

    /**
     * The event name nineth matches the field and accessor spelling, so listeners and bindings
     * must use that same spelling.
     */
    public void setNineth(String nineth) {
        String oldNineth = this.nineth;
        this.nineth = nineth;
        propertyChangeSupport.firePropertyChange("nineth",oldNineth,nineth);
    }

    public String getNineth() {
        return this.nineth;
    }

    public void setTenth(String tenth) {
        String oldTenth = this.tenth;
        this.tenth = tenth;
        propertyChangeSupport.firePropertyChange("tenth",oldTenth,tenth);
    }

    public String getTenth() {
        return this.tenth;
    }

    public void setEleventh(String eleventh) {
        String oldEleventh = this.eleventh;
        this.eleventh = eleventh;
        propertyChangeSupport.firePropertyChange("eleventh",oldEleventh,eleventh);
    }

    public String getEleventh() {
        return this.eleventh;
    }

    /**
     * Follows the same read-old, assign, fire order as setFirst; the name thirteenth is the only
     * thing in the event that tells listeners which property changed.
     */
    public void setThirteenth(String thirteenth) {
        String oldThirteenth = this.thirteenth;
        this.thirteenth = thirteenth;
        propertyChangeSupport.firePropertyChange("thirteenth",oldThirteenth,thirteenth);
    }

    public String getThirteenth() {
        return this.thirteenth;
    }

    public void setFourteenth(String fourteenth) {
        String oldFourteenth = this.fourteenth;
        this.fourteenth = fourteenth;
        propertyChangeSupport.firePropertyChange("fourteenth",oldFourteenth,fourteenth);
    }

    public String getFourteenth() {
        return this.fourteenth;
    }

    public void setFifteenth(String fifteenth) {
        String oldFifteenth = this.fifteenth;
        this.fifteenth = fifteenth;
        propertyChangeSupport.firePropertyChange("fifteenth",oldFifteenth,fifteenth);
    }

    public String getFifteenth() {
        return this.fifteenth;
    }

    public void setSixteenth(String sixteenth) {
        String oldSixteenth = this.sixteenth;
        this.sixteenth = sixteenth;
        propertyChangeSupport.firePropertyChange("sixteenth",oldSixteenth,sixteenth);
    }

    public String getSixteenth() {
        return this.sixteenth;
    }

    public void setSeventeenth(String seventeenth) {
        String oldSeventeenth = this.seventeenth;
        this.seventeenth = seventeenth;
        propertyChangeSupport.firePropertyChange("seventeenth",oldSeventeenth,seventeenth);
    }

    public String getSeventeenth() {
        return this.seventeenth;
    }

    public void setEighteenth(String eighteenth) {
        String oldEighteenth = this.eighteenth;
        this.eighteenth = eighteenth;
        propertyChangeSupport.firePropertyChange("eighteenth",oldEighteenth,eighteenth);
    }

    public String getEighteenth() {
        return this.eighteenth;
    }

    public void setNineteenth(String nineteenth) {
        String oldNineteenth = this.nineteenth;
        this.nineteenth = nineteenth;
        propertyChangeSupport.firePropertyChange("nineteenth",oldNineteenth,nineteenth);
    }

    public String getNineteenth() {
        return this.nineteenth;
    }

    public void setTwentieth(String twentieth) {
        String oldTwentieth = this.twentieth;
        this.twentieth = twentieth;
        // As in every setter, the event fires after the field is assigned, so a listener that
        // calls getTwentieth inside its handler already sees the new value.
        propertyChangeSupport.firePropertyChange("twentieth",oldTwentieth,twentieth);
    }

    public String getTwentieth() {
        return this.twentieth;
    }

    /**
     * Registers l on the shared support, after which it receives events from all nineteen setters.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes l from the shared support; setters called after this no longer notify it.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
