// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// One playback event: its type, the playhead in milliseconds and the volume.
package com.moat.analytics.mobile.aer;

public class MoatAdEvent {
    public static final Integer TIME_UNAVAILABLE = Integer.MIN_VALUE;

    public MoatAdEventType eventType;
    public Integer adPlayhead;
    public final Double adVolume;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead, Double adVolume) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
        this.adVolume = adVolume;
    }
}
