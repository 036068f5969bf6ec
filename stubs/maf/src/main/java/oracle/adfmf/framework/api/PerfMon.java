/*
 * Stand-in for the framework's performance monitor (not the framework's code): memory and thread
 * figures of this JVM.
 */
package oracle.adfmf.framework.api;

public class PerfMon {

    public PerfMon() {
    }

    public Health getHealthOfTheSystem() {
        return new Health();
    }

    public void dumpStatistics() {
        Health h = getHealthOfTheSystem();
        System.out.println(" - memory used " + h.getMemoryUsed() + ", free " + h.getMemoryFree() + ", total "
            + h.getMemoryTotal() + ", max " + h.getMemoryMax() + "; active threads " + h.getThreadsActive());
    }

    /** A snapshot of the JVM's memory (bytes) and active thread count. */
    public static class Health {

        private final long free = Runtime.getRuntime().freeMemory();
        private final long total = Runtime.getRuntime().totalMemory();
        private final long max = Runtime.getRuntime().maxMemory();
        private final int threads = Thread.activeCount();

        public long getMemoryFree() {
            return free;
        }

        public long getMemoryTotal() {
            return total;
        }

        public long getMemoryMax() {
            return max;
        }

        public long getMemoryUsed() {
            return total - free;
        }

        public int getThreadsActive() {
            return threads;
        }
    }
}
