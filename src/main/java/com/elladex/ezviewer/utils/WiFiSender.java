/*
 * Transmits up to 254 bytes without a connection by writing them into the lower octets of IPv4
 * multicast destination addresses; every datagram's body is a single byte. A call to send copies
 * the data into a new background thread, asks the thread from the previous call to stop, then
 * starts the new one. That thread repeats the whole sequence until stop is called: a header to
 * 239.0.length.checksum on port 1200, then one datagram for each pair of bytes. An optional
 * Handler receives MSG_START when a thread begins and MSG_STOP after its socket is closed.
 */
package com.elladex.ezviewer.utils;

import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class WiFiSender {
    public final static int MSG_START = 0; // MSG START
    public final static int MSG_STOP = 1; // MSG STOP

    private Handler mHandler;
    /**
     * Thread started by the most recent successful send; it is replaced, not reused, on each new
     * send.
     */
    private SendThread mSendThread;

    public void setHandler(Handler h) {
        mHandler = h;
    }

    public boolean isRunning() {
        return mSendThread != null ? mSendThread.isRunning() : false;
    }

    public void stop() {
        if (mSendThread != null)
            mSendThread.doStop();
    }

    /**
     * The slice is copied and checked before the running thread is stopped. A payload over 254
     * bytes therefore throws and leaves the earlier transmission going. The old thread only sees
     * its cleared flag at its next loop check, so it can finish its current round while the new
     * thread starts.
     */
    public void send(byte[] data, int offset, int len) throws Exception {
        // use new thread to begin sending
        SendThread thread = new SendThread();
        thread.setHandler(mHandler);
        thread.setData(Arrays.copyOfRange(data, offset, offset+len));
        stop();
        mSendThread = thread;
        mSendThread.start();

    }

    public void send(byte[] data) throws Exception {
        send(data, 0, data.length);
    }

    private static class SendThread extends Thread {
        /**
         * volatile so that a doStop call from another thread is seen by the loop. It is set true
         * in the constructor, so isRunning already reports true when send returns.
         */
        private volatile boolean isRunning = false;
        private Handler handler = null;
        private DatagramSocket socket = null;
        private byte[] data = null;
        /**
         * XOR of all payload bytes, accumulated by setData and sent in the header address.
         */
        private byte dataCrc = 0;

        private SendThread() {
            isRunning = true;
        }

        private boolean isRunning() {
            return isRunning;
        }

        private void setHandler(Handler h) {
            handler = h;
        }

        private void setData(byte[] d) throws Exception {
            if (d.length > 254)
                throw new Exception("Message is too long,support max 254 bytes");
            data = d;
            for (byte b:data) {
                dataCrc ^= b;
            }
        }

        private void doStop() {
            isRunning = false;
        }

        @Override
        public void run() {
            if (handler != null)
                handler.obtainMessage(MSG_START).sendToTarget();

            // An empty payload skips the loop entirely, so the thread posts MSG_START and then
            // MSG_STOP without sending anything.
            if (data.length == 0)
                isRunning = false;

            byte[] hdrData = new byte[1];
            hdrData[0] = 'x';
            DatagramPacket packet;
            // Each pass waits 10 ms, sends the header, waits 3 ms, then sends the payload
            // addresses. Any exception is printed and the loop tries again on the next pass.
            while (isRunning) {
                try {
                    sleep(10);

                    // Created on the first pass and reused by every later pass.
                    if (socket == null) {
                        socket = new DatagramSocket();
                    }

                    // header: length and checksum encoded in the multicast address
                    final String hdrIpaddr = String.format("239.0.%d.%d", data.length, dataCrc & 0xFF);
                    InetAddress address = InetAddress.getByName(hdrIpaddr);
                    packet = new DatagramPacket(hdrData, hdrData.length,address,1200);

                    socket.send(packet);
                    sleep(3);
                    // payload: two bytes per multicast address, indexed by the second octet
                    final int increment = 2;
                    for (int i=0;i<data.length;i+=increment) {
                        String ipaddr;
                        if (i + 1 < data.length)
                            ipaddr = String.format("239.%d.%d.%d", i / increment + 1, data[i] & 0xFF, data[i + 1] & 0xFF);
                        else
                            ipaddr = String.format("239.%d.%d.0", i / increment + 1, data[i] & 0xFF);

                        address = InetAddress.getByName(ipaddr);
                        // The same packet and its one-byte 'x' body are reused; only the
                        // destination changes.
                        packet.setAddress(address);

                        socket.send(packet);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Released once the loop ends and before MSG_STOP is posted.
            if (socket != null)
                socket.close();
            if (handler != null)
                handler.obtainMessage(MSG_STOP).sendToTarget();
        }

    }
}
