// Stand-in for the unserved Fabric kit initialization task (obfuscated io.a.a.a.h).
package io.a.a.a;

import java.util.concurrent.Executor;

/** Runs a kit's doInBackground on an executor and reports to its initialization callback. */
public class h<Result> {
    private final Kit<Result> kit;

    h(Kit<Result> kit) {
        this.kit = kit;
    }

    /** Runs the initialization on executor; params are ignored. */
    public final void a(Executor executor, Void... params) {
        executor.execute(() -> {
            if (!kit.shouldInitialize()) {
                return;
            }
            Result result;
            try {
                result = kit.doInBackground();
            } catch (Exception e) {
                f<Result> callback = kit.initializationCallback;
                if (callback != null) {
                    callback.a(e);
                }
                return;
            }
            f<Result> callback = kit.initializationCallback;
            if (callback != null) {
                callback.a(result);
            }
        });
    }
}
