package RalviRo;

import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Test helper: starts the stand-ins of stubs/ and reaches into the program's windows.
final class Harness
{
    // the controller stand-in's path, named to RXTX by the build (gnu.io.rxtx.SerialPorts)
    static final String PORT = System.getProperty("gnu.io.rxtx.SerialPorts");

    private static StandIn controller;

    // a stand-in in stubs/, run with python3; the lines that it prints are kept
    static final class StandIn
    {
        final Process process;
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

        StandIn(String... command) throws Exception
        {
            List<String> words = new ArrayList<String>();
            words.add("python3");
            Collections.addAll(words, command);
            process = new ProcessBuilder(words).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String ready = out.readLine();
            if (ready == null)
                throw new IllegalStateException("stand-in did not start: " + words);
            Thread reader = new Thread(() ->
            {
                try
                {
                    for (String line; (line = out.readLine()) != null; )
                        lines.add(line);
                }
                catch (Exception ex)
                {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }
    }

    // the controller stand-in, started once for all tests, before RXTX first lists the ports
    static synchronized StandIn controller() throws Exception
    {
        if (controller == null)
            controller = new StandIn("stubs/controller.py", PORT);
        return controller;
    }

    // the main window, built as MainFrame.main() builds it
    static MainFrame mainFrame() throws Exception
    {
        controller();
        return onEdt(() ->
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            MainFrame frame = new MainFrame();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            return frame;
        });
    }

    static void dispose(Window window) throws Exception
    {
        onEdt(() ->
        {
            window.dispose();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch (Throwable ex)
            {
                failure.set(ex);
            }
        });
        if (failure.get() instanceof Error)
            throw (Error) failure.get();
        if (failure.get() != null)
            throw (Exception) failure.get();
        return result.get();
    }

    // a private field of the program, such as a window's component; a class's own for a class
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception
    {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    // clicks a button later, on the event thread, for a click that opens a modal dialog
    static void clickLater(Object owner, String button) throws Exception
    {
        AbstractButton target = get(owner, button);
        SwingUtilities.invokeLater(target::doClick);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (long end = System.currentTimeMillis() + 60000; !onEdt(condition); Thread.sleep(50))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
    }

    // the component of the type that fills a showing dialog, such as a JOptionPane
    static <T> T dialog(Class<T> type) throws Exception
    {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() ->
        {
            for (Window window : Window.getWindows())
            {
                if (window.isShowing() && window instanceof JDialog)
                {
                    Container content = ((JDialog) window).getContentPane();
                    if (type.isInstance(window))
                        found.set(type.cast(window));
                    else if (content.getComponentCount() > 0 && type.isInstance(content.getComponent(0)))
                        found.set(type.cast(content.getComponent(0)));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    // the warning of a JOptionPane that is showing, which is then closed
    static String warning() throws Exception
    {
        javax.swing.JOptionPane pane = dialog(javax.swing.JOptionPane.class);
        return onEdt(() ->
        {
            SwingUtilities.getWindowAncestor(pane).dispose();
            return (String) pane.getMessage();
        });
    }

    // a firmware ZIP: the names of its entries, each followed by its text
    static File zip(File file, String... entries) throws Exception
    {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
        {
            for (int i = 0; i < entries.length; i += 2)
            {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.US_ASCII));
            }
        }
        return file;
    }

    // a firmware ZIP with a file for each target, one in a folder, one named in capitals, and one
    // more that matches no target
    static File firmware(File file) throws Exception
    {
        return zip(file, "Mkey.hex", hex(4, 16, false), "firmware/", "", "firmware/Mfunc.hex",
                hex(3, 8, false), "MCON.HEX", hex(6, 16, false), "Mvel.hex", hex(2, 4, false),
                "readme.txt", "notes\r\n");
    }

    // an Intel HEX file: an information line, data lines of size bytes from address 0, a line at
    // 0x7000 that is not to be sent, and the end record; with badLine, the second data line's
    // record checksum is wrong
    static String hex(int lines, int size, boolean badLine)
    {
        Random random = new Random(lines * 100 + size);
        StringBuilder text = new StringBuilder(record(0, 4, new byte[2], 0));
        for (int i = 0; i <= lines; i++)
        {
            byte[] data = new byte[size];
            random.nextBytes(data);
            text.append(record(i < lines ? i * size : 0x7000, 0, data, badLine && i == 1 ? 1 : 0));
        }
        return text.append(":00000001FF\r\n").toString();
    }

    private static String record(int address, int type, byte[] data, int checksumError)
    {
        byte[] head = {(byte) data.length, (byte) (address >> 8), (byte) address, (byte) type};
        StringBuilder line = new StringBuilder(":");
        int sum = checksumError;
        for (byte[] part : new byte[][] {head, data})
        {
            for (byte b : part)
            {
                sum -= b;
                line.append(String.format("%02X", b & 0xFF));
            }
        }
        return line.append(String.format("%02X\r\n", sum & 0xFF)).toString();
    }
}
