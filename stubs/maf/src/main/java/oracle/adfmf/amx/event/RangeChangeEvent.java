/*
 * Stand-in for the framework's AMX range-change event (not the framework's code); the app reads
 * none of its members.
 */
package oracle.adfmf.amx.event;

public class RangeChangeEvent {

    public RangeChangeEvent() {
    }
}
