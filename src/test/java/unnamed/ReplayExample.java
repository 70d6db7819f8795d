package unnamed;

import com.moat.analytics.mobile.aer.WebAdTracker;
import com.moat.analytics.mobile.aer.am;
import com.moat.analytics.mobile.aer.an;
import com.moat.analytics.mobile.aer.base.functional.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's main use: a CallReplayHandler proxy for WebAdTracker. Calls made while the session is OFF
 * are kept, and reach the real tracker once the session turns ON. See the README for the command.
 */
public class ReplayExample {
    public static void main(String[] args) {
        final List<am> listeners = new ArrayList<>();
        final an[] state = {an.OFF};
        TrackerSession session = new TrackerSession() {
            public an getState() {
                return state[0];
            }

            public void addListener(am listener) {
                listeners.add(listener);
            }
        };
        final WebAdTracker real = new WebAdTracker() {
            public void track() {
                System.out.println("  the real tracker tracks");
            }
        };
        WebAdTracker tracker = CallReplayHandler.create(session, () -> a.a(real), new WebAdTrackerClassProvider());

        System.out.println("Session OFF: track() twice on " + tracker);
        tracker.track();
        tracker.track();
        System.out.println("Session turns ON:");
        state[0] = an.ON;
        for (am listener : listeners) {
            listener.a();
        }
        System.out.println("Session ON: track() once more:");
        tracker.track();
    }
}
