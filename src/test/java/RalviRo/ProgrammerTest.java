package RalviRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.Test;

public class ProgrammerTest
{
    @Test
    public void enquiryOutsideProgrammingModeReturnsFalse() throws Exception
    {
        Harness.controller();
        JTextArea log = new JTextArea();
        Programmer programmer = new Programmer(Harness.PORT, new TextAreaUpdater(log),
                new ProgressBarUpdater(new JProgressBar()));
        assertTrue(programmer.connect(true));
        try
        {
            assertFalse(programmer.getProgramModeStatus());
        }
        finally
        {
            // Disconnecting in finally closes the connection even when the assertion fails.
            programmer.connect(false);
        }
        String text = Harness.onEdt(log::getText);
        assertTrue(text, text.contains("> Not in programming mode\r\n"));
        assertFalse(text, text.contains("Failure getting programming mode status"));
    }
}
