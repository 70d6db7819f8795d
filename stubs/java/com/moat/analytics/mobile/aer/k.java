// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// The playback state of a tracked video.
package com.moat.analytics.mobile.aer;

public enum k {
    UNINITIALIZED,
    PLAYING,
    PAUSED,
    COMPLETED,
    STOPPED
}
