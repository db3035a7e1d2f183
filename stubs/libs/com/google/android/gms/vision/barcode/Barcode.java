// Stand-in for Google Play services' Barcode (vision), which no registry here serves: only the
// field the app reads.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String displayValue;
}
