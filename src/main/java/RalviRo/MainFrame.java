package RalviRo;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import gnu.io.CommPortIdentifier;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

// main frame
public final class MainFrame extends JFrame
{
    // constructors
    protected MainFrame()
    {
        // initialise components
        initComponents();

        // determine whether running under Mac OS X
        String macOSXVersion = System.getProperty("mrj.version");
        if (macOSXVersion == null)
        {
            // set up menu bar
            setJMenuBar(menuBar);

            // resize frame to fit contents
            pack();
        }
        else
        {
            // prepare for About menu redirection
            new MacOSAboutHandler(this);
        }

        // get list of serial ports
        java.util.Enumeration ports = CommPortIdentifier.getPortIdentifiers();

        // if serial ports exist
        if (ports != null)
        {
            // step through serial ports
            while (ports.hasMoreElements())
            {
                // get a serial port
                CommPortIdentifier port = (CommPortIdentifier) (ports.nextElement());

                // get its type
                int portType = port.getPortType();

                // if serial port
                if (portType == CommPortIdentifier.PORT_SERIAL)
                {
                    // wrap up serial port item
                    PortIdentifierItem item = new PortIdentifierItem(port);

                    // add serial port name to list
                    serialPort.addItem(item);
                }
            }
        }

        // pre-select first serial port
        int count = serialPort.getItemCount();
        if (count > 0)
            serialPort.setSelectedIndex(0);

        // pre-select file location button
        internetOpt.setSelected(getUpdateZipFromInternet);
        hardDriveOpt.setSelected( !getUpdateZipFromInternet);

        // disable hard drive file and browse functionality if necessary
        fileNameLabel.setEnabled( !getUpdateZipFromInternet);
        fileNameTextField.setEnabled( !getUpdateZipFromInternet);
        fileNameTextField.setText(""); // clear in case of enabled text box
        browseButton.setEnabled( !getUpdateZipFromInternet);

        // set frame icon
        Class c = getClass();
        URL url = c.getResource("AXiS 64 Logo.gif");
        if (url != null)
        {
            ImageIcon icon = new ImageIcon(url);
            Image image = icon.getImage();
            setIconImage(image);
        }
    }

    // called from constructor to set up components
    private void initComponents()
    {
        // initialise button group
        fileLocation = new ButtonGroup();

        // initialise menu items
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        aboutMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();

        // initialise other components
        serialPortLabel = new JLabel();
        serialPort = new JComboBox();
        updateButton = new JButton();
        fileLocationPanel = new JPanel();
        internetOpt = new JRadioButton();
        hardDriveOpt = new JRadioButton();
        fileNameLabel = new JLabel();
        fileNameTextField = new JTextField();
        browseButton = new JButton();
        refreshButton = new JButton();

        // set up menu items
        fileMenu.setMnemonic('F');
        fileMenu.setText("File");
        aboutMenuItem.setMnemonic('A');
        aboutMenuItem.setText("About...");
        aboutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aboutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(aboutMenuItem);
        exitMenuItem.setMnemonic('E');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);
        menuBar.add(fileMenu);

        // set up main window
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(APP_NAME);
        setResizable(false);

