package app.core;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Connects to the serial port of a Bluetooth device chosen in DeviceListScreen and keeps its URL
 * in the device's entry.
 */
public final class ConnectTask implements DiscoveryListener {
    public MainCanvas controller;
    public DeviceListScreen.DeviceEntry device;
    public DeviceListScreen listScreen;
    private String url;
    private boolean searchDone;

    public ConnectTask(MainCanvas controller, DeviceListScreen.DeviceEntry device, DeviceListScreen listScreen) {
        this.controller = controller;
        this.device = device;
        this.listScreen = listScreen;
    }

    /**
     * Finds the device's serial port (a kept entry has its URL), connects and keeps the entry, then
     * closes the link; gives the error text, or null.
     */
    public String run() {
        StreamConnection connection;
        try {
            if (device.device == null) {
                url = device.info;
            } else {
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[]{new UUID(0x1101)}, device.device, this);
                synchronized (this) {
                    while (!searchDone) wait();
                }
            }
            if (url == null) return Messages.noSerialPort;
            connection = (StreamConnection) Connector.open(url);
        } catch (Exception e) {
            return Messages.connectionRefused;
        }
        device.info = url;
        listScreen.saveDevices();
        try {
            connection.close();
        } catch (Exception e) {
        }
        return null;
    }

    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        url = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    }

    public synchronized void serviceSearchCompleted(int transID, int respCode) {
        searchDone = true;
        notifyAll();
    }

    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
    }

    public void inquiryCompleted(int discType) {
    }
}
