package unnamed;

/**
 * The measurement session that the library's caller hands in: its state, and the listeners it drives
 * (a ReplayTicker is told to replay when the session turns ON).
 */
interface TrackerSession {
    com.moat.analytics.mobile.aer.an getState();

    void addListener(com.moat.analytics.mobile.aer.am listener);
}
