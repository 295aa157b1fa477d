package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpTest {
    /**
     * The user's FTP home. Deletions made over FTP are checked here directly with java.io.File.
     */
    static final File home = new File("target/ftphome").getAbsoluteFile();
    /**
     * The confirm command that add and the edit and delete steps send to FtpEditScreen.
     */
    static Command ok;
    static FtpServer server;
    /**
     * Filled in only after server.start, because the listener is created with port 0 and gets its
     * real port when it binds.
     */
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        Emu.start();
        ok = new Command("OK", Command.OK, 1);
        // Wiped first so that files deleted by an earlier run are written again. The "../ftphome"
        // paths reach this same folder from Emu's root, which the later File checks against home
        // rely on.
        Emu.rm(home);
        Emu.file("../ftphome/sub/a.txt", "hello ftp");
        Emu.file("../ftphome/sub/inner/b.txt", "b");
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(0);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        Listener l = lf.createListener();
        sf.addListener("default", l);
        PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
        // Passwords are stored and compared as plain text, so "secret" matches and "wrong" is
        // refused with a 530 reply.
        uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        BaseUser u = new BaseUser();
        u.setName("tester");
        u.setPassword("secret");
        u.setHomeDirectory(home.getPath());
        // The write permission lets the user delete a file and a folder tree in
        // browsesReadsAndDeletesOnTheServerAndLeaves.
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        sf.setUserManager(uf.createUserManager());
        // The user manager is made without a properties file; save registers the one user in it.
        sf.getUserManager().save(u);
        server = sf.createServer();
        server.start();
        port = l.getPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // The record store FtpServerList persists to, as keepsTheServerList opens it by this name.
        // Deleting it stops entries from leaking into other runs.
        javax.microedition.rms.RecordStore.deleteRecordStore("MiniCommanderFTPList");
    }

    /** Adds an entry through FtpEditScreen in mode 0 as the user fills it in. */
    static FtpEditScreen add(FtpServerList list, String title, String url, String password) {
        FtpEditScreen f = new FtpEditScreen(list, null, 0);
        String[] v = {title, url, "5", "tester", password};
        // The field order is title, url, timeout in seconds, user, password. The cast assumes the
        // first five items are TextFields in that order.
        for (int i = 0; i < v.length; i++) ((TextField) f.get(i)).setString(v[i]);
        f.commandAction(ok, f);
        return f;
    }

    /** Connects to the entry through FtpServerList's Connect command. */
    static MainCanvas connect(String password) throws Exception {
        MainCanvas main = Emu.start();
        FtpServerList list = new FtpServerList(main);
        // Cleared so that the one entry added next is the only entry the Connect command can act
        // on.
        list.entries.removeAllElements();
        add(list, "t", "ftp://127.0.0.1:" + port, password);
        list.commandAction(new Command(Messages.ftpConnect, Command.ITEM, 1), list);
        return main;
    }

    @Test
    public void keepsTheServerListAndRefusesAnEntryWithoutHost() throws Exception {
        MainCanvas main = Emu.start();
        FtpServerList list = new FtpServerList(main);
        list.entries.removeAllElements();
        add(list, "one", "ftp://h1:2121/pub", "pw1");
        add(list, "two", "ftp://h2", "pw2");
        add(list, "none", "ftp://:21/x", "pw3");
        assertEquals(2, list.size());
        FtpServerList again = new FtpServerList(main);
        assertEquals(2, again.entries.size());
        ServerSettings one = (ServerSettings) again.entries.elementAt(0);
        assertEquals("ftp://h1:2121/pub", one.url);
        assertEquals("pw1", one.password);
        assertEquals(5, one.timeoutSeconds);
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("MiniCommanderFTPList", false);
        // The stored first record must not contain the password as plain text, although the
        // reloaded entry still gives back "pw1".
        assertEquals(-1, new String(rs.getRecord(1), "UTF-8").indexOf("pw1"));
        rs.closeRecordStore();
        FtpEditScreen edit = new FtpEditScreen(again, one, 1);
        ((TextField) edit.get(0)).setString("uno");
        edit.commandAction(ok, edit);
        assertEquals("uno", new FtpServerList(main).getString(0));
        FtpEditScreen del = new FtpEditScreen(again, one, 2);
        del.commandAction(ok, del);
        assertEquals("two", new FtpServerList(main).getString(0));
        // The deletion also shrinks the list object that was handed to the edit screen, not just
        // the stored copy.
        assertEquals(1, again.size());
        Emu.waitFor(FtpServerList.class);
        // Puts the main canvas back on screen for the tests that follow.
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(main);
    }

    @Test
    public void browsesReadsAndDeletesOnTheServerAndLeaves() throws Exception {
        Emu.start().showPanel(0);
        // The local path is kept so that the test can return the panel to it at the end.
        String local = Emu.start().panel.path;
        MainCanvas main = connect("secret");
        // Polls for up to 100 × 50 ms = 5 s until the connection has listed "/sub/" as the first
        // item.
        for (int i = 0; i < 100 && (main.items.size() == 0 || !"/sub/".equals(KeyUtil.itemPath(main.items, 0))); i++) Thread.sleep(50);
        // While connected, the storage type is 3. Leaving the server restores
        // MiniCommander.fileApiType.
        assertEquals(3, FileHandler.storageType);
        assertEquals("/", main.panel.path);
        Emu.key(-4); // right: the second panel stays on the phone's files
        // The second panel opens the phone's roots ("") and can still select "/root1/", so only
        // the first panel switched to FTP.
        main.go("", null);
        main.panel.select("/root1/");
        assertEquals("/root1/", KeyUtil.itemPath(main.items, main.panel.selected));
        Emu.key(-3);
        main.selectItem(0, true);
        assertEquals("/sub/", main.panel.path);
        // The folder "inner/" is listed before the file "a.txt".
        assertEquals("/sub/inner/", KeyUtil.itemPath(main.items, 0));
        assertEquals("/sub/a.txt", KeyUtil.itemPath(main.items, 1));
        TextFileLoader text = new TextFileLoader();
        text.load("/sub/a.txt");
        assertEquals("hello ftp", text.text);
        FileHandler file = new FileHandler();
        // With storage on FTP, FileHandler opens the remote path, and the deletion shows up in the
        // server's home folder.
        file.open("/sub/a.txt");
        file.deleteFile();
        assertFalse(new File(home, "sub/a.txt").exists());
        ProgressListener log = new ProgressListener() {
            public void printLine(String text, int color) { }
        };
        // Deletes the folder and its contents recursively, with a listener that discards every
        // line.
        assertTrue(FileHandler.deleteTree("/sub/inner/", log, new boolean[1]));
        assertFalse(new File(home, "sub/inner").exists());
        // The first up step goes from "/sub/" to the server root "/". The second leaves the
        // server, and the panel path becomes the local roots "".
        Emu.key(-7);
        assertEquals("/", main.panel.path);
        Emu.key(-7);
        assertEquals(MiniCommander.fileApiType, FileHandler.storageType);
        assertEquals("", main.panel.path);
        main.go(local, null);
    }

    @Test
    public void showsTheRefusalOfAWrongPassword() throws Exception {
        String local = Emu.start().panel.path;
        MainCanvas main = connect("wrong");
        Alert a = (Alert) Emu.waitFor(Alert.class);
        // The alert shows the server's reply text, here a 530 refusal. The assertion message
        // prints it if the check fails.
        assertTrue(a.getString(), a.getString().startsWith("530 "));
        assertEquals(MiniCommander.fileApiType, FileHandler.storageType);
        // A failed login leaves both the storage type and the panel's folder as they were.
        assertEquals(local, main.panel.path);
        javax.microedition.lcdui.Display.getDisplay(MiniCommander.instance).setCurrent(main);
    }

    @Test
    public void refusesMalformedPassiveReplies() throws Exception {
        // A PASV reply carries six comma-separated numbers, h1,h2,h3,h4,p1,p2. Four, five and
        // seven numbers must each be rejected with an IOException.
        String[] bad = {"127,0,0,1", "127,0,0,1,4", "127,0,0,1,4,5,6"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new PasvReply(bad[i]);
                fail(bad[i]);
            } catch (java.io.IOException expected) {
            }
        }
    }

    @Test
    public void readsLinesEndingInCrOrLfOrCrLf() throws Exception {
        // Covers a bare CR, a bare LF and a CR LF pair. The pair must count as one break, or an
        // empty line would come back before "c". The final "d" has no line end and must still be
        // returned.
        LineReader r = new LineReader(new ByteArrayInputStream("a\rb\nc\r\nd".getBytes()));
        assertEquals("a", r.readLine());
        assertEquals("b", r.readLine());
        assertEquals("c", r.readLine());
        assertEquals("d", r.readLine());
    }
}
