/*
 * Listener that CallReplayHandler registers with its tracker. a() triggers replay, c() reports
 * whether resolution has been attempted, and d() gives the creation time.
 */
package unnamed;

class ReplayTicker implements com.moat.analytics.mobile.aer.am {
    final CallReplayHandler owner;
    private long createdAt;

    ReplayTicker(CallReplayHandler owner) {
        this.owner = owner;
        createdAt = System.currentTimeMillis();    // now
    }

    @Override
    public void a() {
        owner.replayPending();
    }

    @Override
    public void b() {
        // noop.
    }

    @Override
    public boolean c() {
        return owner.targetResolved;
    }

    @Override
    public long d() {
        return createdAt;
    }
}
