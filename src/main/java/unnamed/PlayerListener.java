package unnamed;

import com.moat.analytics.mobile.aer.MoatAdEventType;

/**
 * Told of each playback event that a tracker dispatches.
 */
interface PlayerListener {
    /**
     * Called after the bridge has the event, on the thread that dispatched it.
     */
    void onPlayerEvent(MoatAdEventType type);
}
