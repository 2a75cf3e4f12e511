// Stand-in for the unserved Fabric initialization callback (obfuscated io.a.a.a.f).
package io.a.a.a;

/** Told how a kit's initialization ended. */
public interface f<Result> {
    /** Initialization succeeded with result. */
    void a(Result result);

    /** Initialization failed with e. */
    void a(Exception e);
}
