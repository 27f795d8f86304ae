/*
 * Queues review requests until the service is bound. The first queued request starts bindService,
 * later ones wait in pending, and onServiceConnected runs them in order against the interface.
 * Every method synchronizes on this object, so a request that arrives during connection either
 * joins the queue before it drains or finds the service already set.
 */
package binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.finsky.review.InAppReviewService;

import java.util.ArrayList;
import java.util.List;

import helpers.ReviewError;
import helpers.ReviewRequest;
import tasks.TaskSource;

/**
 * Binds the Play Store's review service on first use and runs the queued requests once it is connected.
 */
public class ServiceBinder implements ServiceConnection {
    private final Context context;
    private final Intent intent;
    private final List<ReviewRequest> pending = new ArrayList<>();
    private InAppReviewService service;

    public ServiceBinder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public synchronized void execute(ReviewRequest request, TaskSource source) {
        if (service != null) {
            request.run(service);
            return;
        }
        pending.add(request);
        // Binds only when the queue goes from empty to one, so several early requests cause a
        // single bind. If bindService refuses, every queued request is dropped and only this
        // caller's source gets a ReviewError.
        if (pending.size() == 1 && !context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            pending.clear();
            source.setException(new ReviewError(-100, 1));
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = InAppReviewService.asInterface(binder);
        // Runs the queued requests while holding the lock, so a concurrent execute waits until the
        // queue is cleared.
        for (ReviewRequest request : pending) {
            request.run(service);
        }
        pending.clear();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // With service cleared, the next execute queues its request and binds again.
        service = null;
    }
}
