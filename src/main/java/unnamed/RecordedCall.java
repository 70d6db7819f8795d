/*
 * One call recorded by CallReplayHandler: the method plus weak references to its arguments.
 * replayPending passes any cleared reference as null.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

class RecordedCall {
    final CallReplayHandler owner;
    final WeakReference[] argRefs;
    final Method method;

    RecordedCall(CallReplayHandler owner, Method method, Object... args) {
        this.owner = owner;
        // A proxy call to a no-argument method arrives with null args; the shared empty array
        // gives zero references.
        if (null == args) {
            args = CallReplayHandler.EMPTY_ARGS;
        }

        WeakReference[] refs = new WeakReference[args.length];
        int i = 0;

        for (Object o : args) {
            refs[i++] = new WeakReference(o);
        }

        this.argRefs = refs;
        this.method = method;
    }
}
