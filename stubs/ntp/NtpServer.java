// Stand-in for the NTP pool, which can't be reached here: answers NTP queries on 127.0.0.1, on the
// given port, with this machine's clock plus the given offset.
package ntp;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpServer implements Closeable {
    private final DatagramSocket socket;
    private final long offsetMillis;

    public NtpServer(int port, long offsetMillis) throws IOException {
        this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.offsetMillis = offsetMillis;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                NtpV3Impl request = new NtpV3Impl();
                DatagramPacket in = request.getDatagramPacket();
                socket.receive(in);
                TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMillis);
                NtpV3Impl reply = new NtpV3Impl();
                reply.setMode(NtpV3Packet.MODE_SERVER);
                // The reply is always version 3, whatever the request's version; a real NTP server
                // answers in the client's version.
                reply.setVersion(NtpV3Packet.VERSION_3);
                // Claims stratum 1 but leaves the reference ID and reference timestamp unset,
                // which a real stratum-1 server fills in.
                reply.setStratum(1);
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(now);
                reply.setTransmitTime(now);
                DatagramPacket out = reply.getDatagramPacket();
                out.setSocketAddress(in.getSocketAddress());
                socket.send(out);
            } catch (IOException e) {
                // closed, or a bad packet: the loop checks which
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
