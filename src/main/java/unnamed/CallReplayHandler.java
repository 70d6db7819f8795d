package unnamed;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An {@link InvocationHandler} that records method calls made on the proxy while no real object is available,
 * then replays the recorded calls on the real object once it has been obtained from the {@link TargetProvider}.
 *
 * <ul><h3>Dispatch rules.</h3><li>getClass and toString report the target class
 * <li>If resolution has been attempted and there is no real object, recorded calls are dropped and a default is returned
 * <li>While the tracker is ON, recorded calls are replayed and the call is delegated to the real object
 * <li>While the tracker is OFF, the call is recorded: the first five calls are kept, after that only the latest ten
 * <li>The default is true for methods returning boolean, zero for other primitives and null otherwise
 * </ul>
 *
 * @param <T> the type of object being replaced
 */

class CallReplayHandler<T> implements
        InvocationHandler {
    /**
     * Shared empty argument array used when a recorded call was made with null args, so replay
     * always builds an array of the right length.
     */
    static final Object[] EMPTY_ARGS = new Object[0];
    private final TrackerSession tracker;
    private final TargetProvider<T> targetFactory;
    private final TargetClassProvider<T> classProvider;
    /**
     * Holds at most five calls, the earliest ones recorded while the tracker was OFF.
     */
    private final LinkedList /* ~<RecordedCall> */ pendingCalls;
    /**
     * Holds at most ten calls; once full, the oldest is dropped before each new one is added.
     */
    private final LinkedList /* ~<RecordedCall> */ overflowCalls;
    /**
     * Set once the first attempt to obtain the real object has been made, whether or not it
     * succeeded; read by the ticker as its done flag.
     */
    boolean targetResolved;
    private T target;

    CallReplayHandler(TrackerSession tracker, TargetProvider<T> targetFactory, TargetClassProvider<T> classProvider) {
        super();

        com.moat.analytics.mobile.aer.base.asserts.a.a(tracker);
        com.moat.analytics.mobile.aer.base.asserts.a.a(targetFactory);
        com.moat.analytics.mobile.aer.base.asserts.a.a(classProvider);

        this.tracker = tracker;
        this.targetFactory = targetFactory;
        this.classProvider = classProvider;

        // Registering the ticker lets the tracker trigger a replay without any call on the proxy.
        tracker.addListener(new ReplayTicker(this));

        pendingCalls = new LinkedList<>();    // the first recorded calls
        overflowCalls = new LinkedList<>();   // the most recent calls once pendingCalls is full
    }

    /**
     * Returning true for boolean methods lets callers that test a boolean result carry on as if
     * the call succeeded; other primitives get their zero, so unboxing the result never fails; any
     * failure reading the return type is reported and null is returned.
     */
    private Object defaultValue(Method method) {
        try {
            if (Boolean.TYPE.equals(method.getReturnType())) {
                return true;
            } else if (method.getReturnType().isPrimitive() && !Void.TYPE.equals(method.getReturnType())) {
                return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
            }
        } catch (Exception e) {
            com.moat.analytics.mobile.aer.base.exception.a.a(e);
        }
        return null;
    }

    /**
     * Handle a call on the proxy: {@link Object} methods are answered here, other calls are delegated to the
     * real object, recorded or answered with a default.
     */

    private Object dispatch(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Object methods never reach the real object, so the proxy stays usable before it exists.
        if (Object.class.equals(method.getDeclaringClass())) {
            String methodName = method.getName();
            Class<T> targetClass = classProvider.getTargetClass();
            if ("getClass".equals(methodName)) {
                return targetClass;
            } else if ("toString".equals(methodName)) {
                // Invoking on the handler yields its own toString, then the handler's class name
                // is swapped for the target's, e.g. "unnamed.CallReplayHandler@1a2b" becomes
                // "<target class name>@1a2b".
                String handlerText = "" + method.invoke(this, args);
                String us = CallReplayHandler.class.getName();
                String them = targetClass.getName();
                return handlerText.replace(us, them);
            } else {
                return method.invoke(this, args);
            }
        } else if (targetResolved && null == target) {
            clearPending();
            return defaultValue(method);
        } else {

            if (tracker.getState() == com.moat.analytics.mobile.aer.an.ON) {
                // Resolves the real object if not yet attempted and runs queued calls first, so
                // they reach it in recorded order before the current call.
                replayPending();

                if (null != target) {
                    return method.invoke(target, args);
                }
            }

            // Only recorded while OFF and while a real object may still appear; in any other state
            // the call is answered with the default and lost.
            if (tracker.getState() == com.moat.analytics.mobile.aer.an.OFF && (!targetResolved || null != target)) {
                recordCall(method, args);
            }

            return defaultValue(method);
        }
    }

    /**
     * Build a {@link InvocationHandler} proxy.
     *
     * @param tracker         a {@link TrackerSession}.
     * @param targetFactory   a {@link TargetProvider}.
     * @param classProvider the type token factory
     * @param <T>             the type of {@link Object} represented by the {@link InvocationHandler}.
     * @return a new instance of {@link T}.
     */

    static <T> T create(TrackerSession tracker, TargetProvider<T> targetFactory, TargetClassProvider<T> classProvider) {
        // The proxy is defined in the target class's loader and implements only that one type, so
        // the target class must be an interface.
        Class<T> targetClass = classProvider.getTargetClass();
        ClassLoader classLoader = targetClass.getClassLoader();
        @SuppressWarnings(value = "unchecked")
        CallReplayHandler<T> proxyHandler = new CallReplayHandler<T>(tracker, targetFactory, classProvider);

        return (T) Proxy.newProxyInstance(classLoader, new Class[]{targetClass}, proxyHandler);
    }

    /**
     * Called from both the proxy and the ticker; resolution is tried at most once, and a throwing
     * provider leaves the target null for good.
     */
    final void replayPending() {
        if (!targetResolved) {
            try {
                target = targetFactory.provideTarget().c(null);
            } catch (Exception e) {
                // noop.
            }

            targetResolved = true;
        }

        if (null != target) {
            // Queues are drained early calls first, then the most recent ones, matching recording
            // order.
            List<LinkedList> queues = new LinkedList<>();
            queues.add(pendingCalls);
            queues.add(overflowCalls);

            for (LinkedList queue : queues) {
                @SuppressWarnings("unchecked")
                Iterator<RecordedCall> i = (Iterator<RecordedCall>) queue.iterator();

                while (i.hasNext()) {
                    RecordedCall next = i.next();

                    try {
                        // Arguments are held weakly, so any that were collected since recording
                        // are passed as null.
                        Object[] newArgRefs = new Object[next.argRefs.length];
                        int i2 = 0;

                        for (WeakReference wArg : next.argRefs) {
                            newArgRefs[i2++] = wArg.get();
                        }

                        // A failing replayed call is ignored so the remaining calls still run;
                        // each queue is emptied after its pass.
                        next.method.invoke(target, newArgRefs);
                    } catch (Exception e) {
                        // noop.
                    }
                }

                queue.clear();
            }
        }
    }

    private void recordCall(Method method, Object[] args) {
        // Example: calls 1–5 go to pendingCalls; of calls 6–20 only 11–20 are kept in
        // overflowCalls.
        if (pendingCalls.size() < 5) {
            pendingCalls.add(new RecordedCall(this, method, args));
        } else {
            if (overflowCalls.size() >= 10) {
                overflowCalls.removeFirst();
            }

            overflowCalls.add(new RecordedCall(this, method, args));
        }
    }

    private void clearPending() {
        pendingCalls.clear();
        overflowCalls.clear();
    }

    @Override
    public Object invoke(Object p, Method method, Object[] args) {
        try {
            return dispatch(method, args);
        } catch (Exception e) {
            com.moat.analytics.mobile.aer.base.exception.a.a(e);
        }

        return defaultValue(method);
    }
}
