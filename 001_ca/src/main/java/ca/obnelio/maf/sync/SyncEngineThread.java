package ca.obnelio.maf.sync;

public class SyncEngineThread extends Thread {
    private SyncEngineThreadFactory factory;

    public SyncEngineThread(Runnable runnable, SyncEngineThreadFactory factory) {
        super(runnable);
        this.factory = factory;
    }

    /**
     * The id is dropped from the factory even if interrupt throws, so hasThreadId stops reporting
     * this thread.
     */
    public void interrupt() {
        try{
            super.interrupt();
        } finally {
            System.out.println("Thread(id:" + this.getId() + ") has been interrupted...");
            factory.removeThread(this.getId());
        }

    }

}
