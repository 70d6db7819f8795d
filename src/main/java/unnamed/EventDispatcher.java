package unnamed;

import org.json.JSONObject;

/**
 * The bridge a tracker sends its events through; destroyed when tracking shuts down.
 */
interface EventDispatcher {
    /**
     * Receives each event as BaseTracker.prepareEvent builds it.
     */
    void dispatch(JSONObject event);

    void destroy();
}
