/*
 * Holds the user-visible texts as public static strings that are not final, so any code can read
 * them, and reassigning one changes the text wherever it is read afterwards. Several share a text
 * under different names (back, backCommand and backLabel; cancel and cancelLabel; deleteLabel,
 * ftpDelete and menuDelete), so changing one of them leaves the others as they are.
 */
package app.core;

/**
 * Texts of the screens and commands.
 */
public final class Messages {
    public static String ok = "OK";
    public static String back = "Back";
    public static String backCommand = "Back";
    public static String backLabel = "Back";
    public static String cancel = "Cancel";
    public static String cancelLabel = "Cancel";
    public static String yes = "Yes";
    public static String no = "No";
    public static String errorTitle = "Error";
    /**
     * Used as the label of the code field in SettingsScreen.
     */
    public static String codePrompt = "Access code";
    public static String wrongCode = "Wrong code";
    public static String deleting = "Deleting";
    public static String deleteLabel = "Delete";
    public static String rescanLabel = "Rescan";
    public static String selectLabel = "Select";
    public static String searchingLabel = "Searching...";
    public static String ftpConnect = "Connect";
    public static String ftpAdd = "Add";
    public static String ftpEdit = "Edit";
    public static String ftpDelete = "Delete";
    public static String infoItem = "Info";
    public static String restartItem = "Restart";
    public static String restartQuestion = "Play from the start?";
    public static String exitItem = "Exit";
    public static String toneDbResetTitle = "Tone database";
    /**
     * Names the two files that the tone database reset removes; FileJobsTest creates them under
     * a/mobile/audio of the file root.
     */
    public static String toneDbResetPrompt = "Remove MyToneDB.db and TempToneDB.db?";
    /**
     * The tests pick Folders visited at menu index 2, Delete at 3 and Tone database reset at 5,
     * the same positions these fields hold in this list counting from menuFtp as 0.
     */
    public static String menuFtp = "FTP";
    public static String menuBluetooth = "Bluetooth";
    public static String menuFolders = "Folders visited";
    public static String menuDelete = "Delete";
    public static String menuSettings = "Settings";
    public static String menuToneDb = "Tone database reset";
    public static String durationLabel = "Duration";
    public static String timeLabel = "Time";
    /**
     * The delete log shows this when it is done; FileJobsTest then presses '5' to get back to the
     * main canvas.
     */
    public static String deleteDone = "Done: a key returns";
    /**
     * A prefix: the tests expect it followed directly by the device's friendly name in the alert.
     */
    public static String connectedTo = "Connected to ";
    /**
     * Alert text for a device that offers no serial port service; such a device is not saved.
     */
    public static String noSerialPort = "No serial port service";
    public static String connectionRefused = "Connection refused";
    public static String bgColor = "Background colour";
    public static String textColor = "Text colour";
    public static String touchKeypad = "Touch key row";
    public static String orientation = "Orientation";
    public static String orientationNormal = "Normal";
    public static String orientationRight = "Turned right";
    public static String orientationLeft = "Turned left";
    public static String ftpTitle = "Title";
    /**
     * The expected form of a server address, with the host, the port and the start folder.
     */
    public static String ftpUrl = "URL (ftp://host:port/folder)";
    public static String ftpTimeout = "Timeout (s)";
    public static String ftpLogin = "Login";
    public static String ftpPassword = "Password";
    public static String ftpNote = "Note";
    public static String ftpEnabled = "Enabled";
    public static String ftpDeleteQuestion = "Delete this server?";
    /**
     * Shown when a server entry lacks a title or a host.
     */
    public static String ftpNoHost = "A title and a host are needed";
    public static String ftpClosed = "Connection closed";
}
