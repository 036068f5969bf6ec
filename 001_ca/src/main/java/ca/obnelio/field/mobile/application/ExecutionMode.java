/*
 * Fixed set of five modes made by a private constructor, so no other instances exist; modes are
 * compared through their integer codes.
 */
package ca.obnelio.field.mobile.application;

public class ExecutionMode {
    public static final ExecutionMode INIT_MODE = new ExecutionMode(0);
    public static final ExecutionMode SYNC_MODE = new ExecutionMode(1);
    public static final ExecutionMode SWITCH_PROJECT_MODE = new ExecutionMode(2);
    public static final ExecutionMode DATABASE_OPERATION = new ExecutionMode(3);
    public static final ExecutionMode BACKGROUND_THREAD_OPERATION = new ExecutionMode(4);

    private int value;

    private ExecutionMode(int code) {
        value = code;
    }
    
    /**
     * Compares codes, not references. A null argument throws `NullPointerException`.
     */
    public boolean sameAs(ExecutionMode anotherMode) {
        if (this.value == anotherMode.value) return true;
        return false;
    }
}
