package unnamed;

import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * zip4j's progress monitor with the two calls the zip maintenance makes.
 */
public class ZipProgressTracker extends ProgressMonitor {

    public void addWorkCompleted(int count) {
        updateWorkCompleted(count);
    }

    /** The task ends with an error result and the monitor is ready again. */
    public void fail() {
        setResult(RESULT_ERROR);
        setState(STATE_READY);
    }
}
