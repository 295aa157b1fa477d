package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

/**
 *  Bluetooth Serial Profile Device List Screen
 *  Controller
 */
public final class DeviceListScreen extends List implements CommandListener, DiscoveryListener {

	public MainCanvas controller = null;
	public DeviceListScreen listScreen = this;

	public Command backCommand;
	public Command rescanCommand;
	public Command selectCommand;
	public Command deleteCommand;
	public static DeviceEntry selectedDevice = null;

	public boolean inquiryDone = false;
	public Vector savedDevices = new Vector();
	public Vector foundDevices = new Vector(); // RemoteDevices found

	public String logText = "";

	public LocalDevice localDevice;
	public DiscoveryAgent discoveryAgent;

	public Form waitForm = null;
	public Gauge progressGauge = null;
	public boolean searching = false;


	/**
	 * constructor: create model and view
	 */
	public DeviceListScreen(MainCanvas controller) {

		// create screen with title
		super("Bluetooth", Choice.IMPLICIT);
		this.controller = controller;

		try {
			init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *    Init screen.
	 */
	private void init() throws Exception {
		loadSavedDevices();
		setCommandListener(this);
		addCommands();
	}

	/**
	 *    Add commands to list screen
	 */
	private void addCommands() {
		backCommand = new Command(Messages.backLabel,
			Command.BACK, 1);
		addCommand(backCommand);
		rescanCommand = new Command(Messages.rescanLabel,
			Command.ITEM, 1);
		addCommand(rescanCommand);
		selectCommand = new Command(Messages.selectLabel,
			Command.ITEM, 1);
		addCommand(selectCommand);
		deleteCommand = new Command(Messages.deleteLabel,
			Command.ITEM, 1);
		addCommand(deleteCommand);
	}

	/**
	 * Implements the CommandListener.commandAction method
	 * @param Command c Command requested
	 * @param Displayable d Screen this command is from
	 */
	public final void commandAction(final Command c, final Displayable d) {

		logText = "";

		if (searching == true) { // buttons on other screen

			if (c.getCommandType() == Command.BACK) {
				discoveryAgent.cancelInquiry(this);
			}

		}
		else {

			if (c.getCommandType() == Command.BACK) {
				Display.getDisplay(MiniCommander.instance).setCurrent(controller);
			}
			else if (c.getLabel().equals(Messages.rescanLabel)) { // Rescan

				removeCommand(backCommand);
				removeCommand(rescanCommand);
				removeCommand(selectCommand);
				removeCommand(deleteCommand);
				(new Thread() { public void run() { scanDevices(); addCommands(); } }).start(); // let go of UI thread
				return;
			}
			else if (c.getLabel().equals(Messages.deleteLabel)) { // Delete

				int selected = getSelectedIndex();
				if (selected == -1) {
					return;
				}

				delete(selected); // delete remote device
				savedDevices.removeElementAt(selected); // remove from array
				saveDevices();
				return;
			}
			else if (c.getLabel().equals(Messages.selectLabel) ||
				c.getCommandType() == Command.SCREEN) {

				if (size() == 0) {
					return;
				}

				int selected = getSelectedIndex();
				if (selected == -1) {
					return;
				}

				selectedDevice = (DeviceEntry)savedDevices.elementAt(selected);

				// let go of UI thread and connect in new thread
				Display.getDisplay(MiniCommander.instance).setCurrent(controller);

				(new Thread() {

					public final void run() {

						ConnectTask connectTask = new ConnectTask(
							controller, selectedDevice, listScreen);

						controller.connect(connectTask);
					}

				}).start();
				Thread.yield();
				return;

			}
		}
	}

	/**
	* Implements the DiscoveryListener.deviceDiscovered method
	* This is a call back function while discovery is running
	*/
	public final void deviceDiscovered(RemoteDevice btDevice,
		DeviceClass cod) {

		foundDevices.addElement(btDevice);
	}

	/**
	 * Implements the DiscoveryListener.inquiryCompleted method
	 * This is a call back function while discovery is running
	 */
	public final void inquiryCompleted(final int discType) {

		inquiryDone = true;
	}

	/**
	 * Implements the DiscoveryListener.serviceSearchCompleted method
	 * This is a call back function while discovery is running
	 */
	public final void serviceSearchCompleted(final int transID,
		final int respCode) {

		inquiryDone = true;
	}

	/**
	 * Implements the DiscoveryListener.servicesDiscovered method
	 * This is a call back function while discovery is running
	 */
	public final void servicesDiscovered(final int transID,
		final ServiceRecord[] service) {
	}


	/**
	 *  Add text line to log text box
	 */
	private void appendLog(final String text) {
		logText += (text + "\r\n");
	}

	/**
	 *  Return to right screen depending on state
	 */
	private void restoreScreen() {

		(new Thread() {

			public void run() {
				Displayable nextDisplayable = listScreen;
				if (searching) {
					nextDisplayable = waitForm;
				}
				Display.getDisplay(MiniCommander.instance).setCurrent(nextDisplayable);
			}

		}).start();
		Thread.yield();
	}

	/**
	 * Start device discovery
	 */
	private void scanDevices() {

		deleteAll();
		logText = "";
		append(Messages.searchingLabel, null);

		try {
			// create array for new devices
			inquiryDone = false;
			foundDevices = new Vector();

			waitForm = new Form("Bluetooth");
			progressGauge = new Gauge(Messages.searchingLabel,
				false, 100 /*max*/, 0 /*initial*/);
			waitForm.append(progressGauge);
			waitForm.addCommand(new Command(Messages.cancelLabel,
				Command.BACK, 1));
			waitForm.setCommandListener(this);
			searching = true;

			restoreScreen();

			// search in another thread (or we will freeze)
			(new Thread() {

				public void run() {
					try {
						// inquire for remote BT devices (general inquiry)
						localDevice = LocalDevice.getLocalDevice();
						localDevice.setDiscoverable(DiscoveryAgent.GIAC);
						discoveryAgent = localDevice.getDiscoveryAgent();
						discoveryAgent.startInquiry(DiscoveryAgent.GIAC,
							listScreen);
					}
					// a BT error occoured
					catch (Exception e) {
						appendLog(e.toString() + " : " + e.getMessage());
						inquiryDone = true;
					}
				}

			}).start();
			Thread.yield();

			int count = 0;
			try {
				while (inquiryDone == false) {

					progressGauge.setValue(count);
					if (++count > 100) {
						count = 0;
					}
					Thread.sleep(150L);
				}
			}
			catch (InterruptedException ie) {}

			// clean up
			try {
				if (localDevice != null) localDevice.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
			}
			catch (Exception empty) {}

			// clean old list, and save new values
			deleteAll(); // clean list

			// read device info and add to list
			for (int deviceNumber = 0; deviceNumber < foundDevices.size();
				deviceNumber++) {
				RemoteDevice p = (RemoteDevice)foundDevices.elementAt(deviceNumber);

				// get friendly name and address
				String name = "";
				String address = "";
				try {
					name = p.getFriendlyName(true); // could be slow
				}
				catch (IOException e) {
					appendLog("Exception 2: " + e.toString() + " : " +
						e.getMessage());
				}

				try {
					address = p.getBluetoothAddress();
				}
				catch (Exception e) {
					appendLog("Exception 3: " + e.toString() + " : " +
						e.getMessage());
				}

				// if no name, use BT-address instead
				if (name.length() == 0) {
					name = "btspp://" + address;
				}

				// check if it is a new address
				boolean isNew = true;
				for (int i = 0; i < savedDevices.size(); i++) {
					DeviceEntry entry = (DeviceEntry)savedDevices.elementAt(i);
					if (entry.address.equals(address) == true) {
						isNew = false;
						break;
					}
				}

				// if it is a new device add to array
				if (isNew == true) {
					final DeviceEntry newDevice = new DeviceEntry();
					newDevice.device = p;
					newDevice.name = name;
					newDevice.address = address;
					savedDevices.addElement(newDevice);
				}
			}

			searching = false;
			restoreScreen();
			waitForm = null;

			// read devices back from array to display in list
			for (int deviceNumber = 0; deviceNumber < savedDevices.size();
				deviceNumber++) {
				final DeviceEntry entry =
					(DeviceEntry)savedDevices.elementAt(deviceNumber);

				append(entry.name, null);
			}
		}
		catch (Exception e) {
			appendLog("Exception 4: " + e.getMessage());
		}

		if (logText.length() > 0) {
			KeyUtil.showMessage("Log", logText, this);
		}
	}

	/**
	 * Restore previous saved devices from persistant storage
	 */
	private boolean loadSavedDevices() {

		savedDevices.removeAllElements();
		deleteAll();
		try {
			RecordStore prefDB = RecordStore.openRecordStore("MiniCommanderBTList", true);

			// load previous device list
			RecordEnumeration enumeration = prefDB.enumerateRecords(null, null, false);
			if (enumeration.hasNextElement() == true) {
				byte[] b = enumeration.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);

				try {
					while (true) {
						// read entry
						final DeviceEntry newRecord = new DeviceEntry();
						newRecord.name = dis.readUTF();
						newRecord.address = dis.readUTF();
						newRecord.info = dis.readUTF();
						savedDevices.addElement(newRecord);
						append(newRecord.name, null);
					}
				}
				catch (Exception e) {
					// end of stored entries
					try {
						dis.close();
						bais.close();
					}
					catch (Exception empty) {}
				}
			}
			prefDB.closeRecordStore();
		}
		catch (Exception e) {
			try {
				RecordStore.deleteRecordStore("MiniCommanderBTList");
			}
			catch (Exception empty) {}
			return false;
		}

		return true;
	}

	/**
	 *    Save preference data.
	 */
	public final boolean saveDevices() {
		try {
			RecordStore.deleteRecordStore("MiniCommanderBTList");
		}
		catch (RecordStoreException e) {}

		try {
			RecordStore prefsDB = RecordStore.openRecordStore("MiniCommanderBTList", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {

				// write new entries
				for (int i = 0; i < savedDevices.size(); i++) {
					final DeviceEntry entry =
						(DeviceEntry)savedDevices.elementAt(i);

					if (entry.info.length() != 0) { // removed
						dos.writeUTF(entry.name);
						dos.writeUTF(entry.address);
						dos.writeUTF(entry.info);
					}
				}

				dos.close();
				baos.close();
			}
			catch (IOException e) {}

			// write list to database
			byte[] b = baos.toByteArray();
			prefsDB.addRecord(b, 0, b.length);
			prefsDB.closeRecordStore();

		}
		catch (RecordStoreException e) {
			return false;
		}
		return true;
	}

	public static void cinitclone() {
		selectedDevice = null;
	}

	/**
	 * A saved or discovered remote device
	 */
	public static final class DeviceEntry {
		public RemoteDevice device = null;
		public String name = "";
		public String address = "";
		public String info = "";
	}
}
