/*
 * Robolectric tests of the TimeInfo given by b.a() and the millis given by b.b() in three cases:
 * no GPS values and no NTP answer, GPS values set on the object from c_2.b(), and a local
 * NtpServer an hour off. setUp clears the static c_2.clock and points the ntp.server property at a
 * closed port, so no sync state carries from one test into the next.
 */
package com.startapp.networkTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.f.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import ntp.NtpServer;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * One hour in milliseconds, 3,600,000, given to the NtpServer and expected back as a drift of
     * −HOUR.
     */
    private static final long HOUR = 3600000;

    @Before
    public void setUp() {
        c_2.clock = null;
        System.setProperty("ntp.server", "127.0.0.1:41231"); // nothing answers there
    }

    /**
     * The bound is inclusive, and the failure message shows both values.
     */
    private static void assertNear(long expected, long actual, long within) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= within);
    }

    @Test
    public void withoutGpsOrNtpTheDeviceClockIsUsed() throws Exception {
        TimeInfo time = b.a();
        assertEquals(TimeSources.Device, time.TimeSource);
        assertFalse(time.IsSynced);
        assertNear(System.currentTimeMillis(), time.TimestampMillis, 1000);
        // TimestampTableau must be the local-time pattern, and TimestampDateTime, with its zone
        // offset, must parse back to the very same millisecond.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time.TimestampMillis), time.TimestampTableau);
        assertEquals(time.TimestampMillis,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(time.TimestampDateTime).getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time.TimestampMillis);
        // Calendar.MONTH is zero-based, so January is 0 and time.month is expected to be 1.
        assertEquals(calendar.get(Calendar.MONTH) + 1, time.month);
        assertEquals(calendar.get(Calendar.HOUR_OF_DAY), time.hour);
        assertEquals(calendar.get(Calendar.MILLISECOND), time.millisecond);
        assertNear(System.currentTimeMillis(), b.b(), 1000);
    }

    @Test
    public void aGpsFixIsUsedWithTheTimeSinceIt() {
        b clock = c_2.b();
        // The three fields are set to true, the current elapsedRealtime and 1700000000000; after
        // the shadow clock moves 5 s the expected time is 1700000000000 + 5000 = 1700000005000.
        clock.a = true;
        clock.b_3 = SystemClock.elapsedRealtime();
        clock.c_3 = 1700000000000L;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        TimeInfo time = b.a();
        assertEquals(TimeSources.GPS, time.TimeSource);
        assertTrue(time.IsSynced);
        assertEquals(1700000005000L, time.TimestampMillis);
        assertEquals(5000, time.MillisSinceLastSync);
        // The drift is expected to be the device time minus 1700000005000, within a second.
        assertNear(System.currentTimeMillis() - 1700000005000L, time.DeviceDriftMillis, 1000);
        assertEquals(1700000005000L, b.b());
    }

    @Test
    public void anNtpAnswerIsUsedOnceSynced() throws Exception {
        // A port of its own, so the closed 41231 from setUp is left unused; try-with-resources
        // stops the server even when an assertion fails.
        try (NtpServer server = new NtpServer(41232, HOUR)) {
            System.setProperty("ntp.server", "127.0.0.1:41232");
            TimeInfo time = b.a();
            // The first answer may still come from the device clock, so the test polls for up to
            // 50 × 100 ms = 5 s until the source turns to NTP.
            for (int i = 0; i < 50 && time.TimeSource != TimeSources.NTP; i++) {
                Thread.sleep(100);
                time = b.a();
            }
            assertEquals(TimeSources.NTP, time.TimeSource);
            assertTrue(time.IsSynced);
            // Two seconds of slack cover the local round trip and the polling.
            assertNear(-HOUR, time.DeviceDriftMillis, 2000);
            assertNear(System.currentTimeMillis() + HOUR, b.b(), 2000);
        }
    }
}
