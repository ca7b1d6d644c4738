/*
 * Drives ConnectionTester through one failed check against a proxy port with nothing listening. It
 * then checks what the callback received, the failure count and where the host index ends up. The
 * callback records the result, the info text and whether it ran on the main looper, and the test
 * idles that looper while polling so that posted callbacks run.
 */
package com.valtavo.ss.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTesterTest {
    @Test
    public void failureReportsHostCountsItAndMovesOn() throws Exception {
        int closedPort;
        // Port 0 picks a free port; closing the socket leaves it with no listener when the tester
        // connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DataStore.INSTANCE.setPortProxy(closedPort);
        BaseService.INSTANCE.setUsingVpnMode(false);

        List<String> results = new CopyOnWriteArrayList<>();
        // Each entry is the result, the info and true when the callback ran on the main looper;
        // returning Unit satisfies the Kotlin function type.
        ConnectionTester tester = new ConnectionTester((ok, info) -> {
            results.add(ok + " " + info + " " + (Looper.myLooper() == Looper.getMainLooper()));
            return Unit.INSTANCE;
        });
        // Starting at index 5 makes the info text carry that index.
        tester.setHostIndex(5);
        tester.start();
        // Polls until a result exists and the index is back at 0, for at most 600 × 50 ms, about
        // 30 seconds.
        for (int i = 0; i < 600 && (results.isEmpty() || tester.getHostIndex() != 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one callback: the failure for host 5, delivered on the main looper.
        assertEquals(List.of("false 5.host=www.google.com true"), results);
        assertEquals(1, tester.getFailures());
        assertEquals(0, tester.getHostIndex());
    }
}