        // set up components
        serialPortLabel.setDisplayedMnemonic('S');
        serialPortLabel.setLabelFor(serialPort);
        serialPortLabel.setText("Serial port:");
        updateButton.setMnemonic('U');
        updateButton.setText("Update...");
        updateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                updateButtonActionPerformed(evt);
            }
        });
        refreshButton.setMnemonic('R');
        refreshButton.setText("Refresh");
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                refreshButtonActionPerformed(evt);
            }
        });
        fileLocationPanel.setBorder(BorderFactory.createTitledBorder("File location"));
        fileLocation.add(internetOpt);
        internetOpt.setMnemonic('I');
        internetOpt.setSelected(true);
        internetOpt.setText("Internet (recommended)");
        internetOpt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        internetOpt.setMargin(new Insets(0, 0, 0, 0));
        internetOpt.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                internetOptActionPerformed(evt);
            }
        });
        fileLocation.add(hardDriveOpt);
        hardDriveOpt.setMnemonic('H');
        hardDriveOpt.setText("Hard drive");
        hardDriveOpt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        hardDriveOpt.setMargin(new Insets(0, 0, 0, 0));
        hardDriveOpt.setName("");
        hardDriveOpt.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                hardDriveOptActionPerformed(evt);
            }
        });
        fileNameLabel.setDisplayedMnemonic('n');
        fileNameLabel.setLabelFor(fileNameTextField);
        fileNameLabel.setText("File name:");
        browseButton.setText("...");
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                browseButtonActionPerformed(evt);
            }
        });

        // set up group layout for file location panel
        org.jdesktop.layout.GroupLayout fileLocationPanelLayout; // group layout for little panel
        fileLocationPanelLayout = new org.jdesktop.layout.GroupLayout(
                fileLocationPanel);
        fileLocationPanel.setLayout(fileLocationPanelLayout);
        fileLocationPanelLayout.setHorizontalGroup(fileLocationPanelLayout.
                createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(org.jdesktop.layout.GroupLayout.TRAILING,
                fileLocationPanelLayout.createSequentialGroup().
                addContainerGap().add(fileLocationPanelLayout.createParallelGroup(
                org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING,
                fileLocationPanelLayout.createSequentialGroup().add(fileNameTextField,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                239, Short.MAX_VALUE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(browseButton)).add(org.jdesktop.layout.GroupLayout.LEADING,
                hardDriveOpt,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                290, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING,
                internetOpt,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                290, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING,
                fileNameLabel)).
                addContainerGap()));
        fileLocationPanelLayout.setVerticalGroup(fileLocationPanelLayout.
                createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(fileLocationPanelLayout.createSequentialGroup().
                add(internetOpt,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(hardDriveOpt,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(fileNameLabel).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(fileLocationPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).
                add(fileNameTextField,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(browseButton)).
                addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // set up group layout for frame
        org.jdesktop.layout.GroupLayout layout; // group layout for frame
        layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(fileLocationPanel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).add(layout.createSequentialGroup().
                add(serialPort, 0, 249, Short.MAX_VALUE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(refreshButton)).add(serialPortLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                326, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING,
                updateButton)).
                addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                addContainerGap().add(serialPortLabel).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).
                add(serialPort,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                add(refreshButton)).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(fileLocationPanel,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(updateButton).
                addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // resize frame
        pack();
    }

    // called when file location button is selected
    private void hardDriveOptActionPerformed(ActionEvent evt)
    {
        // the ZIP update file should be read from the hard drive
        getUpdateZipFromInternet = false;

        // enable hard drive file and browse functionality
        fileNameLabel.setEnabled(true);
        fileNameTextField.setEnabled(true);
        browseButton.setEnabled(true);
    }

    // called when file location button is selected
    private void internetOptActionPerformed(ActionEvent evt)
    {
        // the ZIP update file should be read from the internet
        getUpdateZipFromInternet = true;

        // disable hard drive file and browse functionality
        fileNameLabel.setEnabled(false);
        fileNameTextField.setEnabled(false);
        browseButton.setEnabled(false);
    }

    // called when refresh button is pressed
    private void refreshButtonActionPerformed(ActionEvent evt)
    {
        try
        {
            // flick pointer to HOURGLASS
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // get selected item name
            String portName = null;
            PortIdentifierItem item;
            item = (PortIdentifierItem) (serialPort.getSelectedItem());
            if (item != null)
                portName = item.portIdentifier.getName();

            // remove all items from list
            serialPort.removeAllItems();

            // get list of serial ports
            java.util.Enumeration ports = CommPortIdentifier.getPortIdentifiers();

            // if serial ports exist
            if (ports != null)
            {
                // step through serial ports
                while (ports.hasMoreElements())
                {
                    // get a serial port
                    CommPortIdentifier port;
                    port = (CommPortIdentifier) (ports.nextElement());

                    // get its type
                    int portType = port.getPortType();

                    // if serial port
                    if (portType == CommPortIdentifier.PORT_SERIAL)
                    {
                        // wrap up serial port item
                        item = new PortIdentifierItem(port);

                        // add serial port name to list
                        serialPort.addItem(item);
                    }
                }
            }

            // if previous item name was extracted
            int count = serialPort.getItemCount();
            if (portName != null)
            {
                // step through list
                int i;
                for (i = 0; i < count; i++)
                {
                    // get item name
                    item = (PortIdentifierItem) (serialPort.getItemAt(i));
                    String listPortName = item.portIdentifier.getName();

                    // compare to previous item name
                    if (listPortName.compareTo(portName) == 0)
                    {
                        // selected item is found
                        serialPort.setSelectedIndex(i);
                        break;
                    }
                }

                // if item not reselected
                if (i >= count)
                    serialPort.setSelectedIndex( -1);
            }
            else
            {
                // pre-select first serial port
                if (count > 0)
                    serialPort.setSelectedIndex(0);
            }
        }
        finally
        {
            // flick pointer to NORMAL
            setCursor(Cursor.getDefaultCursor());
        }
    }

    // called when update button is pressed
    private void updateButtonActionPerformed(ActionEvent evt)
    {
        // get selected serial port
        PortIdentifierItem item;
        String portName = null;
        String fileName = "";
        URL updateURL = null;
        item = (PortIdentifierItem) (serialPort.getSelectedItem());
        if (item != null)
        {
            // get the serial port name and the name of the file to use
            portName = item.portIdentifier.getName();
            fileName = fileNameTextField.getText();

            // determine whether an existing file has been specified
            if (!getUpdateZipFromInternet)
            {
                File file = new File(fileName);

                // check whether this file does not exist
                if (!file.isFile())
                {
                    // show warning
                    java.awt.Toolkit toolkit;
                    toolkit = java.awt.Toolkit.getDefaultToolkit();
                    toolkit.beep();
                    JOptionPane.showMessageDialog(this,
                            "Please enter a valid ZIP file name.",
                            APP_NAME, JOptionPane.WARNING_MESSAGE);

                    // focus on text box
                    String text = fileNameTextField.getText();
                    int length = text.length();
                    fileNameTextField.select(0, length);
                    fileNameTextField.requestFocusInWindow();
                    return;
                }
            }

            if (getUpdateZipFromInternet)
            {
                // access internet page for version info
                String updateURLString = null;
                try
                {
                    URL url = new URL(
                            UPDATEURLDIRECTORYSTRING);
                    InputStream inputStream = url.openStream();
                    InputStreamReader reader = new InputStreamReader(
                            inputStream);
                    BufferedReader updateDirectoryHTML = new BufferedReader(
                            reader);
                    String updateDirectoryHTMLLine = null;
                    String updateZipFileVersion = "0";
                    while ((updateDirectoryHTMLLine =
                            updateDirectoryHTML.readLine()) != null)
                    {
                        // query line to see if it's got the text
                        // UPDATEZIPFILEPREFIX in it
                        int updateZipFileIndex = updateDirectoryHTMLLine.indexOf(
                                UPDATEZIPFILEPREFIX);
                        if (updateZipFileIndex != -1)
                        {
                            //check if there is a more recent revision
                            String possibleUpdateZipFileVersion =
                                    updateDirectoryHTMLLine.substring(
                                    updateZipFileIndex +
                                    UPDATEZIPFILEPREFIX.length(),
                                    updateZipFileIndex +
                                    UPDATEZIPFILEPREFIX.length() +
                                    VERSIONNUMBERSIZE);
                            if (Float.parseFloat(possibleUpdateZipFileVersion)
                                    > Float.parseFloat(updateZipFileVersion))
                            {
                                // query the line to see if it contains the
                                // text .zip (e.g. AXiS-64_1.1.zip)
                                int updateZipFileDotIndex =
                                        updateDirectoryHTMLLine.indexOf(
                                        ".zip", updateZipFileIndex);
                                if (updateZipFileDotIndex != -1)
                                {
                                    String updateZipFileSufix =
                                            updateDirectoryHTMLLine.substring(
                                            updateZipFileIndex +
                                            UPDATEZIPFILEPREFIX.length() + 3,
                                            updateZipFileDotIndex + 3 + 1);
                                    updateZipFileVersion =
                                            possibleUpdateZipFileVersion;
                                    updateURLString =
                                            UPDATEURLDIRECTORYSTRING +
                                            UPDATEZIPFILEPREFIX +
                                            possibleUpdateZipFileVersion +
                                            updateZipFileSufix;
                                }
                            }
                        }
                    }
                    updateDirectoryHTML.close();
                }
                catch (NumberFormatException | IndexOutOfBoundsException e)
                {
                    // a line names the prefix with no version after it; the
                    // ZIP file is then not extracted
                    updateURLString = null;
                }
                catch (IOException e)
                {
                    // unable to access ZIP file
                    Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
                    defaultToolkit.beep();
                    String showMessageString =
                            "Unable to access firmware update page (" +
                            UPDATEURLDIRECTORYSTRING + ").";
                    JOptionPane.showMessageDialog(this,
                            showMessageString,
                            APP_NAME,
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // if we couldn't extract the URL for the ZIP file then bail
                if (updateURLString == null)
                {
                    // unable to extract ZIP file
                    Toolkit defaultToolkit =
                            Toolkit.getDefaultToolkit();
                    defaultToolkit.beep();
                    String showMessageString;
                    showMessageString =
                            "Unable to extract ZIP file from firmware" +
                            " update page (" +
                            UPDATEURLDIRECTORYSTRING + ").";
                    JOptionPane.showMessageDialog(this,
                            showMessageString,
                            APP_NAME,
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
                try
                {
                    updateURL = new URL(updateURLString);
                }
                catch (MalformedURLException e2)
                {
                    //unable to access URL
                    Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
                    defaultToolkit.beep();
                    JOptionPane.showMessageDialog(this,
                            "Unable to access ZIP file.",
                            APP_NAME,
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            else
            {
                File file = new File(fileName);
                try
                {
                    updateURL = file.toURL();
                }
                catch (MalformedURLException e3)
                {
                    //unable to access URL
                    Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
                    defaultToolkit.beep();
                    JOptionPane.showMessageDialog(this,
                            "Unable to access ZIP file.",
                            APP_NAME,
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // create and show modal dialog
            UpdateDialog updateDialog;
            updateDialog = new UpdateDialog(this, portName, updateURL);
            updateDialog.setLocationRelativeTo(this);
            updateDialog.setVisible(true);
        }
        else
        {
            // no serial port selected, so show warning
            java.awt.Toolkit toolkit;
            toolkit = java.awt.Toolkit.getDefaultToolkit();
            toolkit.beep();
            JOptionPane.showMessageDialog(this,
                    "Please select a valid serial port.",
                    APP_NAME, JOptionPane.WARNING_MESSAGE);
            serialPort.requestFocusInWindow();
        }
    }

    // called when exit menu item is selected
    private void exitMenuItemActionPerformed(ActionEvent evt)
    {
        // exit application immediately
        System.exit(0);
    }

    // called when about menu item is selected
    private void aboutMenuItemActionPerformed(ActionEvent evt)
    {
        // create and show modal dialog
        AboutDialog dlg = new AboutDialog(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    // called when browse button is clicked
    private void browseButtonActionPerformed(ActionEvent evt)
    {
        // create a file chooser component
        JFileChooser fileChooser;
        fileChooser = new JFileChooser();

        // only allow user to select ZIP files
        fileChooser.setAcceptAllFileFilterUsed(false);
        ZipFileFilter fileFilter;
        fileFilter = new ZipFileFilter();
        fileChooser.setFileFilter(fileFilter);

        try
        {
            // select current directory
            File file = null;
            String fileName = fileNameTextField.getText();
            int length = fileName.length();
            if (length > 0)
            {
                // check for a filename
                file = new File(fileName);
                if (file.isFile())
                {
                    // our filename is a file
                    // but we want to open up at the parent's folder
                    file = file.getParentFile();
                }

                // otherwise check for a directory
                else if (!file.isDirectory())
                {
                    // hard drive is not a filename or directory
                    file = null;
                }
            }

            // if no filename or directory found
            if (file == null)
            {
                // use current directory
                file = new File("");
                file = file.getCanonicalFile();
            }

            // show recently selected directory
            fileChooser.setCurrentDirectory(file);

            // put up dialog
            fileChooser.setDialogTitle("Browse");
            int result = fileChooser.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                // copy filename to text box
                file = fileChooser.getSelectedFile();
                String name;
                if (file != null)
                    name = file.getAbsolutePath();
                else
                    name = "";
                fileNameTextField.setText(name);
            }
        }
        catch (IOException ex)
        {
        }
    }

    // application constants
    protected static final String APP_NAME = "AXiS 64 Firmware Updater";

    // update URL data
    private static final String UPDATEURLDIRECTORYSTRING =
            "http://updates.example/support/AXiS-64/Firmware/";
    private static final String UPDATEZIPFILEPREFIX = "AXiS-64_";
    private static final int VERSIONNUMBERSIZE = 3;

    // program entry point
    public static void main(String args[])
    {
        // close unused streams
        System.err.close();
        System.out.close();

        // queue up a runner
        EventQueue.invokeLater(new Runnable()
        {
            // runner
            public final void run()
            {
                // set look and feel according to the system
                try
                {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                // catch all possible exceptions
                catch (javax.swing.UnsupportedLookAndFeelException ex)
                {
                    ex.printStackTrace();
                }
                catch (ClassNotFoundException ex)
                {
                    ex.printStackTrace();
                }
                catch (IllegalAccessException ex)
                {
                    ex.printStackTrace();
                }
                catch (InstantiationException ex)
                {
                    ex.printStackTrace();
                }

                // create and show the frame
                MainFrame frame = new MainFrame();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    // whether to get the ZIP update file from the Internet or from the hard
    // drive
    private boolean getUpdateZipFromInternet = true;

    // child classes
    private final class PortIdentifierItem
    {
        // constructors
        private PortIdentifierItem(CommPortIdentifier thePortIdentifier)
        {
            portIdentifier = thePortIdentifier;
        }

        // map to string
        public final String toString()
        {
            return portIdentifier.getName();
        }
        // local variables
        private CommPortIdentifier portIdentifier;
    }

    // class for filtering out non-zip files when browsing
    private final class ZipFileFilter
            extends FileFilter
    {
        // test if a given file is accepted by the ZIP file filter
        public final boolean accept(File f)
        {
            // extract file name and check
            String name = f.getName();
            if (name.endsWith(".zip") ||
                    f.isDirectory())
                return true;

            // neither a ZIP file nor a directory
            return false;
        }

        // return description for this file filter
        public final String getDescription()
        {
            // return description
            return "ZIP Files (*.zip)";
        }
    }

    private final class MacOSAboutHandler extends Application
    {
        private MacOSAboutHandler(MainFrame o)
        {
            owner = o;
            addApplicationListener(new AboutBoxHandler());
        }

        private final class AboutBoxHandler extends ApplicationAdapter
        {
            public final void handleAbout(ApplicationEvent event)
            {
                AboutDialog dlg = new AboutDialog(owner, true);
                dlg.setLocationRelativeTo(owner);
                dlg.setVisible(true);
                event.setHandled(true);
            }

            public final void handleQuit(ApplicationEvent event)
            {
                event.setHandled(true);
            }
        }
        private MainFrame owner;
    }

    // component variables
    private javax.swing.ButtonGroup fileLocation;
    private javax.swing.JButton browseButton;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JLabel serialPortLabel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPanel fileLocationPanel;
    private javax.swing.JButton updateButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JComboBox serialPort;
    private javax.swing.JRadioButton hardDriveOpt;
    private javax.swing.JRadioButton internetOpt;
    private javax.swing.JTextField fileNameTextField;
}
