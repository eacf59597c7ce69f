package RalviRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateDialogTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFrame frame;
    private List<String> report;

    @Before
    public void open() throws Exception
    {
        frame = Harness.mainFrame();
        report = Harness.controller().lines;
        report.clear();
    }

    @After
    public void close() throws Exception
    {
        Harness.dispose(frame);
    }

    @Test
    public void updateFromTheHardDriveProgramsEveryTarget() throws Exception
    {
        File zip = Harness.firmware(folder.newFile("firmware.zip"));
        Harness.onEdt(() ->
        {
            ((AbstractButton) Harness.get(frame, "hardDriveOpt")).doClick();
            ((JTextField) Harness.get(frame, "fileNameTextField")).setText(zip.getPath());
            return null;
        });
        Harness.clickLater(frame, "updateButton");
        String log = finish("Programmed sucessfully", 100);
        // Splitting on the phrase gives one more piece than it has matches, so six pieces minus
        // one means six targets were programmed: the three processors that mkey maps to in
        // expectedReport, plus mfunc, mcon and mvel.
        assertEquals(log, 6, log.split("> Successfully programmed ").length - 1);
        assertEquals(expectedReport(zip), report);
    }

    @Test
    public void updateFromTheInternetProgramsTheNewestZipOrWarns() throws Exception
    {
        // The prefix comes from MainFrame's own private field, so the served file names match what
        // the update looks for.
        String prefix = Harness.get(MainFrame.class, "UPDATEZIPFILEPREFIX");
        File page = folder.newFolder("page");
        Harness.zip(new File(page, prefix + "1.1.zip"), "Mcon.hex", Harness.hex(2, 16, false));
        // Version 1.2 is the newest, so its targets are the ones expected in the report, not those
        // of 1.1.
        File newest = Harness.firmware(new File(page, prefix + "1.2.zip"));
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
        Harness.StandIn server = new Harness.StandIn("stubs/update_server.py", Integer.toString(port), page.getPath());
        try
        {
            Harness.clickLater(frame, "updateButton");
            finish("Programmed sucessfully", 100);
            assertEquals(expectedReport(newest), report);
        }
        finally
        {
            server.process.destroy();
            // Waiting for the server to end ensures that the second click finds nothing listening
            // and produces the warning.
            server.process.waitFor();
        }
        Harness.clickLater(frame, "updateButton");
        assertTrue(Harness.warning().startsWith("Unable to access firmware update page"));
    }

    @Test
    public void aRejectedLineIsTriedFiveTimesAndTheUpdateEndsWithItsError() throws Exception
    {
        // The data line with the bad checksum is the second one; split on line breaks it is at
        // index 2, after the information line and the first data line.
        String velocity = Harness.hex(3, 16, true);
        update(Harness.zip(folder.newFile("rejected.zip"), "Mvel.hex", velocity, "Mcon.hex", Harness.hex(2, 16, false)));
        String log = finish("Error: Failed to program the velocity table", 60);
        assertEquals(log, 5, log.split("> Error: NAK received").length - 1);
        String rejected = velocity.split("\r\n")[2];
        assertTrue(log, log.contains("> Error: Failed downloading a line (" + rejected + ", 1)\r\n"));
        // The main processor's update still completes, and after the failure the programmer leaves
        // programming mode and closes the port.
        assertTrue(log, log.contains("> Successfully programmed the main processor\r\n> Exited program mode\r\n> " + Harness.PORT + " closed\r\n"));
        // Processor index 5 (mvel) formats as 0x50; only the one line before the bad one was
        // accepted.
        assertTrue(report.toString(), report.get(1).startsWith("processor 0x50: 1 lines,"));
    }

    @Test
    public void aLineRejectedOnceIsSentAgainAndItsTargetIsProgrammed() throws Exception
    {
        File zip = Harness.zip(folder.newFile("garbled.zip"), "Mcon.hex", Harness.hex(3, 16, false));
        new ProcessBuilder("kill", "-USR1", Long.toString(Harness.controller().process.pid())).start().waitFor();
        update(zip);
        String log = finish("Programmed sucessfully", 100);
        assertEquals(log, 1, log.split("> Error: NAK received").length - 1);
        assertEquals(expectedReport(zip), report);
    }

    @Test
    public void aZipWithNoFirmwareEndsWithAnError() throws Exception
    {
        update(Harness.zip(folder.newFile("empty.zip"), "readme.txt", "notes\r\n"));
        finish("Error: No firmware in the update zip file", 0);
    }

    // opens the Update dialog on a ZIP, as Update... does
    private void update(File zip) throws Exception
    {
        UpdateDialog dialog = Harness.onEdt(() -> new UpdateDialog(frame, Harness.PORT, zip.toURI().toURL()));
        // The dialog is shown later because a modal setVisible blocks until it closes.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
    }

    // waits until Close is enabled, checks the status and the progress bar, closes the dialog and
    // returns its log; the controller has reported by then
    private String finish(String status, int progress) throws Exception
    {
        UpdateDialog dialog = Harness.dialog(UpdateDialog.class);
        AbstractButton close = Harness.get(dialog, "closeButton");
        Harness.waitFor(close::isEnabled);
        Harness.waitFor(() -> report.contains("exited programming mode"));
        return Harness.onEdt(() ->
        {
            assertEquals(status, ((JLabel) Harness.get(dialog, "status")).getText());
            assertEquals(progress, ((JProgressBar) Harness.get(dialog, "programmingProgressBar")).getValue());
            String log = ((JTextArea) Harness.get(dialog, "serialTextPane")).getText();
            close.doClick();
            return log;
        });
    }

    // the controller's report for a firmware ZIP, worked out here with CRC.java: for each processor,
    // the lines sent and the CRC of their data
    private static List<String> expectedReport(File zip) throws Exception
    {
        // The array index is the processor number; the format "0x%X0" turns index 4 (mcon) into
        // "processor 0x40".
        String[] prefixes = {"mkey", "mkey", "mkey", "mfunc", "mcon", "mvel"};
        // The TreeMap orders the report by processor number, whatever the order of the entries in
        // the ZIP.
        TreeMap<Integer, String> expected = new TreeMap<Integer, String>();
        try (ZipFile archive = new ZipFile(zip))
        {
            for (ZipEntry entry : Collections.list(archive.entries()))
            {
                // Only the lowercased base name is kept, so "firmware/Mfunc.hex" and "MCON.HEX"
                // still match their prefixes.
                String name = new File(entry.getName()).getName().toLowerCase();
                BufferedReader reader = new BufferedReader(new InputStreamReader(archive.getInputStream(entry)));
                // Skips the information record.
                reader.readLine();
                CRC crc = new CRC();
                int lines = 0;
                // Counts data lines until the address field (characters 3 to 6) reaches 0x7000, so
                // the line at 0x7000 and the end record after it are neither counted nor added to
                // the CRC; hex(3, 16, false) gives 3 lines.
                for (String line; (line = reader.readLine()) != null && Integer.parseInt(line.substring(3, 7), 16) < 0x7000; lines++)
                    for (int i = 9; i < line.length() - 2; i += 2)
                        crc.addByteToCRC(Integer.parseInt(line.substring(i, i + 2), 16));
                // "mkey" matches processors 0, 1 and 2; folder entries and names matching no
                // prefix add nothing.
                for (int processor = 0; processor < prefixes.length; processor++)
                    if (!entry.isDirectory() && name.startsWith(prefixes[processor]))
                        expected.put(processor, String.format("processor 0x%X0: %d lines, CRC 0x%04X", processor, lines, crc.getCRC()));
            }
        }
        List<String> report = new ArrayList<String>(expected.values());
        report.add("exited programming mode");
        return report;
    }
}
