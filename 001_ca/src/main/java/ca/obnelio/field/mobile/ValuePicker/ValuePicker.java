package ca.obnelio.field.mobile.ValuePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The values offered by a picker, from min to max. Set the range, then call populateValues; the
 * subclass decides how each value is shown (numbers, zero-padded strings).
 */
public abstract class ValuePicker {
    private int min;
    private int max;
    private List values = new ArrayList();

    /**
     * Adds the values from getMin() to getMax() to getValues().
     */
    public abstract void populateValues();

    public void setMin(int min) {
        this.min = min;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public List getValues() {
        return values;
    }
}
