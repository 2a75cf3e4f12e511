// Stand-in for the unserved Fabric kit registry (io.fabric.sdk.android.Fabric, obfuscated io.a.a.a.c).
package io.a.a.a;

import java.util.concurrent.ExecutorService;

/** The kit registry; holds the executor kits initialize on. */
public class c_2 {
    public final ExecutorService c;

    public c_2(ExecutorService executor) {
        this.c = executor;
    }
}
