package RalviRo;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Class which manages changes to a JProgressBar running on the swing thread.
 * Returns immediately and invokes a setValue() call.
 */
public final class ProgressBarUpdater implements Runnable {

    protected ProgressBarUpdater(JProgressBar progressBar) {
        this.progressBar = progressBar;
        value = 0;
        invoke = true;
    }

    /**
     * At most one run() is queued at a time. Later values overwrite the pending one, so the bar
     * shows the latest.
     */
    protected final synchronized void setValue(int value) {
        this.value = value;
        if (invoke) {
            invoke = false;
            SwingUtilities.invokeLater(this);
        }
    }

    public final void run() {
        int value;
        synchronized (this) {
            // invoke is reset before the value is read, so a setValue() after this queues another
            // run().
            invoke = true;
            value = this.value;
        }
        progressBar.setValue(value);
    }

    private JProgressBar progressBar;
    private int value;
    private boolean invoke;
}
