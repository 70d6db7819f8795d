// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// The outcome of a lookup.
package com.moat.analytics.mobile.aer;

public enum bf {
    OKAY,
    FAIL
}
