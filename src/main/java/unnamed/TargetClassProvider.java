package unnamed;

/**
 * Supplies the interface class that CallReplayHandler's proxy implements.
 */
interface TargetClassProvider<T> {
    Class<T> getTargetClass();
}
