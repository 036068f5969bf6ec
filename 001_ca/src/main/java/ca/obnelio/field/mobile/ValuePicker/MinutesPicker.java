/*
 * Fills the inherited value list with the minutes 0 through 59 as zero-padded two-digit strings,
 * "00" up to "59".
 */
package ca.obnelio.field.mobile.ValuePicker;

public class MinutesPicker extends ValuePicker {
    public MinutesPicker() {
        super();
        super.setMax(59);
        super.setMin(0);
    }

    @Override
    public void populateValues() {
        for (int i = super.getMin(); i <= super.getMax(); i++) {
            super.getValues().add(new String(String.format("%02d", i)));
        }
    }
}
