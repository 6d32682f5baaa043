/*
 * Keeps a shared corrected clock: a background task asks an NTP server for the time and stores the
 * reply with the elapsed-realtime reading taken when it was accepted. The static readers then add
 * the elapsed-realtime passed since that anchor to get the current time. A second anchor pair
 * (b_3/c_3), used only when the public flag a is set, is never written in this class and wins when
 * it is newer. a() builds a full TimeInfo and b() returns only the millis. Both get the instance
 * from c_2.b() and call d() to refresh a stale or missing sync.
 */
package com.startapp.networkTest.f;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import com.startapp.networkTest.utils.c;

import java.util.TimeZone;

public class b {

    /**
     * h is the elapsed-realtime when the last NTP reply was accepted and i is that reply's millis;
     * both stay -1 until the first success, which also sets f.
     */
    private long h = -1;
    private long i = -1;
    /**
     * b_3 is the elapsed-realtime and c_3 the wall-clock millis of the alternative anchor; they
     * are read only while a is true.
     */
    public long b_3 = -1;
    public long c_3 = -1;

    private long g;

    /**
     * True from onPreExecute to onPostExecute, both run on the main thread, so d() won't start a
     * second task meanwhile.
     */
    private boolean e = false;
    private boolean f = false;
    public boolean a = false;
    private com.startapp.networkTest.f.a j = new com.startapp.networkTest.f.a();

    private static final String d = b.class.getSimpleName();

    public b() {
        if (c_2.a.b.NTP_SYNC_ENABLED) {
            new a().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Example: with i = 1,000,000 at h = 5,000 and elapsedRealtime() now 65,000, the timestamp is
     * 1,060,000, MillisSinceLastSync is 60,000 and DeviceDriftMillis is the device clock minus
     * that; with no anchor both stay 0.
     */
    public static TimeInfo a() {
        long timestampMillis;
        String timeStampTableau, timeStampDateTime;
        float timeStampOffset;
        boolean synced;
        long millisSinceLastSync = 0;
        long deviceDriftMillis = 0;
        TimeSources timeSource;


        b ntpClock = c_2.b();

        // Before any NTP success h is -1, so any b_3 of 0 or more is newer and that anchor is
        // used.
        if (ntpClock.a && (ntpClock.b_3 > ntpClock.h)) {
            timestampMillis = ntpClock.c_3 + (SystemClock.elapsedRealtime() - ntpClock.b_3);
            deviceDriftMillis = System.currentTimeMillis() - timestampMillis;
            millisSinceLastSync = timestampMillis - ntpClock.c_3;
            timeSource = TimeSources.GPS;
            //Sync NTP every 8h / 8 * 1h
            if ((SystemClock.elapsedRealtime() - ntpClock.h) > (1000 * 60 * 60 * 8)) {
                ntpClock.d();
            }
        } else if (ntpClock.f) {
            //Sync NTP every 8h / 8 * 1h
            if ((SystemClock.elapsedRealtime() - ntpClock.h) > (1000 * 60 * 60 * 8)) {
                ntpClock.d();
            }
            timestampMillis = ntpClock.i + (SystemClock.elapsedRealtime() - ntpClock.h);
            deviceDriftMillis = System.currentTimeMillis() - timestampMillis;
            millisSinceLastSync = timestampMillis - ntpClock.i;
            timeSource = TimeSources.NTP;
        } else {
            timeSource = TimeSources.Device;
            ntpClock.d();
            timestampMillis = System.currentTimeMillis();
        }

        synced = ntpClock.f || ntpClock.a;
        timeStampTableau = c.a(timestampMillis, true);
        timeStampDateTime = c.a(timestampMillis, false);
        // Hours east of UTC at that instant, daylight saving included; 7,200,000 ms gives 2.0 and
        // half-hour zones give values like 5.5.
        timeStampOffset = (float) TimeZone.getDefault().getOffset(timestampMillis) / 1000 / 60 / 60;
        com.startapp.networkTest.utils.a.a fields = c.a(timestampMillis);

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = synced;
        timeInfo.TimeSource = timeSource;
        timeInfo.MillisSinceLastSync = millisSinceLastSync;
        timeInfo.DeviceDriftMillis = deviceDriftMillis;
        timeInfo.TimestampMillis = timestampMillis;
        timeInfo.TimestampTableau = timeStampTableau;
        timeInfo.TimestampDateTime = timeStampDateTime;
        timeInfo.TimestampOffset = timeStampOffset;

        timeInfo.year = fields.a;
        timeInfo.month = fields.b;
        timeInfo.day = fields.c;
        timeInfo.hour = fields.d;
        timeInfo.minute = fields.e;
        timeInfo.second = fields.f;
        timeInfo.millisecond = fields.g;

        return timeInfo;
    }

    public static long b() {
        long millis;
        b ntpClock = c_2.b();
        if (ntpClock.a && (ntpClock.b_3 > ntpClock.h)) {
            //If GPS was synced and GPS sync is younger than NTP use GPS Time
            millis = ntpClock.c_3 + (SystemClock.elapsedRealtime() - ntpClock.b_3);
            if ((SystemClock.elapsedRealtime() - ntpClock.h) > (1000 * 60 * 60 * 8)) {
                ntpClock.d();
            }
        } else if (ntpClock.f) {
            if ((SystemClock.elapsedRealtime() - ntpClock.h) > (1000 * 60 * 60 * 8)) {
                ntpClock.d();
            }
            millis = ntpClock.i + (SystemClock.elapsedRealtime() - ntpClock.h);
        } else {
            ntpClock.d();
            return System.currentTimeMillis();
        }
        return millis;
    }

    /**
     * g only changes on a failed query, so the 30 s wait throttles retries after failures; after a
     * success the readers' 8 h checks decide when d() is called.
     */
    private void d() {
        if (c_2.a.b.NTP_SYNC_ENABLED && !e && (SystemClock.elapsedRealtime() - g) > (30 * 1000)) {
            new a().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final class a extends AsyncTask<Void, Void, Void> {

        private a() {
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            return a();
        }

        private Void a() {
            try {
                {

                    // A true result means the value read from j.a becomes the anchor if it lies in
                    // range; a false result stores the failure time in g for the retry wait.
                    if (j.a("0.de.pool.ntp.org")) {
                        long tempMillis = j.a;
                        // Only accept NTP times inside a plausible range
                        if ((tempMillis > 1458564533202L) && (tempMillis < 3468524400000L)) {
                            // An out-of-range value leaves g alone, so d() may start another query
                            // at once.
                            h = SystemClock.elapsedRealtime();
                            i = tempMillis;
                            f = true;
                        }
                    } else {
                        g = SystemClock.elapsedRealtime();
                    }
                }
            } catch (final Exception e) {
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            e = false;

        }

        @Override
        protected final void onPreExecute() {
            e = true;
        }
    }
}
