// Stand-in for the StartApp SDK's time record, which no registry here serves: the fields f.b fills.
package com.startapp.networkTest.data;

import com.startapp.networkTest.enums.TimeSources;

public class TimeInfo {
    public boolean IsSynced;
    public TimeSources TimeSource;
    public long MillisSinceLastSync;
    public long DeviceDriftMillis;
    public long TimestampMillis;
    public String TimestampTableau;
    public String TimestampDateTime;
    public float TimestampOffset;
    public int year, month, day, hour, minute, second, millisecond;
}
