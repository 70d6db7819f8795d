/*
 * Destroys the target's bridge and then nulls the field, so a live bridge is expected.
 */
package unnamed;

class ShutdownRunnable implements Runnable {

    final BaseTracker target;

    ShutdownRunnable(final BaseTracker target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.log("Shutting down.");

        target.bridge.destroy();
        target.bridge = null;
    }
    
}
