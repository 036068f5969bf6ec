/*
 * Fills the inherited value list with an Integer for every whole number from the inherited minimum
 * to maximum, both included.
 */
package ca.obnelio.field.mobile.ValuePicker;

public class NumberPicker extends ValuePicker {
    public NumberPicker() {
        super();
    }

    @Override
    public void populateValues() {
        for (int i = super.getMin(); i <= super.getMax(); i++) {
            super.getValues().add(new Integer(i));
        }
    }
}
