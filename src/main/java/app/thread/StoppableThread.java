package app.thread;

public class StoppableThread extends Thread {
    /**
     * Volatile so the loop sees stops from other threads.
     */
    public volatile boolean stopRequested = false;

    public StoppableThread(Runnable runnable) {
        super(runnable);
    }

    public void requestStop() {
        stopRequested = true;
    }

    // Runs the runnable again and again until a stop is requested.
    @Override
    public void run() {
        // Checked only between runs.
        while(!stopRequested) {
            super.run();
        }
    }
}
