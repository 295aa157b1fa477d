/*
 * Shows saved FTP server entries as an implicit list and routes its commands: add, edit and delete
 * open an edit screen in modes 0, 1 and 2, while connect returns to the main canvas and starts the
 * connection on a new thread. Entries live in the entries vector, whose order matches the list
 * items. They are loaded once, from the first record of a record store, and saveEntries writes
 * them all back as one record into a freshly created store. Each password is stored as a byte
 * count followed by its UTF-8 bytes XORed with the character 'u'; text fields use writeUTF.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

/**
 *  List of FTP accounts.
 */
public final class FtpServerList extends List implements CommandListener {
  public MainCanvas mainScreen;

  public Vector entries = new Vector();
  public ServerSettings selectedEntry = null;

  public FtpServerList(MainCanvas mainScreen) {
    super("FTP", List.IMPLICIT);
    this.mainScreen = mainScreen;
    try {
      buildCommands();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Entries are loaded before the list is filled so item indices line up with the vector; commands
   * are later told apart by their label text.
   */
  private void buildCommands() throws Exception {
    setCommandListener(this);
    loadEntries();
    refreshItems();
    addCommand(new Command(Messages.back, Command.BACK, 1));
    addCommand(new Command(Messages.ftpConnect, Command.ITEM, 1));
    addCommand(new Command(Messages.ftpAdd, Command.ITEM, 1));
    addCommand(new Command(Messages.ftpEdit, Command.ITEM, 1));
    addCommand(new Command(Messages.ftpDelete, Command.ITEM, 1));
  }

  public final void commandAction(Command c, Displayable d) {
    int i = -1;
    // selectedEntry is taken from the highlighted index before dispatch, so edit, delete and
    // connect act on that entry; with nothing selected it keeps its previous value.
    if ((i = getSelectedIndex()) >= 0) selectedEntry = (ServerSettings)entries.elementAt(i);
    if (c.getCommandType() == Command.BACK) Display.getDisplay(MiniCommander.instance).setCurrent(mainScreen);
    else if (c.getLabel().equals(Messages.ftpAdd)) Display.getDisplay(MiniCommander.instance).setCurrent(new FtpEditScreen(this, null, 0));
    else if (c.getLabel().equals(Messages.ftpEdit)) { if (i >= 0) Display.getDisplay(MiniCommander.instance).setCurrent(new FtpEditScreen(this, selectedEntry, 1)); }
    else if (c.getLabel().equals(Messages.ftpDelete)) { if (i >= 0) Display.getDisplay(MiniCommander.instance).setCurrent(new FtpEditScreen(this, selectedEntry, 2)); }
    else if (c.getLabel().equals(Messages.ftpConnect) || c.getCommandType() == Command.SCREEN) { if (size() > 0) {
      Display.getDisplay(MiniCommander.instance).setCurrent(mainScreen); // selectedEntry was already set
      // The connection runs on its own thread so this callback returns at once; exceptions from
      // connectFtp are discarded, and yield gives the new thread a chance to start.
      Thread progressThread = new Thread() {
        public final void run() {
          try {
            mainScreen.connectFtp(selectedEntry);
          } catch (Exception e) {}
        }
      }; progressThread.start(); Thread.yield();
    }}
  }

  public final void refreshItems() {
    // The list is rebuilt from entries, so call this after changing the vector to keep indices
    // matching.
    deleteAll();
    for (int i = 0; i<entries.size(); i++) {
      append(((ServerSettings)entries.elementAt(i)).title, null);
    }
  }

  //#########################################################################
  //## Storage
  //#########################################################################
  
  private boolean loadEntries() {
    entries.removeAllElements();
    try {
      String entryTitle = new String();
      RecordStore rs = null;
      RecordEnumeration re;
      // Only the first record is read; saveEntries always writes the store as a single record.
      if ((re = (rs = RecordStore.openRecordStore("MiniCommanderFTPList", true)).enumerateRecords(null, null, false)).hasNextElement()) {
        byte[] record = re.nextRecord();
        ByteArrayInputStream bais = new ByteArrayInputStream(record);
        DataInputStream dis = new DataInputStream(bais);
        try {
          // Entries are read until the data runs out; the exception at the end closes the streams
          // and stops the loop, so a truncated last entry is dropped.
          while (true) {
            try {
              ServerSettings entry = new ServerSettings();
              entry.title = dis.readUTF();
              entry.url = dis.readUTF();
              entry.timeoutSeconds = dis.readInt();
              entry.login = dis.readUTF();
              int len = dis.readInt();
              // Each password byte is XORed with 'u' again, reversing the encoding done in
              // saveEntries.
              byte[] raw = new byte[len]; for (int xi=0; xi<len; xi++) { raw[xi] = (byte)(dis.readByte()^'u'); }
              entry.password = new String(raw, "UTF-8");
              entry.note = dis.readUTF();
              entry.enabled = dis.readBoolean();
              entries.addElement(entry);
            } catch (Exception e) { dis.close(); bais.close(); break; }
            append(entryTitle, null);
          }
        } catch (Exception e) {}
      }
      rs.closeRecordStore();
    } catch (Exception e) {
      // Any failure opening or reading the store deletes it, leaving the list empty.
      try { RecordStore.deleteRecordStore("MiniCommanderFTPList"); } catch (Exception e2) {}
      return false;
    }
    return true;
  }
 
  public final boolean saveEntries() {
    // The old store is deleted first so the reopened one holds only the record added below.
    try{ RecordStore.deleteRecordStore("MiniCommanderFTPList"); } catch (RecordStoreException n) {}
    try {
      RecordStore r = RecordStore.openRecordStore("MiniCommanderFTPList", true);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      try {
        for (int i=0; i<entries.size(); i++) {
          ServerSettings entry = (ServerSettings)entries.elementAt(i);
          dos.writeUTF(entry.title);
          dos.writeUTF(entry.url);
          dos.writeInt(entry.timeoutSeconds);
          dos.writeUTF(entry.login);
          // Password bytes are prefixed with their count and XORed with 'u'; loadEntries undoes
          // this.
          byte raw[] = entry.password.getBytes("UTF-8"); dos.writeInt(raw.length); for (int xi=0; xi<raw.length; xi++) { dos.writeByte(raw[xi]^'u'); }
          dos.writeUTF(entry.note);
          dos.writeBoolean(entry.enabled);
        }
        dos.close();
        baos.close();
      } catch (IOException e) {}
      byte b[] = baos.toByteArray();
      // All entries go into one record; an empty vector still adds a zero-length record.
      r.addRecord(b, 0, b.length);
      r.closeRecordStore();
      return true;
    } catch (RecordStoreException e) { return false; }
  }
}
