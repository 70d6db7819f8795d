// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// Argument checks: a(x) refuses null.
package com.moat.analytics.mobile.aer.base.asserts;

public final class a {
    private a() {
    }

    public static void a(Object value) {
        if (value == null) {
            throw new NullPointerException("Required value was null.");
        }
    }
}
