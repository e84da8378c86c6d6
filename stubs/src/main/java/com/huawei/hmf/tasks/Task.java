// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks): a result that arrives later. Listeners
// run on the main thread, once the result or the failure is set (at once if it already is).
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            TResult r = result;
            main.post(() -> listener.onSuccess(r));
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            Exception e = exception;
            main.post(() -> listener.onFailure(e));
        }
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Sets the result; for the stand-ins that produce tasks. */
    public synchronized void setResult(TResult r) {
        if (complete) return;
        complete = true;
        result = r;
        for (OnSuccessListener<TResult> l : successListeners) main.post(() -> l.onSuccess(r));
        successListeners.clear();
        failureListeners.clear();
    }

    /** Sets the failure; for the stand-ins that produce tasks. */
    public synchronized void setException(Exception e) {
        if (complete) return;
        complete = true;
        exception = e;
        for (OnFailureListener l : failureListeners) main.post(() -> l.onFailure(e));
        successListeners.clear();
        failureListeners.clear();
    }
}
