package unnamed;

import com.moat.analytics.mobile.aer.WebAdTracker;

import java.lang.reflect.Method;

/**
 * Tells CallReplayHandler to build its proxy for the WebAdTracker interface.
 */
class WebAdTrackerClassProvider implements TargetClassProvider<WebAdTracker> {
    private static final com.moat.analytics.mobile.aer.base.functional.a<Method> TRACK_METHOD;

    static {
        // Starts with the no-argument a() value. getMethod sees only public methods, and a missing
        // track method is reported rather than failing class initialization.
        com.moat.analytics.mobile.aer.base.functional.a<Method> trackingMethod = com.moat.analytics.mobile.aer.base.functional.a.a();

        try {
            trackingMethod = com.moat.analytics.mobile.aer.base.functional.a.a(WebAdTracker.class.getMethod("track"));
        } catch (NoSuchMethodException e) {
            com.moat.analytics.mobile.aer.base.exception.a.a(e);
        }

        TRACK_METHOD = trackingMethod;
    }

    @Override
    public Class<WebAdTracker> getTargetClass() {
        return WebAdTracker.class;
    }
}
