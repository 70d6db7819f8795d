// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// The callback that a URL-loading handler reports its errors to; unnamed only passes it on.
package com.moat.analytics.mobile.aer;

public interface m {
}
