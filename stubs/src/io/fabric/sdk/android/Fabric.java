// Stand-in for the unserved Fabric kit registry (io.fabric.sdk.android.Fabric).
package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

/** The kit registry; holds the executor kits initialize on. */
public class Fabric {
    private final ExecutorService executorService;

    public Fabric(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
