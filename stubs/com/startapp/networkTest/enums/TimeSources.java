// Stand-in for the StartApp SDK's time sources, which no registry here serves.
package com.startapp.networkTest.enums;

public enum TimeSources {
    GPS, NTP, Device
}
