package unnamed;

/**
 * Supplies the real object that CallReplayHandler replays recorded calls onto.
 */
interface TargetProvider<T> {
    com.moat.analytics.mobile.aer.base.functional.a<T> provideTarget();
}
