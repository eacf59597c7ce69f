package RalviRo;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// class for updating a label when called from another thread
public final class LabelUpdater implements Runnable
{
    // constructors
    public LabelUpdater(JLabel theLabel)
    {
        // initialise
        label = theLabel;
        text = "";
        invoke = true;
    }

    // called from other thread
    protected final synchronized void setText(String theText)
    {
        // if not already queued
        if (invoke)
        {
            // don't queue again until action performed
            invoke = false;

            // queue a call to run()
            SwingUtilities.invokeLater(this);
        }

        // store the text
        text = theText;
    }

    // called from the AWT event dispatching thread
    public final void run()
    {
        // declare text variable
        String theText;

        synchronized (this)
        {
            // set invoke flag so this thread can queue another run()
            invoke = true;

            // extract text
            theText = text;
        }

        // update label
        label.setText(theText);
    }

    // local variables
    private JLabel label;
    private String text;
    private boolean invoke;
}
