/*
 * Stand-in for the framework's AMX selection event (not the framework's code): the keys of the
 * selected list rows.
 */
package oracle.adfmf.amx.event;

public class SelectionEvent {

    private final String[] selectedRowKeys;

    public SelectionEvent() {
        this(new String[0]);
    }

    public SelectionEvent(String[] selectedRowKeys) {
        this.selectedRowKeys = selectedRowKeys;
    }

    public String[] getSelectedRowKeys() {
        return selectedRowKeys;
    }
}
