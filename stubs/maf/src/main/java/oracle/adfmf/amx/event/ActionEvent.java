/*
 * Stand-in for the framework's AMX action event (not the framework's code); it carries nothing
 * the app reads.
 */
package oracle.adfmf.amx.event;

public class ActionEvent {

    public ActionEvent() {
    }
}
