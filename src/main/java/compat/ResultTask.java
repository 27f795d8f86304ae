/*
 * Holds a result that completes once. setResult or setException marks it complete and posts every
 * waiting listener to the main looper. addOnCompleteListener stores a listener while the task is
 * pending and posts it at once if the task is already complete. Every public method synchronizes
 * on the instance, so a listener added at the same time as completion is still posted exactly
 * once.
 */
package compat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an asynchronous call: a result or an exception, handed to listeners on the main looper.
 */
public class ResultTask {

    public interface OnCompleteListener {
        void onComplete(ResultTask task);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public ResultTask(int code) {
    }

    public synchronized void setResult(Object result) {
        this.result = result;
        complete();
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        complete();
    }

    public synchronized boolean isSuccessful() {
        // A task completed with an exception is unsuccessful, and so is one that is not yet
        // complete.
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized ResultTask addOnCompleteListener(OnCompleteListener listener) {
        // A late listener still runs, but it is posted rather than called inline, so it never runs
        // on the caller's stack.
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    private void complete() {
        complete = true;
        for (OnCompleteListener listener : listeners) {
            post(listener);
        }
        // The list is cleared so that a second completion does not notify the same listeners
        // again.
        listeners.clear();
    }

    private void post(OnCompleteListener listener) {
        handler.post(() -> listener.onComplete(this));
    }
}
