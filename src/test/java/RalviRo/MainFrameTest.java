/*
 * Drives the real main window from tests, with a fresh frame built by Harness.mainFrame before
 * each test and disposed after it. Clicks that open a modal dialog go through Harness.clickLater,
 * since the dialog would block the event thread; Harness.dialog or Harness.warning then polls
 * until the dialog shows. Component checks run inside Harness.onEdt, so Swing state is read and
 * changed on the event thread. exitEndsTheProgram runs this class's main in a separate JVM, so
 * File > Exit ends that process rather than the test runner.
 */
package RalviRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame frame;

    @Before
    public void open() throws Exception
    {
        frame = Harness.mainFrame();
    }

    @After
    public void close() throws Exception
    {
        Harness.dispose(frame);
    }

    @Test
    public void aboutShowsTheDialogWithItsIcon() throws Exception
    {
        Harness.clickLater(frame, "aboutMenuItem");
        AboutDialog about = Harness.dialog(AboutDialog.class);
        Harness.onEdt(() ->
        {
            assertEquals(MainFrame.APP_NAME, ((JLabel) Harness.get(about, "nameLabel")).getText());
            assertEquals("Version 1.2", ((JLabel) Harness.get(about, "versionLabel")).getText());
            assertTrue(((JLabel) Harness.get(about, "copyrightLabel")).getText().startsWith("Copyright \u00A9"));
            // The About icon is expected to be loaded at 64 pixels wide; a missing icon would fail
            // here with a NullPointerException from getIcon.
            assertEquals(64, ((JLabel) Harness.get(about, "iconLabel")).getIcon().getIconWidth());
            ((AbstractButton) Harness.get(about, "okButton")).doClick();
            // Pressing OK must close the dialog within the same event-thread call.
            assertFalse(about.isShowing());
            return null;
        });
    }

    @Test
    public void exitEndsTheProgram() throws Exception
    {
        // The child JVM reuses this runner's java binary and class path, so it can load MainFrame
        // and the Harness helpers.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), MainFrameTest.class.getName()).start();
        // The child is killed after 60 seconds so it cannot outlive the test when Exit fails to
        // end it.
        if (!program.waitFor(60, TimeUnit.SECONDS))
        {
            program.destroyForcibly();
            fail("still running after File > Exit");
        }
        assertEquals(0, program.exitValue());
        // The "shown" line proves that the window was visible before Exit was clicked.
        assertTrue(new String(program.getInputStream().readAllBytes()).contains("shown"));
    }

    // run by exitEndsTheProgram as a program of its own: shows the main window, then File > Exit
    public static void main(String[] args) throws Exception
    {
        MainFrame frame = Harness.onEdt(() ->
        {
            MainFrame shown = new MainFrame();
            shown.setVisible(true);
            return shown;
        });
        System.out.println(frame.isShowing() ? "shown" : "not shown");
        // main returns once the click is queued; the visible window keeps the event thread
        // running, so the process ends only through what Exit does.
        Harness.clickLater(frame, "exitMenuItem");
    }

    @Test
    public void listsTheControllerPortAndRefreshKeepsItSelected() throws Exception
    {
        JComboBox<?> ports = Harness.get(frame, "serialPort");
        String selected = Harness.onEdt(() ->
        {
            // The controller's port is selected by matching each item's text with PORT; if none
            // matches, the selection stays unchanged and the assertion below fails.
            for (int i = 0; i < ports.getItemCount(); i++)
                if (ports.getItemAt(i).toString().equals(Harness.PORT))
                    ports.setSelectedIndex(i);
            ((AbstractButton) Harness.get(frame, "refreshButton")).doClick();
            // The selection is read in the same event-thread call as the refresh, so nothing can
            // change it in between.
            return String.valueOf(ports.getSelectedItem());
        });
        assertEquals(Harness.PORT, selected);
    }

    @Test
    public void updateWarnsWithoutAPortOrWithoutAFile() throws Exception
    {
        JComboBox<?> ports = Harness.get(frame, "serialPort");
        Harness.onEdt(() ->
        {
            // Index -1 clears the selection, so Update finds no port.
            ports.setSelectedIndex(-1);
            return null;
        });
        Harness.clickLater(frame, "updateButton");
        assertEquals("Please select a valid serial port.", Harness.warning());

        Harness.onEdt(() ->
        {
            // The first port is selected so that the port check passes, and the path given is the
            // temporary folder rather than a file, so only the ZIP check can fail.
            ports.setSelectedIndex(0);
            ((AbstractButton) Harness.get(frame, "hardDriveOpt")).doClick();
            ((JTextField) Harness.get(frame, "fileNameTextField")).setText(folder.getRoot().getPath());
            return null;
        });
        Harness.clickLater(frame, "updateButton");
        assertEquals("Please enter a valid ZIP file name.", Harness.warning());
    }

    @Test
    public void browseOpensInTheTypedFilesFolderAndTakesTheChosenZip() throws Exception
    {
        // A real ZIP in the temporary folder, so the chooser should open in that folder.
        File typed = Harness.firmware(folder.newFile("typed.zip"));
        File chosen = folder.newFile("chosen.zip");
        JTextField fileName = Harness.get(frame, "fileNameTextField");
        Harness.onEdt(() ->
        {
            ((AbstractButton) Harness.get(frame, "hardDriveOpt")).doClick();
            fileName.setText(typed.getPath());
            return null;
        });
        Harness.clickLater(frame, "browseButton");
        JFileChooser chooser = Harness.dialog(JFileChooser.class);
        Harness.onEdt(() ->
        {
            // Canonical files are compared so that differences in how the same folder's path is
            // spelt do not matter.
            assertEquals(folder.getRoot().getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
            // The chooser offers exactly one filter, which accepts ZIP files and folders but not
            // other files.
            assertEquals(1, chooser.getChoosableFileFilters().length);
            assertTrue(chooser.getFileFilter().accept(typed));
            assertTrue(chooser.getFileFilter().accept(folder.getRoot()));
            assertFalse(chooser.getFileFilter().accept(folder.newFile("notes.txt")));
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
            return null;
        });
        assertEquals(chosen.getAbsolutePath(), Harness.onEdt(fileName::getText));

        Harness.onEdt(() ->
        {
            // The typed path names a folder that does not exist, so the chooser should fall back
            // to the working directory, which is what new File("") resolves to.
            fileName.setText("no such folder/x.zip");
            return null;
        });
        Harness.clickLater(frame, "browseButton");
        JFileChooser current = Harness.dialog(JFileChooser.class);
        Harness.onEdt(() ->
        {
            assertEquals(new File("").getCanonicalFile(), current.getCurrentDirectory().getCanonicalFile());
            current.cancelSelection();
            return null;
        });
        // Cancelling leaves the typed text unchanged.
        assertEquals("no such folder/x.zip", Harness.onEdt(fileName::getText));
    }
}
