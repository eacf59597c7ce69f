/*
 * Runs a firmware update over a serial port inside a modal Swing dialog. When the window opens, a
 * background thread connects through Programmer, enters programming mode and reads the update ZIP
 * from updateURL in two passes: first it counts the lines of each recognized entry to get a total,
 * then it downloads each entry to its target. The key processor entry is written to three chips,
 * so the archive is reopened for the second and third copies. Status text, progress and a log
 * reach the dialog's components through updater objects. The close button stays disabled until the
 * thread ends and enables it on the event thread, and the Advanced/Basic button resizes the dialog
 * to show or hide the log area.
 */
package RalviRo;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** 
 * Purpose:	This class brings up a dialog box containing various components 
 * 			that display writing to memory locations in the main processor to 
 * 			are part of the firmware programming process.
 */

public final class UpdateDialog 
extends JDialog 
{
	/**
	 * Entry names are matched by case-insensitive prefix after any directory part is dropped, so
	 * "fw/MCON_01.hex" selects the main processor. None of the four prefixes is a prefix of
	 * another, so at most one branch can match each entry.
	 */
	private static final String KEY_PROCESSOR_FILE_NAME = "Mkey",
								FUNCTION_KEY_PROCESSOR_FILE_NAME = "Mfunc",
								MAIN_PROCESSOR_FILE_NAME = "Mcon",
								VELOCITY_TABLE_FILE_NAME = "Mvel";
	
	/**
	 * True while the dialog is cut off above the log. It starts true to match the height the
	 * constructor sets, and only basicAdvancedViewActionPerformed flips it.
	 */
	private boolean basicView = true;
	/**
	 * Created in the constructor after initComponents, so it exists before windowOpened starts the
	 * thread that writes to it.
	 */
	private TextAreaUpdater output;
	private String portName;	
	/**
	 * When this is null the thread reports that no update zip file was located, but it still
	 * disconnects the port.
	 */
	private URL updateURL;
    
    /** 
     * Purpose:	This private inner class is used to update the firmware in the 
     * 			main processor and it contains a single method for setting the 
     * 			status text. 
     */
    
    private final class UpdateThread
    extends Thread
    {
        /**
         * Stays null until run creates it, so setStatusText works only inside run after that
         * assignment.
         */
        private LabelUpdater statusUpdater = null;

        private final void setStatusText(String text)
        {
            statusUpdater.setText(text);
        }

        /**
         * Every path after a successful connect ends with connect(false), and every path ends with
         * the invokeLater block, so the close button is re-enabled whether the update succeeds or
         * fails.
         */
        public void run()
        {
            statusUpdater = new LabelUpdater(status);

            ProgressBarUpdater progressBarUpdater = new ProgressBarUpdater(programmingProgressBar);
            
            Programmer AXIS64Programmer = new Programmer(portName, output, progressBarUpdater);
            
            // Sum of the line counts of all recognized entries, with the key processor entry
            // counted three times because it is downloaded three times. For example, an Mkey file
            // of 100 lines plus an Mcon file of 400 lines gives 3*100+400 = 700.
            int totalNumberOfLines = 0;
            
            // Each failing target overwrites this value, so after the loop it holds only the last
            // failure, and it decides the final status text.
            String failure = null;	// The status of the last target that failed
            
            if(AXIS64Programmer.connect(true))	// Open port
            {
            	if(updateURL != null)	// Check URL
    			{
					try
	                {
    					setStatusText("Entering programming mode...");
    					
    					if(AXIS64Programmer.enterProgramMode())
    					{
    						// Opens the archive for the counting pass; a ZipInputStream reads
    						// forward only, so counting consumes every entry.
    						InputStream inputStream = updateURL.openStream();
    						
    						ZipInputStream updateZipStream = new ZipInputStream(inputStream);
    						
    						ZipEntry updateFile;
    						
    						while((updateFile = updateZipStream.getNextEntry()) != null)	// For each file in the zip archive
    						{
    							if(!updateFile.isDirectory())	// If the current entry is not a directory
    							{
									String name = updateFile.getName();
									
									File file = new File(name);
								
									// File.getName keeps only the last path segment, so entries
									// inside folders in the archive are still recognized.
									name = file.getName();
									
									if(startsWithIgnoreCase(name, KEY_PROCESSOR_FILE_NAME))	// If the entry is for the key processors
									{
										// The reader sees only the current entry, because the zip
										// stream reports end of data at the entry boundary.
										totalNumberOfLines += 3*AXIS64Programmer.countLinesInFile(new BufferedReader(new InputStreamReader(updateZipStream)));
									}
									else
									{
										if(startsWithIgnoreCase(name, FUNCTION_KEY_PROCESSOR_FILE_NAME))	// If the entry is for the function key processor
										{
											totalNumberOfLines += AXIS64Programmer.countLinesInFile(new BufferedReader(new InputStreamReader(updateZipStream)));
										}
										else
										{
		    								if(startsWithIgnoreCase(name, MAIN_PROCESSOR_FILE_NAME))	// If the entry is for the main processor
		    								{
		    									totalNumberOfLines += AXIS64Programmer.countLinesInFile(new BufferedReader(new InputStreamReader(updateZipStream)));
		    								}
		    								else
		    								{
		    									if(startsWithIgnoreCase(name, VELOCITY_TABLE_FILE_NAME))	// If the entry is for the velocity table
		    									{
		    										totalNumberOfLines += AXIS64Programmer.countLinesInFile(new BufferedReader(new InputStreamReader(updateZipStream)));
		    									}		    									
		    								}
										}
									}
    							}
    							
    							// Skips whatever part of the entry was not read, so getNextEntry
    							// starts at the next header; unrecognized entries are passed over
    							// this way.
    							updateZipStream.closeEntry();
    						}
    						
    						updateZipStream.close();
    						// Reopens the archive from the URL for the programming pass, since the
    						// counting pass has consumed the first stream.
    						updateZipStream = new ZipInputStream(updateURL.openStream());
    						
    						while((updateFile = updateZipStream.getNextEntry()) != null)	// For each file in the zip archive
    						{
    							if(!updateFile.isDirectory())	// If the current entry is not a directory
    							{
									String name = updateFile.getName();
									
									File file = new File(name);
								
									name = file.getName();
									
									// Targets are programmed in the order their entries appear in
									// the archive, not in a fixed order.
									if(startsWithIgnoreCase(name, KEY_PROCESSOR_FILE_NAME))	// If the entry is for the key processors
									{
										writeOutput("> Programming key processor 1...\r\n");
										setStatusText("Programming key processor 1...");
										
										// Every download gets the grand total from the first pass,
										// not the line count of its own file.
										if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateZipStream)), Programmer.KEY_PROCESSOR_1, totalNumberOfLines))	// Program chip 1 on this port
										{
											writeOutput("> Error: Failed to program key processor 1\r\n");
											failure = "Error: Failed to program key processor 1";
											setStatusText(failure);
										}
										else
										{
											writeOutput("> Successfully programmed key processor 1\r\n");
										}
										
										// Chip 1's download consumed the main stream's copy of the
										// key entry, so a separate stream is opened and advanced
										// to the first entry whose base name starts with Mkey.
										ZipInputStream updateKeyProcessorZipStream = new ZipInputStream(updateURL.openStream());
										
										while((updateFile = updateKeyProcessorZipStream.getNextEntry()) != null)	// Advance to the key processor entry
		    							{
											if(updateFile.isDirectory())	// Skip directories
	    									{
												continue;
	    									}
											
											name = updateFile.getName();
											
											file = new File(name);
										
											name = file.getName();
											
											if(startsWithIgnoreCase(name, KEY_PROCESSOR_FILE_NAME))
											{
												break;
											}
		    							}
										
										writeOutput("> Programming key processor 2...\r\n");
										setStatusText("Programming key processor 2...");
										
										// A failure on chip 1 does not stop chips 2 and 3 from
										// being tried; the same holds for every target in this
										// loop.
										if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateKeyProcessorZipStream)), Programmer.KEY_PROCESSOR_2, totalNumberOfLines))	// Program chip 2 on this port
										{
											writeOutput("> Error: Failed to program key processor 2\r\n");
											failure = "Error: Failed to program key processor 2";
											setStatusText(failure);
										}
										else
										{
											writeOutput("> Successfully programmed key processor 2\r\n");
										}
										
										updateKeyProcessorZipStream.close();
										// Reopened again because chip 2's download consumed the
										// entry in the previous separate stream.
										updateKeyProcessorZipStream = new ZipInputStream(updateURL.openStream());
										
										while((updateFile = updateKeyProcessorZipStream.getNextEntry()) != null)	// Advance to the key processor entry
		    							{
											if(updateFile.isDirectory())	// Skip directories
	    									{
												continue;
	    									}
											
											name = updateFile.getName();
											
											file = new File(name);
										
											name = file.getName();
											
											if(startsWithIgnoreCase(name, KEY_PROCESSOR_FILE_NAME))
											{
												break;
											}
		    							}
										
										writeOutput("> Programming key processor 3...\r\n");
										setStatusText("Programming key processor 3...");
										
										if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateKeyProcessorZipStream)), Programmer.KEY_PROCESSOR_3, totalNumberOfLines))	// Program chip 3 on this port
										{
											writeOutput("> Error: Failed to program key processor 3\r\n");
											failure = "Error: Failed to program key processor 3";
											setStatusText(failure);
										}
										else
										{
											writeOutput("> Successfully programmed key processor 3\r\n");
										}
										// Only the separate stream is closed; updateZipStream
										// keeps its own position, so the outer loop goes on with
										// the entry after the key processor file.
										updateKeyProcessorZipStream.close();
									}
									else
			    					{
										if(startsWithIgnoreCase(name, FUNCTION_KEY_PROCESSOR_FILE_NAME))	// If the entry is for the function key processor
				    					{
											writeOutput("> Programming function key processor...\r\n");
											setStatusText("Programming function key processor...");
												
											if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateZipStream)), Programmer.FUNCTION_KEY_PROCESSOR, totalNumberOfLines))	// Program the function key processor
	    									{											
												writeOutput("> Error: Failed to program the function key processor\r\n");
												failure = "Error: Failed to program the function key processor";
												setStatusText(failure);
	    									}
	    									else
	    									{
	    										writeOutput("> Successfully programmed the function key processor\r\n");
	    									}
				    					}
										else
										{
		    								if(startsWithIgnoreCase(name, MAIN_PROCESSOR_FILE_NAME))	// If the entry is for the main processor
		    								{
		    									writeOutput("> Programming main processor...\r\n");
		    									setStatusText("Programming main processor...");
		    										
		    									if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateZipStream)), Programmer.MAIN_PROCESSOR, totalNumberOfLines))	// Program the main processor flash memory
		    									{	
		    										writeOutput("> Error: Failed to program the main processor\r\n");
		    										failure = "Error: Failed to program the main processor";
		    										setStatusText(failure);
		    									}
		    									else
		    									{
		    										writeOutput("> Successfully programmed the main processor\r\n");
		    									}
		    								}
		    								else
		    								{
		    									if(startsWithIgnoreCase(name, VELOCITY_TABLE_FILE_NAME))	// If the entry is for the velocity table
		    									{
		    										writeOutput("> Programming velocity table...\r\n");
		    										setStatusText("Programming velocity table...");
		    											
		    										if(!AXIS64Programmer.downloadFile(new BufferedReader(new InputStreamReader(updateZipStream)), Programmer.VELOCITY_TABLE, totalNumberOfLines))	// Program the velocity table
		    										{
		    											writeOutput("> Error: Failed to program the velocity table\r\n");
		    											failure = "Error: Failed to program the velocity table";
		    											setStatusText(failure);
		    										}
		    										else
		    										{
		    											writeOutput("> Successfully programmed the velocity table\r\n");
		    										}
		    									}		    									
		    								}
		    							}
			    					}
    							}
    							
    							// Moves past any unread rest of the entry, including entries that
    							// no branch matched.
    							updateZipStream.closeEntry();
    						}
    						
    						updateZipStream.close();
    						
    						// This check runs after the programming pass, so an archive with no
    						// recognized entries still goes through both passes before the error
    						// is reported.
    						if(totalNumberOfLines == 0)	// No entry held lines for a target
    						{
    							writeOutput("> Error: No firmware in the update zip file\r\n");
    							failure = "Error: No firmware in the update zip file";
    						}
    						
    						// A later target's progress would otherwise hide an earlier failure.
    						setStatusText(failure == null ? "Programmed sucessfully" : failure);
    					}
    					else
						{
    						writeOutput("> Error: Entering program mode\r\n");
    						setStatusText("Error: Entering program mode");
						}
	                }
	                catch(IOException ex)
	                {
	                	// An IOException from opening or reading the archive ends both passes.
	                	// Targets already programmed keep their result, and the remaining entries
	                	// are not attempted.
	                	writeOutput("> Error: Accessing update ZIP file\r\n");
	                	setStatusText("Error: Accessing update ZIP file");
	                } 
	                
	                // Called after a failed enterProgramMode and after an IOException alike, so in
	                // this branch the device is asked to leave programming mode before the port is
	                // released.
	                AXIS64Programmer.exitProgramMode();
    			}	                
    			else
    			{
    				writeOutput("> Error: No update zip file located\r\n");
    				setStatusText("Error: No update zip file located");
    			}
            	
                AXIS64Programmer.connect(false);
            }
            else
            {
            	writeOutput("> Error: Unable to connect to the programming comm port\r\n");
            	setStatusText("Error: Unable to connect to the programming comm port");
            }
            
            // Swing components must be changed on the event dispatch thread. Because this is the
            // thread's last step, the close button becomes usable only once programming and
            // disconnection are finished.
            SwingUtilities.invokeLater(new Runnable()
            {
            	public final void run()
            	{ 
            		Toolkit.getDefaultToolkit().beep();
                    
                    closeButton.setEnabled(true);
                    
                    JRootPane rootPane = UpdateDialog.this.getRootPane();
            
                    // Makes Enter activate Close once the update has ended.
                    rootPane.setDefaultButton(closeButton);
                            
                    closeButton.requestFocusInWindow();
            	}
            });
        }
    }
    
    /** 
     * Purpose:	This constructor brings up a dialog box containing various 
     * 			components that display writing to memory locations in the main 
     * 			processor to are part of firmware update process.		 
     */
    
    protected UpdateDialog(Frame owner, String portName, URL updateURL)
    {    
        // The dialog is modal, so showing it blocks the caller until the dialog is disposed.
        super(owner, true);
        
        this.portName = portName;
        this.updateURL = updateURL;
        
        initComponents();
        
        // closeDialog reads this enabled state to decide whether closing the window is allowed.
        closeButton.setEnabled(false);
        
        output = new TextAreaUpdater(serialTextPane);
        
        // The height becomes the scroll pane's top plus the window decoration height (window
        // height minus content pane height), which cuts off the log. For example, a scroll pane at
        // y 90 with 30 pixels of decoration gives a dialog 120 pixels high. This relies on pack()
        // in initComponents having already laid out the components.
        setSize((int)getSize().getWidth(), (int)serialTextScrollPane.getLocation().getY() + (int)getSize().getHeight() - (int)getContentPane().getSize().getHeight());
        
        // Clears the "<status>" placeholder set in initComponents.
        status.setText("");
                
        programmingProgressBar.setValue(0);
    }
    
    /**
     * Compares the first prefix.length() characters, ignoring case. A string shorter than the
     * prefix never matches because equalsIgnoreCase requires equal lengths: "Mco" against "Mcon"
     * is false, while "mcon.hex" is cut to "mcon" and matches.
     */
    private static final boolean startsWithIgnoreCase(String string, String prefix)
    {
    	int stringLength = string.length();
    	int prefixLength = prefix.length();
    	
    	if(stringLength > prefixLength)
    	{
    		string = string.substring(0, prefixLength);
    	}
    	
    	return string.equalsIgnoreCase(prefix);
    }
    
    /**
     * The thread writes its log lines through the TextAreaUpdater rather than to serialTextPane
     * directly.
     */
    private final void writeOutput(String text)
    {
    	output.append(text);
    }
    
    /**
     * Runs from windowClosing. JDialog applies the default close operation after its window
     * listeners have run, so setting it here decides whether this close attempt disposes the
     * dialog or is ignored.
     */
    private final void closeDialog()
    {             
        if(closeButton.isEnabled())
        {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
            
            JOptionPane.showMessageDialog(this, "Cannot close the dialog box while firmware update is in progress.",
            							  MainFrame.APP_NAME, JOptionPane.WARNING_MESSAGE);
            
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        serialTextScrollPane = new JScrollPane();
        serialTextPane = new JTextArea();
        basicAdvancedView = new JButton();
        programmingProgressBar = new JProgressBar();
        statusLabel = new JLabel();
        closeButton = new JButton();
        status = new JLabel();
        // closeDialog replaces this setting on each close attempt.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Update");
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        getAccessibleContext().setAccessibleParent(null);
        serialTextPane.setColumns(20);
        serialTextPane.setEditable(false);
        serialTextPane.setLineWrap(true);
        serialTextPane.setRows(5);
        // Disabled while the log is hidden; the Advanced view enables it.
        serialTextPane.setEnabled(false);
        serialTextScrollPane.setViewportView(serialTextPane);

        basicAdvancedView.setMnemonic('A');
        basicAdvancedView.setText("Advanced >>");
        basicAdvancedView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                basicAdvancedViewActionPerformed(evt);
            }
        });

        statusLabel.setText("Status:");

        closeButton.setMnemonic('o');
        closeButton.setText("Close");
        closeButton.setEnabled(false);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        status.setText("<status>");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, serialTextScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(statusLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(status, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(basicAdvancedView)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 232, Short.MAX_VALUE)
                        .add(closeButton))
                    .add(programmingProgressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The scroll pane is fixed at 200 pixels high and placed last, which is why cutting the
        // dialog height at its top hides only the log.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(statusLabel)
                    .add(status))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(programmingProgressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(closeButton)
                    .add(basicAdvancedView))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(serialTextScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 200, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // pack gives the full size with the log visible; the constructor then shrinks it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starting the thread here rather than in the constructor means programming begins only once
     * the dialog is actually showing.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowOpened
    {//GEN-HEADEREND:event_formWindowOpened
        UpdateThread updateThread = new UpdateThread();
        
        updateThread.start();
    }//GEN-LAST:event_formWindowOpened

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_closeButtonActionPerformed
    {//GEN-HEADEREND:event_closeButtonActionPerformed
        // Reachable only after the thread has enabled the button.
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
        closeDialog();
    }//GEN-LAST:event_formWindowClosing

    private void basicAdvancedViewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_basicAdvancedViewActionPerformed
    {//GEN-HEADEREND:event_basicAdvancedViewActionPerformed
        if(basicView)
        {
            // The gap below the log is half the horizontal margin around the scroll pane, so the
            // spacing at the bottom matches the sides. For example, a width of 414 and a scroll
            // pane width of 390 give a gap of 12.
            int gapBelowSerialTextPane = ((int)getSize().getWidth() - (int)serialTextScrollPane.getSize().getWidth())/2;
            
            serialTextPane.setEnabled(true);
            
            // Height is scroll top + scroll height + gap + decoration; for example 90 + 200 + 12 +
            // 30 = 332.
            setSize((int)getSize().getWidth(), (int)serialTextScrollPane.getLocation().getY() + (int)serialTextScrollPane.getSize().getHeight() + gapBelowSerialTextPane + (int)getSize().getHeight() - (int)getContentPane().getSize().getHeight());
            
            basicAdvancedView.setText("Basic <<");
            
            basicView = false;
        }
        else
        {
            // Uses the same formula as the constructor, cutting the dialog back to the top of the
            // log.
            setSize((int)getSize().getWidth(), (int)serialTextScrollPane.getLocation().getY() + (int)getSize().getHeight() - (int)getContentPane().getSize().getHeight());
            
            serialTextPane.setEnabled(false);
            
            basicAdvancedView.setText("Advanced >>");
            
            basicView = true;
        }
        
        // Re-lays out the content after the size change.
        validate();        
    }//GEN-LAST:event_basicAdvancedViewActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton basicAdvancedView;
    private javax.swing.JButton closeButton;
    /**
     * Driven by the ProgressBarUpdater the thread builds around it.
     */
    private javax.swing.JProgressBar programmingProgressBar;
    private javax.swing.JTextArea serialTextPane;
    private javax.swing.JScrollPane serialTextScrollPane;
    /**
     * Shows the thread's current step and, at the end, either the last failure or the success
     * text.
     */
    private javax.swing.JLabel status;
    private javax.swing.JLabel statusLabel;
    // End of variables declaration//GEN-END:variables
    
}
