// Stand-in for the StartApp SDK's network-test core, which no registry here serves: the shared
// clock and the NTP switch that f.b uses.
package com.startapp.networkTest;

import com.startapp.networkTest.f.b;

public class c_2 {
    static b clock;

    public static synchronized b b() {
        if (clock == null) {
            clock = new b();
        }
        return clock;
    }

    public static class a {
        public static class b {
            public static boolean NTP_SYNC_ENABLED = true;
        }
    }
}
