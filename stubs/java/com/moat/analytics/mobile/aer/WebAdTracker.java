// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// Tracks an ad shown in a WebView.
package com.moat.analytics.mobile.aer;

public interface WebAdTracker {
    void track();
}
