// Stand-in for Play services' tasks API (not served here): a task completes once, from any thread, and
// each listener is then called on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    /**
     * Activity ignored; the SDK unregisters the listener once it stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        deliver(listener);
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Completes the task successfully (the role of the real library's TaskCompletionSource). */
    public void setResult(TResult result) {
        finish(null);
    }

    /** Completes the task with a failure. */
    public void setException(Exception exception) {
        finish(exception);
    }

    /**
     * Completing twice overwrites; the real library throws.
     */
    private void finish(Exception failure) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (this) {
            exception = failure;
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            deliver(listener);
        }
    }

    private void deliver(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
