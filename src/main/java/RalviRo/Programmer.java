package RalviRo;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import javax.swing.Timer;

/**
 * Talks to the controller over a serial port using packets framed as SOH, length, payload and a
 * checksum byte. Calls block while waiting for replies, so they must not run on the Swing event
 * thread, where the reply timer fires.
 */
final public class Programmer implements SerialPortEventListener, ActionListener {

	// Communications parameters
	private static final int BAUDRATE = 57600;
	// With 7 data bits, every checksum is masked to 0x7F.
	private static final int DATABITS = SerialPort.DATABITS_7;
	private static final int STOPBITS = SerialPort.STOPBITS_1;
	private static final int PARITY = SerialPort.PARITY_EVEN;
	private static final int FLOWCONTROL = SerialPort.FLOWCONTROL_NONE;

	// The different processors that can be programmed	
	public static final int KEY_PROCESSOR_1 = 0x00;
	/**
	 * Processor IDs use the high nibble so a command code can be ORed into the low nibble. For
	 * example, MAIN_PROCESSOR | LINE_ACK = 0x4C.
	 */
	public static final int KEY_PROCESSOR_2 = 0x10;
	public static final int KEY_PROCESSOR_3 = 0x20;
	public static final int FUNCTION_KEY_PROCESSOR = 0x30;
	public static final int MAIN_PROCESSOR = 0x40;
	public static final int VELOCITY_TABLE = 0x50;

	// Programming protocol constants
	private static final int SOH = 0x01;	// Start of a packet frame
	
	private static final int ENTER_PROGRAM_MODE = (0x4B);	//' K'
	private static final int EXIT_PROGRAM_MODE = (0x4A);	//' J'
	private static final int ENQUIRE_PROGRAM_MODE= (0x48);	//' H'
	private static final int IN_PROGRAM_MODE = (0x4F);	//' O'
	private static final int NOT_IN_PROGRAM_MODE = (0x4E);	//' N'
	/**
	 * Line replies carry the processor ID ORed with these codes, so they must stay below 0x10.
	 */
	private static final int LINE_ACK = (0xC);	//'12'
	private static final int LINE_NAK = (0xD);	//'13'
	private static final int GET_CRC = (0x09);
	/**
	 * downloadLine() also uses this as the expected reply length byte, which is 4.
	 */
	private static final int CONTAINS_CRC = (0x04);
	
	// Timing constants
	private static final int DELAY_OPENING_COMM_PORT = (2000);
	private static final int COMM_PORT_REPLY_WAIT = (2000);

	// The number of time we will try to download a line before giving up
	private static final int DOWNLOAD_LINE_RETRIES = 5;
	
	// Programming address limit
	private static final int MAXIMUM_PROGRAMMING_ADDRESS = 0x7000;
	
	// data - the total number of chars before the data section of a line in the .hex file
	private static final int NUM_HEX_FILE_HEADER_CHAR	= 9;
	
	private ProgressBarUpdater progressBarUpdater;

	/**
	 * The line counter that drives the progress bar starts at zero here and is reset nowhere else,
	 * so it spans every downloadFile() call on this instance.
	 */
	protected Programmer(String portName, TextAreaUpdater output, ProgressBarUpdater progressBarUpdater) {
		this.portName = portName;
		this.output = output;
		this.progressBarUpdater = progressBarUpdater;
		totalNumberOfLinesDownloaded = 0;
	}

