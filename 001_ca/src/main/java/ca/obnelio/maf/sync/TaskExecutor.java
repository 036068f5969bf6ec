/*
 * Names the SyncEngine pools; SyncEngine switches on these values to pick a pool.
 */
package ca.obnelio.maf.sync;

public enum TaskExecutor {

    MAIN("Main"), DATABASE("Database"), WEBSERVICE("WebService"), APPLICATIONTASK("ApplicationTask"), LOCAL("Local"), MEDIA("Media"), URGENT_MEDIA("Urgent_Media");

    private String name;

    private TaskExecutor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
