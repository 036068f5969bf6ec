package ca.obnelio.field.mobile.application;

/**
 * A named value handed to an ExecutableTask through setParameters. Tasks read the values by
 * position or copy them into a table by name; the value is cast by the task that reads it.
 */
public class ExecutableTaskParameter {
    private String name;
    private Object value;

    public ExecutableTaskParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
