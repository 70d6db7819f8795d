// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// Error reporting: a(e) logs the exception and lets the caller go on.
package com.moat.analytics.mobile.aer.base.exception;

import android.util.Log;

public final class a {
    private a() {
    }

    public static void a(Exception e) {
        Log.w("AdMeasurement", "Reported and ignored", e);
    }
}
