/*
 * Fills the inherited value list with the hours 1 through 12 as two-digit strings, "01" up to
 * "12".
 */
package ca.obnelio.field.mobile.ValuePicker;

public class HourPicker extends ValuePicker {
    public HourPicker() {
        super();
        super.setMax(12);
        super.setMin(1);
    }

    @Override
    public void populateValues() {
        for (int i = super.getMin(); i <= super.getMax(); i++) {
            super.getValues().add(new String(String.format("%02d", i)));
        }
    }
}
