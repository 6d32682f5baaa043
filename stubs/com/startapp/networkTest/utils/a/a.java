// Stand-in for the StartApp SDK's date fields, which no registry here serves: a year, b month
// (1 to 12), c day, d hour, e minute, f second, g millisecond.
package com.startapp.networkTest.utils.a;

public class a {
    public int a, b, c, d, e, f, g;
}
