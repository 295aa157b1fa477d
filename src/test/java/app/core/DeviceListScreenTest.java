/*
 * Runs DeviceListScreen on BlueCove's emulator. devices() starts an in-process emulator server,
 * gives this thread its own stack and then starts two more stacks: one records its friendly name
 * in peer and runs bluetooth.PeerPhone.main, the other only records its address in other. The
 * tests cover a rescan that finds the peer, connects to it twice and keeps it until Delete; a
 * rescan whose inquiry cannot start; and a connect to a device without the serial port service.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/** The MIDlet's device and the stand-in peer, each on its own emulator stack, and one without a service. */
public class DeviceListScreenTest {
    static String peer, other;

    @BeforeClass
    public static void devices() throws Exception {
        System.setProperty("bluecove.emulator.properties", "stubs/bluetooth/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Makes this thread's stack the default, so threads that the MIDlet starts without a stack
        // of their own use this device.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                // Exceptions are swallowed; peer then stays null, and indexOf never matches a null
                // name, so the first test fails at assertTrue.
                try {
                    peer = LocalDevice.getLocalDevice().getFriendlyName();
                    bluetooth.PeerPhone.main(null);
                } catch (Exception e) {
                }
            }
        });
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    // other is an address on the emulator for which no service is registered here;
                    // the third test builds a RemoteDevice from it.
                    other = LocalDevice.getLocalDevice().getBluetoothAddress();
                } catch (Exception e) {
                }
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        EmulatorTestsHelper.stopInProcessServer();
        // Removes the saved device list so that a later run starts without saved devices.
        javax.microedition.rms.RecordStore.deleteRecordStore("MiniCommanderBTList");
    }

    static int indexOf(DeviceListScreen list, String name) {
        // Returns the first row whose text equals name, or -1 when there is none.
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(name)) return i;
        return -1;
    }

    static String alertText() throws Exception {
        // Waits for the alert, then puts the main canvas back and waits for it, so the next step
        // starts from the main screen; the alert's text is returned last.
        Alert a = (Alert) Emu.waitFor(Alert.class);
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(MainCanvas.instance);
        Emu.waitFor(MainCanvas.class);
        return a.getString();
    }

    @Test
    public void rescanFindsThePeerSelectConnectsAndKeepsItDeleteRemovesIt() throws Exception {
        MainCanvas main = Emu.start();
        DeviceListScreen list = new DeviceListScreen(main);
        list.commandAction(list.rescanCommand, list);
        // The rescan runs off the calling thread, so this polls for the peer's row for up to 10 s
        // (100 × 100 ms).
        for (int t = 0; t < 100 && indexOf(list, peer) < 0; t++) Thread.sleep(100);
        Emu.waitFor(DeviceListScreen.class);
        int i = indexOf(list, peer);
        assertTrue(i >= 0);
        list.setSelectedIndex(i, true);
        list.commandAction(list.selectCommand, list);
        assertEquals(Messages.connectedTo + peer, alertText());
        list.commandAction(list.selectCommand, list); // the first link is closed
        assertEquals(Messages.connectedTo + peer, alertText());

        list = new DeviceListScreen(main);
        i = indexOf(list, peer);
        assertTrue(((DeviceListScreen.DeviceEntry) list.savedDevices.elementAt(i)).info.startsWith("btspp://"));
        list.setSelectedIndex(i, true);
        list.commandAction(list.deleteCommand, list);
        // Another new screen shows that the delete was stored.
        assertEquals(-1, indexOf(new DeviceListScreen(main), peer));
        // The list is made current again so that its Back can be checked to return to the main
        // canvas.
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(list);
        Emu.waitFor(DeviceListScreen.class);
        list.commandAction(list.backCommand, list);
        Emu.waitFor(MainCanvas.class);
    }

    @Test
    public void rescanLeavesTheUiThreadAndEndsWhenTheInquiryCannotStart() throws Exception {
        MainCanvas main = Emu.start();
        DeviceListScreen list = new DeviceListScreen(main);
        list.commandAction(list.rescanCommand, list);
        Emu.waitFor(Form.class); // the wait form, with its Cancel, while the inquiry runs
        // searching is already true while the wait form is shown.
        assertTrue(list.searching);
        Emu.waitFor(DeviceListScreen.class);
        DiscoveryListener none = new DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice d, DeviceClass c) {}
            public void inquiryCompleted(int t) {}
            public void serviceSearchCompleted(int id, int code) {}
            public void servicesDiscovered(int id, ServiceRecord[] r) {}
        };
        DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        agent.startInquiry(DiscoveryAgent.GIAC, none); // so that the rescan's cannot start
        list.commandAction(list.rescanCommand, list);
        // Polls for up to 10 s until the search has ended and something has been logged.
        for (int t = 0; t < 100 && (list.searching || list.logText.length() == 0); t++) Thread.sleep(100);
        // Cancelled before the asserts, so this inquiry ends whatever they find.
        agent.cancelInquiry(none);
        // The log must name the exception thrown when the inquiry failed to start.
        assertTrue(list.logText.indexOf("BluetoothStateException") >= 0);
        assertFalse(list.searching);
        Thread.sleep(300); // the list and the log shown
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(main);
        Emu.waitFor(MainCanvas.class);
    }

    @Test
    public void aDeviceWithoutTheSerialPortIsAnErrorAndNotKept() throws Exception {
        MainCanvas main = Emu.start();
        DeviceListScreen list = new DeviceListScreen(main);
        DeviceListScreen.DeviceEntry entry = new DeviceListScreen.DeviceEntry();
        entry.name = "Other";
        // An anonymous subclass, because the constructor of RemoteDevice is protected.
        entry.device = new RemoteDevice(other) {
        };
        // The entry is added to the screen's list as if a scan had found it, and ConnectTask then
        // runs it through main.connect.
        list.savedDevices.addElement(entry);
        main.connect(new ConnectTask(main, entry, list));
        assertEquals(Messages.noSerialPort, alertText());
        // A new screen shows that the failed device was not saved.
        assertEquals(-1, indexOf(new DeviceListScreen(main), "Other"));
    }
}
