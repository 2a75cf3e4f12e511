// Stand-in for the unserved Fabric initialization callback.
package io.fabric.sdk.android;

/** Told how a kit's initialization ended. */
public interface InitializationCallback<Result> {
    /** Initialization succeeded with result. */
    void success(Result result);

    /** Initialization failed with e. */
    void failure(Exception e);
}
