package RalviRo;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Class which manages changes to a JTextArea running on the swing thread.
 * Returns immediately and invokes an append() call.
 */
public final class TextAreaUpdater implements Runnable {

    protected TextAreaUpdater(JTextArea textArea) {
        this.textArea = textArea;
        text = "";
        invoke = true;
    }

    /**
     * Text accumulates until run() takes it, so several appends share one Swing update and none is
     * lost.
     */
    protected final synchronized void append(String text) {
        this.text += text;
        if (invoke) {
            invoke = false;
            SwingUtilities.invokeLater(this);
        }
    }

    public final void run() {
        String text;
        synchronized (this) {
            invoke = true;
            text = this.text;
            // This is cleared under the lock, so text appended afterwards appears in the next
            // run().
            this.text = "";
        }
        textArea.append(text);
    }

    private JTextArea textArea;
    private String text;
    private boolean invoke;
}
