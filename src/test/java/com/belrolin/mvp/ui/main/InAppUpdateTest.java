/*
 * Checks MainActivity's in-app update flow, with Play Core's FakeAppUpdateManager put in through
 * InAppUpdateManager.setStore. Each pass opens the feed, lets the fake store offer an update,
 * accepts it and completes the download. It then expects a snackbar whose RESTART action starts
 * the install. The second pass completes the download while the activity is stopped. The store is
 * set back to null after each test, so no fake update leaks into later tests.
 */
package com.belrolin.mvp.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.belrolin.mvp.TestServer;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.kiki.android.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        InAppUpdateManager.setStore(null);
    }

    /**
     * Idling the main looper for 30 simulated seconds lets the work posted during setup run before
     * anything is asserted.
     */
    private static ActivityController<MainActivity> openAndWait() {
        ActivityController<MainActivity> feed = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return feed;
    }

    @Test
    public void downloadedUpdateShowsRestartWhichCompletesIt() {
        // With no store set, no update snackbar appears.
        assertNull(openAndWait().get().findViewById(R.id.snackbar_text));

        // With away false, the download completes in the foreground. With away true, it completes
        // while the activity is stopped, so the snackbar must wait until restart and resume.
        for (boolean away : new boolean[] {false, true}) {
            FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
            store.setUpdateAvailable(2);
            InAppUpdateManager.setStore(store);
            ActivityController<MainActivity> feed = openAndWait();
            // The decor view is taken before any stop, so the same window is searched after the
            // restart.
            View decor = feed.get().getWindow().getDecorView();
            assertTrue(store.isConfirmationDialogVisible());
            store.userAcceptsUpdate();
            store.downloadStarts();
            if (away) {
                feed.pause().stop();
            }
            store.downloadCompletes();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            if (away) {
                assertNull(decor.findViewById(R.id.snackbar_text));
                feed.restart().resume();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            }
            assertEquals("An update has just been downloaded.",
                    ((TextView) decor.findViewById(R.id.snackbar_text)).getText().toString());
            TextView action = decor.findViewById(R.id.snackbar_action);
            assertEquals("RESTART", action.getText().toString());
            // The action must complete the update, which the fake reports as its install splash
            // screen being visible.
            action.performClick();
            assertTrue(store.isInstallSplashScreenVisible());
        }
    }
}
