/*
 * Tests how Fabric Kits are ordered by @DependsOn and how a kit initializes on the executor of the
 * Fabric it is given. The small kits under T differ only in class and annotation. Their
 * doInBackground returns the current thread's name, so the result shows where it ran.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

    abstract static class T extends Kit<String> {
        public String getIdentifier() { return getClass().getSimpleName(); }
        public String getVersion() { return "1"; }
        protected String doInBackground() { return Thread.currentThread().getName(); }
    }
    static class A extends T {}
    static class U extends T {}
    @DependsOn(A.class) static class B extends T {}
    @DependsOn(A.class) static class B2 extends B {}
    @DependsOn(B.class) static class C extends T {}

    @Test
    public void dependenciesSortFirst() {
        Kit a = new A(), u = new U(), b = new B(), b2 = new B2(), c = new C();
        List<Kit> kits = Arrays.asList(c, b, a);
        Collections.sort(kits);
        assertEquals(Arrays.asList(a, b, c), kits);
        // The expectations show three rules. A dependency on B also covers its subclass B2 (c
        // after b2). A kit with a dependency sorts after one without (b after u). Kits with no
        // dependency between them tie (a and u, b and b2).
        assertEquals(1, c.compareTo(b2));
        assertEquals(-1, b2.compareTo(c));
        assertEquals(1, b.compareTo(u));
        assertEquals(-1, u.compareTo(b));
        assertEquals(0, a.compareTo(u));
        assertEquals(0, b.compareTo(b2));
    }

    @Test
    public void pathAndInitializationOnTheKitsExecutor() throws Exception {
        A kit = new A();
        assertEquals(".Fabric" + File.separator + "A", kit.getPath());
        // A named single thread lets the result, "kit-executor", prove that doInBackground ran
        // there; the test waits up to ten seconds for the callback.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "kit-executor"));
        CompletableFuture<String> done = new CompletableFuture<>();
        kit.init(RuntimeEnvironment.getApplication(), new Fabric(executor), new InitializationCallback<String>() {
            public void success(String result) { done.complete(result); }
            public void failure(Exception e) { done.completeExceptionally(e); }
        }, new IdManager());
        kit.initialize();
        assertEquals("kit-executor", done.get(10, TimeUnit.SECONDS));
        executor.shutdown();
    }
}
