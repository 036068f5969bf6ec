package ca.obnelio.maf.sync;

public class SyncEngineThread extends Thread {
    private SyncEngineThreadFactory factory;

    public SyncEngineThread(Runnable runnable, SyncEngineThreadFactory factory) {
        super(runnable);
        this.factory = factory;
    }

    /**
     * The id is dropped from the factory when the thread finishes running, so hasThreadId stops
     * reporting this thread only once it has ended.
     */
    public void run() {
        try {
            super.run();
        } finally {
            factory.removeThread(this.getId());
        }
    }

    public void interrupt() {
        try{
            super.interrupt();
        } finally {
            System.out.println("Thread(id:" + this.getId() + ") has been interrupted...");
        }

    }

}
