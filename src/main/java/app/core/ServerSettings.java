package app.core;

/**
 * An FTP server entry of FtpServerList.
 */
public final class ServerSettings {
    public String title = "";
    public String url = "ftp://";
    public int timeoutSeconds = 30;
    public String login = "";
    public String password = "";
    public String note = "";
    public boolean enabled = true;
}
