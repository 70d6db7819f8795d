// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// The state of a tracker session.
package com.moat.analytics.mobile.aer;

public enum an {
    OFF,
    ON
}
