package RalviRo;

// dialog for showing information about the application
public class AboutDialog extends javax.swing.JDialog
{
    // constructors
    public AboutDialog(java.awt.Frame parent, boolean modal)
    {
        // The dialog ends up modal whatever flag is passed here, because initComponents later
        // calls setModal(true).
        super(parent, modal);

        // initialise components
        initComponents();

        // make OK button respond to ENTER
        javax.swing.JRootPane rootPane = getRootPane();
        // With OK as the default button, pressing Enter anywhere in the dialog fires OK's action
        // listener and closes the window.
        rootPane.setDefaultButton(okButton);
    }

    // called from constructors
    private void initComponents()
    {
        // create components
        nameLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        copyrightLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        iconLabel = new javax.swing.JLabel();

        // set up dialog
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        setModal(true);
        setResizable(false);

        // set up labels and button
        nameLabel.setText("AXiS 64 Firmware Updater");
        versionLabel.setText("Version 1.2");
        copyrightLabel.setText("Copyright \u00A9 2007 Sample Devices Co.");
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        java.awt.Color blackColour = new java.awt.Color(0, 0, 0);
        // The leading slash makes the resource path resolve from the classpath root rather than
        // from this class's package.
        javax.swing.Icon aboutIcon = new javax.swing.ImageIcon(getClass().
                getResource("/RalviRo/AXiS Logo 64x64.gif"));
        iconLabel.setIcon(aboutIcon);
        javax.swing.border.Border border = javax.swing.BorderFactory.
                createLineBorder(blackColour);
        iconLabel.setBorder(border);

        // lay them out
        org.jdesktop.layout.GroupLayout layout;
        layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: a container gap, the icon, then a trailing-aligned column. After a fixed
        // 23-pixel gap, each label prefers 306 pixels and may grow to Short.MAX_VALUE. The OK
        // button is pushed to the right edge below them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                addContainerGap().
                add(iconLabel).
                add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).
                add(layout.createSequentialGroup().
                add(23, 23, 23).
                add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.
                LEADING).add(copyrightLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                306, Short.MAX_VALUE).add(nameLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                306, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING,
                versionLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                306, Short.MAX_VALUE))).
                add(layout.createSequentialGroup().
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(okButton))).
                addContainerGap()));
        // Vertically: a fixed 25-pixel top gap, then labels at fixed heights 14, 16 and 14
        // followed by the button. The icon is top-aligned in the same non-resizable row, and a
        // growable bottom gap follows.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                add(25, 25, 25).
                add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.
                TRAILING, false).add(layout.createSequentialGroup().
                add(nameLabel,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(versionLabel,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(copyrightLabel,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).
                add(okButton).
                addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)).
                add(org.jdesktop.layout.GroupLayout.LEADING,
                iconLabel)).
                addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));

        // resize dialog to fit contents
        pack();
    }

    /**
     * Because the dialog is modal, disposing it lets the caller's setVisible(true) return.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // close and dispose dialog immediately
        setVisible(false);
        dispose();
    }

    // component variables
    private javax.swing.JLabel copyrightLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel versionLabel;
}
