package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.moat.analytics.mobile.aer.MoatAdEvent;
import com.moat.analytics.mobile.aer.MoatAdEventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one player: the library's caller starts it with {@link #trackPlayer}, its subclass measures the
 * player, and each event goes out as JSON through the bridge. Stopping posts a {@link ShutdownRunnable}.
 *
 * @param <T> the player type.
 */
abstract class BaseTracker<T> {
    protected final MoatAdEventType[] quartileEvents = {MoatAdEventType.AD_EVT_FIRST_QUARTILE,
            MoatAdEventType.AD_EVT_MID_POINT, MoatAdEventType.AD_EVT_THIRD_QUARTILE};
    protected final Map<MoatAdEventType, Integer> firedQuartiles = new HashMap<>();

    /**
     * Main-thread handler, so ShutdownRunnable always runs on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so the tracker does not keep the player alive. It starts empty, meaning no player yet.
     */
    WeakReference<T> playerRef = new WeakReference<>(null);
    EventDispatcher bridge;

    private final String pluginName;
    private final PlayerListener playerListener;
    private boolean trackingStopped = false;

    BaseTracker(String pluginName, EventDispatcher dispatcher, PlayerListener playerListener) {
        com.moat.analytics.mobile.aer.base.asserts.a.a(pluginName);
        com.moat.analytics.mobile.aer.base.asserts.a.a(dispatcher);
        this.pluginName = pluginName;
        this.bridge = dispatcher;
        this.playerListener = playerListener;
    }

    /**
     * Starts tracking the player; false when it is null, or when this tracker already has a player or
     * has stopped.
     */
    public boolean trackPlayer(T player) {
        // A player that was garbage-collected empties playerRef, so a new one can then be tracked
        // unless tracking has stopped.
        if (player == null || playerRef.get() != null || trackingStopped) {
            return false;
        }
        playerRef = new WeakReference<>(player);
        startPolling();
        return true;
    }

    protected void startPolling() {
        log("Tracking started.");
    }

    protected abstract Double getVolume();

    /** A playhead at or past the duration counts as played to the end. */
    protected boolean isCompleted(Integer playhead, Integer duration) {
        // Unboxing: a null playhead or duration throws NullPointerException.
        return playhead >= duration;
    }

    boolean isTrackingStopped() {
        return trackingStopped;
    }

    void stopTracking() {
        // Runs once; later calls post nothing.
        if (!trackingStopped) {
            trackingStopped = true;
            handler.post(new ShutdownRunnable(this));
        }
    }

    protected JSONObject prepareEvent(MoatAdEvent event) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", event.eventType.name());
            json.put("adPlayhead", event.adPlayhead);
            json.put("adVolume", event.adVolume);
            json.put("plugin", pluginName);
        } catch (JSONException e) {
            // The object is still returned, with whatever fields were put before the error.
            com.moat.analytics.mobile.aer.base.exception.a.a(e);
        }
        return json;
    }

    void dispatchEvent(MoatAdEvent event) {
        JSONObject json = prepareEvent(event);
        // Bridge first, then the listener. With no bridge, the listener is still told.
        if (bridge != null) {
            bridge.dispatch(json);
        }
        if (playerListener != null) {
            playerListener.onPlayerEvent(event.eventType);
        }
    }

    void log(String message) {
        Log.d("BaseTracker", pluginName + ": " + message);
    }
}
