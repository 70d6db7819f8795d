package unnamed;

import com.moat.analytics.mobile.aer.MoatAdEvent;
import com.moat.analytics.mobile.aer.MoatAdEventType;

import org.json.JSONObject;

/**
 * Tracker for playback of video content in an app.
 */
abstract class VideoTracker<PlayerOrIMAAd> extends BaseTracker<PlayerOrIMAAd> {

    /**
     * Integer.MIN_VALUE marks "not yet measured" for the playhead fields and duration.
     */
    protected int maxPlayhead = Integer.MIN_VALUE;
    protected int duration = Integer.MIN_VALUE;
    protected int lastPlayhead = Integer.MIN_VALUE;
    /**
     * NaN means no volume sample yet, so the first poll cannot report a volume change.
     */
    protected double lastVolume = Double.NaN;

    private int failureCount = 0;

    protected com.moat.analytics.mobile.aer.k state = com.moat.analytics.mobile.aer.k.UNINITIALIZED;

    public VideoTracker(final String pluginName, final EventDispatcher dispatcher, final PlayerListener playerListener) {
        super(pluginName, dispatcher, playerListener);
    }

    @Override
    protected JSONObject prepareEvent(MoatAdEvent event) {

        Integer adPlayhead;
        // When the caller gives no playhead, the current one is read, falling back to the last
        // polled value if reading throws; the result is written back into the event.
        if (!event.adPlayhead.equals(MoatAdEvent.TIME_UNAVAILABLE))
            adPlayhead = event.adPlayhead;
        else {
            try {
                adPlayhead = getPlayhead();
            } catch (Exception e) {
                adPlayhead = lastPlayhead;
            }
            event.adPlayhead = adPlayhead;
        }

        // A completion is only reported if both playhead and duration are known and isCompleted
        // accepts them; otherwise it is turned into a stop event.
        if (event.eventType == MoatAdEventType.AD_EVT_COMPLETE)
            if (adPlayhead == Integer.MIN_VALUE || duration == Integer.MIN_VALUE || !isCompleted(adPlayhead, duration)) {
                state = com.moat.analytics.mobile.aer.k.STOPPED;
                event.eventType = MoatAdEventType.AD_EVT_STOPPED;
            } else {
                state = com.moat.analytics.mobile.aer.k.COMPLETED;
            }

        return super.prepareEvent(event);
    }


    protected abstract boolean isPlaying();
    protected abstract Integer getPlayhead();
    protected abstract Integer getDuration();


    @Override
    protected void startPolling() {
        super.startPolling();
        PollTask updateTask = new PollTask(VideoTracker.this);
        // Polling starts 200 ms after the tracker starts, then repeats at that interval through
        // PollTask.
        handler.postDelayed(updateTask, 200);
    }

    /**
     * Measure the state of the player and send events as necessary.
     * Measurement includes playhead, duration, volume, play/pause.
     * @return False if the player is gone, tracking has stopped, or measuring
     *         has failed more than five times in a row; true otherwise.
     *         <br/>
     */
    protected boolean pollPlayback() {
        if ( (playerRef.get() == null) || isTrackingStopped() ) {
            return false;
        }

        try {
            final int playhead = getPlayhead();
            lastPlayhead = playhead;
            // A zero playhead ends this poll early, before duration, volume or state are read, so
            // nothing changes until playback has moved.
            if (playhead == 0) return true;
            final int duration = getDuration();
            boolean isPlaying = isPlaying();

            // CHECK QUARTILE
            // floor is used to get the 0-index for the quartile array.
            final double q = 1.0 * duration / 4;

            // GET VOLUME
            final double volume = getVolume();

            // FIND EVENT TYPE
            MoatAdEventType event = null;
            if (playhead > maxPlayhead) maxPlayhead = playhead;
            // The duration is recorded only from the first successful poll and is then kept.
            if ((this.duration==Integer.MIN_VALUE)) this.duration = duration;
            if (isPlaying) {
                if (state == com.moat.analytics.mobile.aer.k.UNINITIALIZED) {
                    event = MoatAdEventType.AD_EVT_START;
                    state = com.moat.analytics.mobile.aer.k.PLAYING;
                } else if (state == com.moat.analytics.mobile.aer.k.PAUSED) {
                    event = MoatAdEventType.AD_EVT_PLAYING;
                    state = com.moat.analytics.mobile.aer.k.PLAYING;
                } else {
                    // Example: duration 1000 gives q 250; playhead 600 gives floor(2.4) - 1 = 1,
                    // the second quartile event. Index -1 is before the first quarter and 3 or
                    // more is past the third, and neither fires here.
                    final int quartile = (int) Math.floor(playhead / q) - 1;
                    // Index 3 would mean the end of playback and is never fired from polling.
                    if (quartile>-1 && quartile<3) {
                        event = quartileEvents[quartile];
                        // quartile events are fired only once
                        // at the time that the playhead reaches that quartile.
                        if (!firedQuartiles.containsKey(event)) {
                            firedQuartiles.put(event, 1);
                        } else {
                            event = null;
                        }
                    }
                }
            } else {
                if (state != com.moat.analytics.mobile.aer.k.PAUSED) {
                    event = MoatAdEventType.AD_EVT_PAUSED;
                    state = com.moat.analytics.mobile.aer.k.PAUSED;
                }
            }

            // IF NO TYPE, CHECK FOR VOLUME
            // Only a change in volume greater than 0.05 counts.
            boolean eventFired = event != null;
            // A volume change is reported only when no play, pause or quartile event fired in the
            // same poll.
            if (!eventFired && !Double.isNaN(lastVolume) && Math.abs(lastVolume-volume)>0.05) {
                event = MoatAdEventType.AD_EVT_VOLUME_CHANGE;
                eventFired = true;
            }

            // DISPATCH EVENT (maybe)
            if (eventFired) {
                dispatchEvent(new MoatAdEvent(event,playhead,volume));
            }

            // STORE STATUS FOR NEXT CHECK
            lastVolume = volume;
            failureCount = 0;
            return true;

        } catch (Exception e) {
            // Each failure counts; polling is kept alive for the first five consecutive failures
            // (0 through 4) and stopped on the sixth. A success resets the count.
            return failureCount++ < 5;
        }
    }


}
