/*
 * Asks an NTP server for the time over UDP and keeps the result in three fields for the getters.
 * requestTime stamps its local send time through writeTimeStamp, sends a 48-byte client packet,
 * and reads the reply into the same buffer. readTimeStamp then turns the reply's timestamps back
 * into Unix milliseconds. The getters only hold a server answer after a call to requestTime has
 * returned true.
 */
package com.elrato.mochi.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {

    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    // 2208988800L:是1970/1/1到1900/1/1的秒数。(刚好为70年)
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /**
     * Server receive time in Unix milliseconds; it is only assigned on success, so a failed
     * request leaves the earlier values in place.
     */
    private long mNtpTime;
    /**
     * elapsedRealtime reading matched to mNtpTime, so time elapsed since then can be added to it.
     */
    private long mNtpTimeReference;
    private long mRoundTripTime;

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // Mode 3 in the low three bits and version 3 in bits 3 to 5 give a first byte of 27
            // (0x1B); the rest of the packet stays zero.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();

            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long elapsedTicks = SystemClock.elapsedRealtime() - requestTicks;

            socket.close();

            readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // Local elapsed time minus the time the server held the packet: for example, 120 ms
            // elapsed with receive and transmit 20 ms apart gives 100 ms, and the reference
            // becomes requestTicks + 50.
            long roundTripTime = elapsedTicks - (transmitTime - receiveTime);

            // 以服务器接收时间作为NTP时间,以请求发出时的开机时长加上半个往返时间作为参考
            mNtpTime = receiveTime;
            mNtpTimeReference = requestTicks + roundTripTime / 2;
            mRoundTripTime = roundTripTime;

            return true;
        } catch (Exception e) {
            ErrorReporter.log(e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    public long getRoundTripTime() {
        return mRoundTripTime;
    }

    private long read32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];

        // Turns a signed byte back into 0..255, for example 0xF0 read as -16 becomes 0x70 + 0x80 =
        // 240; the four bytes are combined big-endian.
        int i0 = ((b0 & 0x80) == 0x80) ? (b0 & 0x7F) + 0x80 : b0;
        int i1 = ((b1 & 0x80) == 0x80) ? (b1 & 0x7F) + 0x80 : b1;
        int i2 = ((b2 & 0x80) == 0x80) ? (b2 & 0x7F) + 0x80 : b2;
        int i3 = ((b3 & 0x80) == 0x80) ? (b3 & 0x7F) + 0x80 : b3;

        return ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + (long) i3;
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts 1/2^32 of a second, so 0x80000000 becomes 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long timestamp) {
        long seconds = timestamp / 1000;
        long milliseconds = timestamp - seconds * 1000;
        seconds += OFFSET_1900_TO_1970;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // 500 ms gives 0x80000000, written as 0x80, 0, 0; the lowest byte gets a random value
        // instead.
        long fraction = milliseconds * 0x100000000L / 1000;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }

}
