// Stand-in for the unserved Fabric kit initialization task.
package io.fabric.sdk.android;

import java.util.concurrent.Executor;

/** Runs a kit's doInBackground on an executor and reports to its initialization callback. */
public class InitializationTask<Result> {
    private final Kit<Result> kit;

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    /** Runs the initialization on executor; params are ignored. */
    public final void executeOnExecutor(Executor executor, Void... params) {
        executor.execute(() -> {
            if (!kit.shouldInitialize()) {
                return;
            }
            Result result;
            try {
                result = kit.doInBackground();
            } catch (Exception e) {
                InitializationCallback<Result> callback = kit.initializationCallback;
                if (callback != null) {
                    callback.failure(e);
                }
                return;
            }
            InitializationCallback<Result> callback = kit.initializationCallback;
            if (callback != null) {
                callback.success(result);
            }
        });
    }
}