	/*
	Code for downloading a line from a .hex file to the controller
	*/
	private boolean downloadLine(String lineToDownload, int programID) {
		// Sends one Intel HEX line as a packet and waits for the reply. Returns true only on a
		// valid ACK for programID; a NAK, bad framing, an unknown code, a timeout or an I/O error
		// all return false. A line shorter than its declared data plus 11 characters throws
		// StringIndexOutOfBoundsException.
		try {
			int numberOfDataCharacters;
			int charPosition;
			// A char sums modulo 65536. Only the low 7 bits are sent, so the wrap does not change
			// the result.
			char packetChecksum = 0;
			
			// Take the number of data characters in the .hex file.  Multiply by 2 since each byte is made
			// up of 2 hex characters.
			numberOfDataCharacters = Integer.parseInt(lineToDownload.substring(1, 3), 16) * 2;
			
			// Start of packet frame
			serialPort.getOutputStream().write(Programmer.SOH);
			packetChecksum += Programmer.SOH;
			
			// Number of characters in this packet: SOH, packet length, processor ID, line header,
			// line data, the 2 line checksum characters and the packet checksum.
			serialPort.getOutputStream().write(NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters + 6);
			// This adds the length just sent. For example, 16 data bytes give 32 characters and 9
			// + 32 + 6 = 47. write(int) sends only the low 8 bits.
			packetChecksum += NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters + 6;
	
			// We now need to send the packet data bytes
			// Processor ID
			serialPort.getOutputStream().write(programID);
			packetChecksum += programID;
	
			// Send the line data descriptor
			for (charPosition = 0; charPosition < NUM_HEX_FILE_HEADER_CHAR; charPosition++) {
				// The 9 header characters are ':', 2 byte-count, 4 address and 2 record-type
				// characters, all sent as ASCII.
				serialPort.getOutputStream().write(lineToDownload.charAt(charPosition));
				packetChecksum += lineToDownload.charAt(charPosition);
			}
	
			// Send the line of data
			for (charPosition = NUM_HEX_FILE_HEADER_CHAR; charPosition < NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters; charPosition++) {
				// Data is sent as ASCII hex characters, but the CRC takes the decoded bytes, one
				// per character pair, once the line is ACKed, and keeps accumulating across lines
				// until initialiseCRC() is called again.
				serialPort.getOutputStream().write(lineToDownload.charAt(charPosition));
				packetChecksum += lineToDownload.charAt(charPosition);
			}
	
			// Send the details of the line checksum	
			serialPort.getOutputStream().write(lineToDownload.charAt(NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters));
			packetChecksum += lineToDownload.charAt(NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters);
			
			// Characters after these two are never sent.
			serialPort.getOutputStream().write(lineToDownload.charAt(NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters + 1));
			packetChecksum += lineToDownload.charAt(NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters + 1);
	
			// All data in the packet has been send.  Send the last byte of the packet the packet checksum
			serialPort.getOutputStream().write(packetChecksum & 0x7f);
			
			/*
			Now wait for an ack from the controller.
			*/
			if (waitAvailable(4, COMM_PORT_REPLY_WAIT)) {
				// The reply is 4 bytes: SOH, length 4, the processor ID ORed with ACK or NAK, and
				// a checksum.
				int returnedByte;
				// Header character
				returnedByte = serialPort.getInputStream().read();
	
				if (returnedByte == SOH) {
					// Length of packet
					returnedByte = serialPort.getInputStream().read();
					if (returnedByte == CONTAINS_CRC) {
						// code for ACK or NAK
						int returnedValue = serialPort.getInputStream().read();
	
						// The last byte in a reply is always a checksum.
						returnedByte = serialPort.getInputStream().read();
						// The checksum is (SOH + length + code) & 0x7F, e.g. 0x01 + 0x04 + 0x4C =
						// 0x51 for an ACK from the main processor. A valid packet with any other
						// code returns false with no message.
						if (returnedByte == ((SOH + CONTAINS_CRC + returnedValue) & 0x7F)) {
							/*
							 We have a valid packet with no packet errors.  If an ACK is received we
							 return true, and if a NAK is received or a comms error occurs we return false.
							*/
							if (returnedValue == (programID | LINE_ACK)) {
								// Downloaded ok. This loop adds the line's data to the CRC, which
								// is initialised at the start of downloadFile(), and returns.
								for (charPosition = NUM_HEX_FILE_HEADER_CHAR; charPosition < NUM_HEX_FILE_HEADER_CHAR + numberOfDataCharacters; charPosition += 2)
									programDataCRC.addByteToCRC(Integer.parseInt(lineToDownload.substring(charPosition, charPosition + 2), 16));
								return true;
							}

							// NAK recieved
							else if (returnedValue == (programID | LINE_NAK))
								writeOutput("> Error: NAK received\r\n");
						}							
						else
							writeOutput("> Error: Packet checksum incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
					}
					else
						writeOutput("> Error: Packet data length incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
				}
				else
					writeOutput("> Error: Packet header byte incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
			}
			else {
				// On timeout, the bytes that did arrive are consumed and listed after their count.
				int charactersAvailable;
				charactersAvailable = serialPort.getInputStream().available();
				
				String outputString;
				outputString = Integer.toString(charactersAvailable);
				while (charactersAvailable != 0) {
					outputString += ", 0x" + Integer.toString(serialPort.getInputStream().read(), 16);
					charactersAvailable--;
				}
				writeOutput("> Error: Waiting for a reply timed out (" + outputString + ")\r\n");
			}
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception\r\n");
		}
		return false;
	}

	private final void setProgressBarValue(int value) {
		progressBarUpdater.setValue(value);
	}
	
	/**
	 * Returns false for null (end of file) or an address at or above 0x7000, which ends both
	 * counting and downloading at that line. A line shorter than 7 characters, or one with non-hex
	 * address characters, throws an unchecked exception.
	 */
	private boolean checkLineAddress(String lineToCheck) {
		// Length of line greater than zero
		if (lineToCheck != null) {
			// The address of the line is given by characters 3 to 6 of the line.
			// Convert the address to an int.
			int lineAddress = Integer.parseInt(lineToCheck.substring(3, 7), 16);
			// The selected address must be less than the programming limit
			if (lineAddress < Programmer.MAXIMUM_PROGRAMMING_ADDRESS)
				// All was good
				return true;	
		}
		return false;
	}

	/**
	 If serialEvent() does not fire within a certain period of time, we will stop waiting for input
	 and assume that everything went wrong
	 */
	private final boolean waitAvailable(int count, int ms) {
		// Returns true once count bytes are buffered, and false after ms milliseconds, on
		// interruption or on an I/O error. No bytes are consumed.
		try {
			InputStream inputStream = serialPort.getInputStream();
			int available = inputStream.available();
			if (available >= count)
				return true;

			// Create a timer which will be used to check the wait for serialEvent() to fire
			synchronized (lock) {
				// The field is replaced under lock so that actionPerformed() ignores a timer left
				// over from an earlier call.
				timer = new Timer(ms, this);
				timer.setRepeats(false);
				timer.start();
			}
			
			while (true) {
				// The following can only cause actionPerformed() to be
				// executed if it becomes necessary to call wait()
				// inside the while() clause.
				synchronized (lock) {
					eventCount = 0;
				}
				available = inputStream.available();
				if (available >= count) {
					// Turn off the timer since serialEvent occurred
					timer.stop();
					return true;
				}
				// A non-repeating Swing timer stops running once it has fired.
				if (!timer.isRunning())	// timer expired?
					return false;	
				synchronized (lock) {
					if (eventCount == 0) {
						try {
							// serialEvent() wakes this for any port event, and actionPerformed()
							// wakes it when the timer fires. The loop rechecks the byte count
							// either way.
							lock.wait(); // Wait for serialEvent() or timer
						} catch (InterruptedException iex) {
							timer.stop(); // just in case
							return false;
						}
					}
				}
			}
		}
		catch (IOException iOex) {
			return false;
		}
	}
	
	/**
	 * Runs on the Swing event thread when the reply timer fires.
	 */
	public final void actionPerformed(ActionEvent e) {
		synchronized (lock) {
			Object source = e.getSource();
			if (source == timer) {
				eventCount++;
				lock.notify();
			}
		}
	}

	/*
	CRC checking
	*/
	private boolean checkCRC(int programID) {
		// Asks the controller for the CRC of the data sent for programID and compares it with
		// programDataCRC. The request for MAIN_PROCESSOR is 0x01, 0x04, 0x49, 0x4E.
		int returnedValue;

		try {
			serialPort.getOutputStream().write(Programmer.SOH);
			serialPort.getOutputStream().write(2 + 2); // Packet length 
			serialPort.getOutputStream().write(programID | Programmer.GET_CRC);
			serialPort.getOutputStream().write(Programmer.SOH + (2 + 2) + (programID | Programmer.GET_CRC));

			// The reply contains 8 characters (characters are returned in ASCII and represent a hex CRC).
			if (waitAvailable(8, COMM_PORT_REPLY_WAIT)) {
				// The reply is SOH, length 8, ID | CONTAINS_CRC, four ASCII hex CRC characters,
				// then a checksum.
				int returnedByte;
				
				returnedByte = serialPort.getInputStream().read();
	
				if (returnedByte == Programmer.SOH) {
					returnedByte = serialPort.getInputStream().read();
					if (returnedByte == 8) {						
						returnedByte = serialPort.getInputStream().read();
						if (returnedByte == (programID | CONTAINS_CRC)) {
	
							// Get packet data.  
							byte[] returnedDataBytes = new byte[4];
							// Because of the 8-byte wait above, these 4 bytes are already
							// buffered.
							serialPort.getInputStream().read(returnedDataBytes);
							// Non-hex characters here throw NumberFormatException, caught below.
							returnedValue = Integer.parseInt(new String(returnedDataBytes), 16);
	
							// The last byte in a reply is always a checksum
							returnedByte = serialPort.getInputStream().read();
							// The checksum covers the 4 CRC characters, the length 8, SOH and the
							// ID byte, masked to 7 bits.
							if (returnedByte == ((returnedDataBytes[0] + returnedDataBytes[1] + returnedDataBytes[2] + returnedDataBytes[3] + 8 + 1 + (programID | CONTAINS_CRC)) & 0x7F)) {
								// We now have a valid packet without errors.
								if (returnedValue == programDataCRC.getCRC())
									return true;
								writeOutput("> Error: CRC not correct (0x" + Integer.toString(returnedValue, 16) + ", 0x" + Integer.toString(programDataCRC.getCRC(), 16) + ")\r\n");
							}
							else
								writeOutput("> Error: Packet checksum incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
						}
						else
							writeOutput("> Error: Packet ID incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
					}
					else
						writeOutput("> Error: Packet data length incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
				}
				else
					writeOutput("> Error: Packet header byte incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
			}
			else {
				int charactersAvailable;
				charactersAvailable = serialPort.getInputStream().available();
				
				String outputString;
				outputString = Integer.toString(charactersAvailable);
				while (charactersAvailable != 0) {
					outputString += ", 0x" + Integer.toString(serialPort.getInputStream().read(), 16);
					charactersAvailable--;
				}
				writeOutput("> Error: Waiting for a reply timed out (" + outputString + ")\r\n");
			}
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception" + "\r\n");
		}
		catch (NumberFormatException ex) {
			writeOutput("> Error: Packet data incorrect (" + ex.getMessage() + ")\r\n");
		}
		return false;
	}

	// return the total number of lines to be downloaded.
	public int countLinesInFile(BufferedReader fileToCount) {
		// Counts the lines downloadFile() would send, using the same rules. This consumes the
		// reader, so downloadFile() needs a fresh one. Returns 0 on an I/O error.
		int numberOfLines = 0;
		String nextLine;
		try {
			// Ignore the first line of the .hex file, this line constitutes an 
			// information line and is not a line of programming data.
			fileToCount.readLine();
			
			while (checkLineAddress(nextLine = fileToCount.readLine()))
				numberOfLines++;
			return numberOfLines;
		}
		catch (IOException ex) {
			writeOutput("> Error: Reading download file line\r\n");
			return 0;
		}		
	}

	
	/*
	Downloads a whole program file (.hex file) to the controller, one line at a time.  A progress
	bar updates the user of progress.
	*/
	public boolean downloadFile(BufferedReader downloadFileBuffer, int programID, int totalNumberOfLines) {
		// totalNumberOfLines is the total across every file sent through this instance, because
		// the progress counter is never reset. It must be nonzero once any line is sent. For
		// example, 150 lines done of 600 shows 25. Returns true only if every line is ACKed and
		// the CRC matches.
		try {
			int numberLinesDownload = 0;	// Number of lines we have downloaded
			int downloadLineRetries;
	
			String nextLine;

			// downloadLine() builds this CRC up over every line of this file that is ACKed.
			programDataCRC.initialiseCRC();

			// Ignore the first line of the .hex file, this line is an information line and is
			// not a line of programing data.
			downloadFileBuffer.readLine();
			// While the current line a valid line
			nextLine: while (checkLineAddress(nextLine = downloadFileBuffer.readLine())) {
				// The do-while makes DOWNLOAD_LINE_RETRIES attempts in total, e.g. 5.
				downloadLineRetries = Programmer.DOWNLOAD_LINE_RETRIES;
				// After downloading a line we will need some sort of indicator to let the user know
				// that the application is functioning.  Periodically outputting a message to the user
				//will create a very long status window. A graphical indicator will
				// save many GUI events.
				do {
					// After a failed attempt, the input that is waiting is read, so stale reply
					// bytes are not taken as the next reply's header.
					if (downloadLine(nextLine, programID)) {
						numberLinesDownload++;
						totalNumberOfLinesDownloaded++;
						setProgressBarValue(totalNumberOfLinesDownloaded * 100 / totalNumberOfLines);
						// Skips the failure path and reads the next line through the loop
						// condition.
						continue nextLine;
					}
					// The line failed, clear the input stream before retrying
					while (serialPort.getInputStream().available() > 0 && serialPort.getInputStream().read() != -1)
							;
				}
				while (--downloadLineRetries != 0);
				
				// Failed downloading a line, print the line to the screen.
				writeOutput("> Error: Failed downloading a line (" + nextLine + ", " + Integer.toString(numberLinesDownload) + ")\r\n");
				return false;
			}
	
			// Before attempting to verify, print to screen
			writeOutput("> Checking CRC (" + Integer.toString(numberLinesDownload) + ")...\r\n");
	
			// All data bytes have been sent, now get the CRC.
			if (checkCRC(programID)) {
				writeOutput("> Downloaded file successfully (0x" + Integer.toString(programID, 16) + ")\r\n");
				return true;
			}
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception\r\n");
		}
		// If we get this far we have had a failure in downloading the controller file.
		writeOutput("> Error: Failure downloading a file (0x" + Integer.toString(programID, 16) + ")\r\n");
		return false;
	}

	/*
	Open the comm port specified
	*/
	public boolean connect(boolean connect) {

		// connect(true) opens portName with the fixed parameters. connect(false) closes the port,
		// and returns false if none was opened.
		if (connect) {

			CommPortIdentifier portIdentifier = null;
			
			if (portName != null) {
				try {
					portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
				}
				catch (NoSuchPortException ex) {
					portIdentifier = null;
				}
			}
			
			if (portIdentifier != null) {
				try {
					CommPort commPort;
					// The owner name is UpdateDialog's class name. The call waits up to 2000 ms
					// for the port.
					commPort = portIdentifier.open((UpdateDialog.class).getName(), DELAY_OPENING_COMM_PORT);
	
					// Check that commPort is a serial port
					if (commPort instanceof SerialPort) {
						serialPort = (SerialPort) commPort;
						try {
							// waitAvailable() depends on serialEvent() to wake it, so the listener
							// must be registered before any reply is awaited.
							serialPort.addEventListener(this);
							serialPort.notifyOnDataAvailable(true);
							serialPort.notifyOnParityError(true);
	
							// Set the serial port parameters. 
							try {
								serialPort.setSerialPortParams(BAUDRATE, DATABITS, STOPBITS, PARITY);
								serialPort.setFlowControlMode(FLOWCONTROL);
								writeOutput("> " + portIdentifier.getName() + " opened\r\n");
								return true;
							}
							catch (UnsupportedCommOperationException err) {	
								writeOutput("> Error: Unable to set " + portIdentifier.getName() + "s properties\r\n");
								commPort.close();
								serialPort = null;
							}
						}
						catch (TooManyListenersException err) {
							writeOutput("> Error: Unable to add event lisitner to " + portIdentifier.getName() + "\r\n");
							commPort.close();
							serialPort = null;
						}
					} else {
						writeOutput("> Error: " + portIdentifier.getName() + " is not a serial port\r\n");
						commPort.close();
					}
				}
				catch (PortInUseException err) {
					writeOutput("> Error: " + portIdentifier.getName() + " is currently open (" + err.currentOwner + ")\r\n");
				}
			} else {
				// No comm port selected
				writeOutput("> Error: No comm port selected\r\n");
			}
		}
		else {
			if (serialPort != null) {
				serialPort.close();
				String name = portName;
				if (name == null)
					name = "";
				writeOutput("> " + name + " closed\r\n");
				return true;
			}
		}
		return false;
	}

	/*
	 A listener for serial port events wakes up waitAvailable() on any event
	 and reports parity errors
	 */
	public void serialEvent(SerialPortEvent event) {
		// Runs on the serial library's event thread. It notifies for every event type, not just
		// data, and waitAvailable() rechecks the byte count.
		synchronized (lock) {
			eventCount++;
			lock.notify();
		}
		int type = event.getEventType();
		if (type == SerialPortEvent.PE)
			writeOutput("> Error: Parity\r\n");
	}
	
	/*
	Switches on programming mode
	*/
	public boolean enterProgramMode() {
		// Requires a port opened by connect(true); otherwise serialPort is null. The request
		// checksum is 0x01 + 0x04 + 0x4B = 0x50.
		try {
			writeOutput("> Entering program mode\r\n");
			serialPort.getOutputStream().write(SOH);
			serialPort.getOutputStream().write(2 + 2); // Length of packet
			serialPort.getOutputStream().write(ENTER_PROGRAM_MODE);
			serialPort.getOutputStream().write(SOH + (2 + 2) + ENTER_PROGRAM_MODE);

			// Sleep before calling getProgramModeStatus()
			try {
				// The 1 s pause gives the controller time to switch modes before the enquiry.
				Thread.sleep(1 * 1000);
				// Here we enquire from the controller whether we are in programming mode.
				// This also checks a packets sent to the controller
				if (getProgramModeStatus())
					return true;
			}
			catch (InterruptedException ex) {
				writeOutput("> Error: Sleep interrupted exception\r\n");
			}
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception\r\n");
		}
		//  return a false if we have not been able to enter program mode.
		writeOutput("> Error: Failure entering programming mode\r\n");
		return false;
	}
	
	/*
	Switch off programming mode
	*/
	public void exitProgramMode() {
		try {
			// No reply is awaited, so reaching the message below means only that the bytes were
			// written.
			serialPort.getOutputStream().write(SOH);
			serialPort.getOutputStream().write(2 + 2); // length of packet
			serialPort.getOutputStream().write(EXIT_PROGRAM_MODE);
			serialPort.getOutputStream().write(SOH + (2 + 2) + EXIT_PROGRAM_MODE);
			writeOutput("> Exited program mode\r\n");
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception\r\n");
			writeOutput("> Error: Failure exiting programming mode\r\n");
		}
	}

	/*
	Check if the controller is in programming mode - returns false other wise
	*/
	public boolean getProgramModeStatus() {
		// Returns true only for a valid IN_PROGRAM_MODE reply. NOT_IN_PROGRAM_MODE returns false
		// without the final failure message.
		int returnedByte;
		int returnedValue;

		try {
			serialPort.getOutputStream().write(SOH);
			serialPort.getOutputStream().write(2 + 2); // Packet length
			serialPort.getOutputStream().write(ENQUIRE_PROGRAM_MODE);
			serialPort.getOutputStream().write(SOH + (2 + 2) + ENQUIRE_PROGRAM_MODE);
			// Wait for a packet.  The data in the packet will be In or Out of program mode
			if (waitAvailable(4, COMM_PORT_REPLY_WAIT)) {
				// Header Character
				returnedByte = serialPort.getInputStream().read();
				if (returnedByte == Programmer.SOH) {
					returnedByte = serialPort.getInputStream().read();
					if (returnedByte == 2 + 2) {	// Data bytes
						// Code for in or out of program mode
						returnedValue = serialPort.getInputStream().read();
	
						// The last byte in a reply is always a checksum.  Here we check
						// if the packet checksum is correct.  The checksum is
						// SOH + packet length + data byte.
						returnedByte = serialPort.getInputStream().read();
						// For example, an 'O' reply needs the checksum (0x01 + 0x04 + 0x4F) & 0x7F
						// = 0x54.
						if (returnedByte == ((SOH + (2 + 2) + returnedValue) & 0x7F)) {
							if (returnedValue == IN_PROGRAM_MODE) {
								// If we are here we are in programming mode
								writeOutput("> In programming mode\r\n");
								return true;
							}
							if (returnedValue == NOT_IN_PROGRAM_MODE) {
								// If we are here we are not in programming mode
								writeOutput("> Not in programming mode\r\n");
								return false;
							}
							writeOutput("> Error: Packet data incorrect (0x" + Integer.toString(returnedValue, 16) + ")\r\n");
						}
						else
							writeOutput("> Error: Packet checksum incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
					}
					else
						writeOutput("> Error: Packet data length incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
				}
				else
					writeOutput("> Error: Packet header byte incorrect (0x" + Integer.toString(returnedByte, 16) + ")\r\n");
			}
			else {
				int charactersAvailable;
				charactersAvailable = serialPort.getInputStream().available();
				
				String outputString;
				outputString = Integer.toString(charactersAvailable);
				while (charactersAvailable != 0) {
					outputString += ", 0x" + Integer.toString(serialPort.getInputStream().read(), 16);
					charactersAvailable--;
				}
				writeOutput("> Error: Waiting for a reply timed out (" + outputString + ")\r\n");
			}
		}
		catch (IOException ex) {
			writeOutput("> Error: Serial port I/O exception\r\n");
		}
		// return a false if we have not been able to get the controllers mode status
		writeOutput("> Error: Failure getting programming mode status\r\n");
		return false;
	}

	private final void writeOutput(String text) {
			output.append(text);
	}
	
	private String portName;
	private int totalNumberOfLinesDownloaded = 0;
	private CRC programDataCRC = new CRC();
	private SerialPort serialPort = null;
	private TextAreaUpdater output = null;
	private Object lock = new Object();
	private int eventCount = 0;
	private Timer timer = null;

}
