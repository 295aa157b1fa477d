package app.core;

/**
 * Connects to the serial port of a Bluetooth device chosen in DeviceListScreen.
 */
public final class ConnectTask {
    public MainCanvas controller;
    public DeviceListScreen.DeviceEntry device;
    public DeviceListScreen listScreen;

    public ConnectTask(MainCanvas controller, DeviceListScreen.DeviceEntry device, DeviceListScreen listScreen) {
        this.controller = controller;
        this.device = device;
        this.listScreen = listScreen;
    }
}
