/*
 * Robolectric tests of work the app does off screen: the tracker hit queued after a tab tap, the
 * network-time client against a UDP time server on this machine, and the time job when no time
 * server answers. Each test assigns host first, and tearDown shuts it down.
 */
package com.elrato.mochi.background;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.elrato.mochi.Host;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.utils.AutomaticTimeJob;
import com.elrato.mochi.utils.NtpClient;
import com.elrato.mochi.utils.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void screenEventsReachTheTrackerWithTheScreenAndTheUser() throws Exception {
        // The login reply's user id 7 is what the tracked hit is expected to carry as uid.
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨'}}}"));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");

        host.tap("我的账户");

        java.util.List<Map<String, String>> hits = App.getInstance().getTracker().getQueuedHits();
        // The tab tap is the last action, so its hit is the last one queued.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("事件", hit.get("category"));
        assertEquals("主页", hit.get("action"));
        assertEquals("我的账户", hit.get("name"));
        assertEquals("com.elrato.mochi.ui.MainActivity", hit.get("path"));
        assertEquals("7", hit.get("uid"));
        assertEquals("1", hit.get("idsite"));
    }

    /** Seconds from 1900 (NTP's epoch) to 1970. */
    private static final long NTP_EPOCH = 2208988800L;

    @Test
    public void theTimeServersReplyGivesTheNetworkTime() throws Exception {
        host = new Host("{}");
        // 1700000000000 ms is 1700000000 s; adding NTP_EPOCH gives 3908988800, which still fits
        // NTP's unsigned 32-bit seconds field.
        long serverTime = 1700000000000L;
        // A one-element array lets the server thread hand the request's first byte back to the
        // test thread.
        byte[] asked = new byte[1];
        // A time server on this machine, at the port the client asks.
        try (DatagramSocket server = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
            // Answers exactly one request and then ends; the join below waits for it, so asked[0]
            // is written before it is read.
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[48], 48);
                    server.receive(request);
                    asked[0] = request.getData()[0];
                    byte[] reply = new byte[48];
                    long seconds = serverTime / 1000 + NTP_EPOCH;
                    // Offsets 32 and 40 hold the receive and transmit timestamps of an NTP packet;
                    // each gets the seconds big-endian while the fraction bytes stay zero, so the
                    // reply is a whole second and can equal serverTime exactly.
                    for (int offset : new int[]{32, 40}) {
                        reply[offset] = (byte) (seconds >> 24);
                        reply[offset + 1] = (byte) (seconds >> 16);
                        reply[offset + 2] = (byte) (seconds >> 8);
                        reply[offset + 3] = (byte) seconds;
                    }
                    server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            answer.start();

            NtpClient client = new NtpClient();
            assertTrue(client.requestTime("127.0.0.1", 2000));
            answer.join();

            // Version 3, client mode.
            assertEquals(0x1B, asked[0]);
            assertEquals(serverTime, client.getNtpTime());
        }
    }

    @Test
    public void withTheTimeServerOutOfReachTheTimeJobKeepsTheDeviceClock() throws Exception {
        host = new Host("{}");
        AtomicBoolean done = new AtomicBoolean();
        // Only an AutomaticTimeJob sets the flag, so other jobs finishing do not end the wait.
        App.getInstance().getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                if (job instanceof AutomaticTimeJob) {
                    done.set(true);
                }
            }
        });

        App.getInstance().getJobManager().addJobInBackground(new AutomaticTimeJob());
        // Lets the clock run until the callback reports the job done.
        host.runUntil(done::get);

        assertTrue(done.get());
        // With no reply, the offset, its update time and the stored timeOffset preference are all
        // expected to stay unset.
        assertEquals(0, TimeUtil.offset);
        assertEquals(0, TimeUtil.lastUpdateTime);
        assertFalse(host.app.getSharedPreferences(Constants.PREF_NAME, 0).contains("timeOffset"));
    }
}
