// Stand-in for the StartApp SDK's NTP query, which no registry here serves; commons-net speaks the
// protocol. The system property ntp.server (host:port), when set, is asked in place of the host.
package com.startapp.networkTest.f;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

public class a {
    // The time of the last answer, in ms since 1970.
    public long a;

    public boolean a(String host) {
        int port = NtpV3Packet.NTP_PORT;
        String server = System.getProperty("ntp.server");
        if (server != null) {
            int colon = server.lastIndexOf(':');
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(Duration.ofSeconds(2));
        try {
            a = client.getTime(InetAddress.getByName(host), port).getMessage().getTransmitTimeStamp().getTime();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            client.close();
        }
    }
}
