package app.core;

import java.io.IOException;

public final class PasvReply
{
    public int port;
    public String host;

    public PasvReply(String msg) throws IOException
    {
        StringBuffer ipBuffer = new StringBuffer(); // collects the ip address
        int commaCounter = 0; // a counter for the number of commas found
        int i = 0; // track the current character in the reply string

        // loop through the first 4 numbers in the reply to get the address
        while (commaCounter < 4 && i < msg.length())
        {
            char curr = msg.charAt(i);
            if (curr != ',')
                ipBuffer.append(curr);
            else
            {
                if (commaCounter < 3) ipBuffer.append('.'); // don't append '.' after last number
                ++commaCounter;
            }
            ++i;
        }

        if (i >= msg.length())
            throw new IOException("FtpMe reveived badly formatted answer to PASV command");

        // build the ip address
        host = ipBuffer.toString();

        // loop through the next 2 numbers in the reply to get the port number
        int pcount = 0;
        int p1 = 0, p2 = 0;
        while (pcount < 2 && i < msg.length())
        {
            char curr = msg.charAt(i);
            if (curr != ',')
                if (pcount == 0)
                    p1 = p1 * 10 + (curr - '0');
                else
                    p2 = p2 * 10 + (curr - '0');
            else
                ++pcount;
            ++i;
        }

        if (pcount != 1)
            throw new IOException("FtpMe reveived badly formatted answer to PASV command");

        // build port
        port = p1 * 256 + p2;
    }
}
