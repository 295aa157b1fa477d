/*
 * Stand-in for a real Bluetooth device, which BlueCove's emulator stack has not: a virtual device
 * (its friendly name comes from the device service's emulator properties) that offers a serial
 * port service and accepts every connection to it.
 */
package bluetooth;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

public final class PeerPhone {
    public static void main(String[] args) throws Exception {
        LocalDevice local = LocalDevice.getLocalDevice();
        local.setDiscoverable(DiscoveryAgent.GIAC);
        StreamConnectionNotifier server = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Serial Port");
        System.out.println(local.getFriendlyName() + " (" + local.getBluetoothAddress() + ") waits on its serial port");
        while (true) {
            server.acceptAndOpen();
            System.out.println("connected");
        }
    }
}
