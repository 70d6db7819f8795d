/*
 * Polls a VideoTracker every 200 ms on its handler, rescheduling itself until the player is gone,
 * tracking stops or polling fails.
 */
package unnamed;

class PollTask implements Runnable {

    final VideoTracker owner;

    PollTask(final VideoTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Short-circuiting skips pollPlayback once the player is collected or tracking has
            // stopped.
            if ((owner.playerRef.get() == null) || owner.isTrackingStopped()||!owner.pollPlayback()) {
                owner.stopTracking();
            } else {
                owner.handler.postDelayed(this, 200);
            }
        } catch (Exception e) {
            owner.stopTracking();
            com.moat.analytics.mobile.aer.base.exception.a.a(e);
        }
    }

}
