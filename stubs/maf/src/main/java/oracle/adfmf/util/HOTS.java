/*
 * Stand-in for the framework's diagnostics checkpoint (not the framework's code): prints the live
 * threads, the closest thing to a checkpoint off the device.
 */
package oracle.adfmf.util;

public final class HOTS {

    private HOTS() {
    }

    public static void checkpoint() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            System.out.println(" - thread " + t.getName() + " (" + t.getState() + ")");
        }
    }
}
