// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
package com.moat.analytics.mobile.aer;

public enum MoatAdEventType {
    AD_EVT_START,
    AD_EVT_FIRST_QUARTILE,
    AD_EVT_MID_POINT,
    AD_EVT_THIRD_QUARTILE,
    AD_EVT_COMPLETE,
    AD_EVT_PAUSED,
    AD_EVT_PLAYING,
    AD_EVT_STOPPED,
    AD_EVT_VOLUME_CHANGE
}
