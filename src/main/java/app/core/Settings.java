/*
 * Holds the program settings as statics and keeps five of them as a single record in the record
 * store MiniCommanderSettings: bgColor and textColor (ints kept on MainCanvas), accessCode (UTF),
 * touchKeypad (boolean) and orientation (int), in that order. load reads the first record that an
 * enumeration returns, if there is one. save deletes the whole store and writes one new record.
 * cinitclone puts accessCode through infoMode back to their declared values; the delays are left
 * as they are.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Program settings; the colours, the access code, the key row and the orientation are kept in the
 * record store MiniCommanderSettings.
 */
public final class Settings {
    public static Object setting1, setting2, setting4, setting25, setting26, setting32, setting37, setting72;
    public static int setting3, setting5, setting7, setting8, setting9, setting10, setting11, setting12, setting13, setting14, setting15, setting16;
    public static int setting17, setting18, setting19, setting24, setting27, setting29, setting30, setting31, setting38, setting46, setting47, setting48;
    public static int setting49, setting50, setting51, setting52, setting53, setting54, setting55, setting56, setting57, setting58, setting59, setting60;
    public static int setting61, setting62, setting63, setting64, setting65, setting66, setting67, setting68, setting69, setting70, setting71;
    public static boolean setting6, setting20, setting21, setting22, setting23, setting28, setting33, setting34, setting35, setting36, setting39, setting40;
    public static boolean setting41, setting42, setting43, setting44, setting45;

    /**
     * An empty string means no code, and MiniCommander then shows the main canvas directly.
     */
    public static String accessCode = "";
    public static boolean touchKeypad = false;
    public static int orientation = 0;
    public static boolean pointerEnabled = true;
    public static boolean scaleUp = false, scaleDown = true, showHelp = false;
    public static int infoMode = 0;
    public static int frameDelay = 400, startDelay = 150;
    public static int repeatStartDelay = 400, repeatInterval = 100;

    public static void cinitclone() {
        accessCode = "";
        touchKeypad = false;
        orientation = 0;
        pointerEnabled = true;
        scaleUp = false;
        scaleDown = true;
        showHelp = false;
        infoMode = 0;
    }

    public static void load() {
        try {
            // Opening with create set to true makes the store on the first run; with no record
            // yet, every field keeps its current value.
            RecordStore rs = RecordStore.openRecordStore("MiniCommanderSettings", true);
            if (rs.getNumRecords() > 0) {
                // The fields are read in exactly the order that save writes them, so a change to
                // one method needs the same change in the other. A short record ends in an
                // exception that the catch swallows, and any fields read before it stay set.
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord()));
                MainCanvas.bgColor = dis.readInt();
                MainCanvas.textColor = dis.readInt();
                accessCode = dis.readUTF();
                touchKeypad = dis.readBoolean();
                orientation = dis.readInt();
                dis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static boolean save() {
        try {
            // Deleting the store first keeps it to one record; the failure when no store exists
            // yet is ignored.
            try { RecordStore.deleteRecordStore("MiniCommanderSettings"); } catch (Exception e) {}
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(MainCanvas.bgColor);
            dos.writeInt(MainCanvas.textColor);
            dos.writeUTF(accessCode);
            dos.writeBoolean(touchKeypad);
            dos.writeInt(orientation);
            dos.close();
            byte[] b = baos.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("MiniCommanderSettings", true);
            // The new record is written in its whole length from offset 0.
            rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            // False covers any failure on the way; by then the old store may already be gone, and
            // the next load would then leave the values as they are.
            return false;
        }
    }
}
