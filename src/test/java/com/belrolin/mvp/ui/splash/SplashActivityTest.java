/*
 * Robolectric tests of where the launcher screen leads. openedAfterSplash first checks that the
 * manifest's launch intent targets SplashActivity. It then builds the splash, advances the main
 * looper by SPLASH_MILLIS so the delayed step runs, and returns the class of the activity started.
 * The expected target depends only on whether PREF_ACCESS_TOKEN is stored in Paper's default book,
 * which is written before the splash is built.
 */
package com.belrolin.mvp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.ui.signup.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private String openedAfterSplash() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idleFor moves the paused main looper's clock forward and runs every post due within that
        // span. If nothing is started by then, the next line fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoredTokenGoesToSignUp() {
        assertEquals(SignUpActivity.class.getName(), openedAfterSplash());
    }

    @Test
    public void withStoredTokenGoesToFeed() {
        Paper.book().write("PREF_ACCESS_TOKEN", "token");
        assertEquals(MainActivity.class.getName(), openedAfterSplash());
    }

    @Test
    public void backBeforeTheDelayOpensNothing() {
        // Back is pressed and the activity is fully torn down before the delay elapses; the test
        // expects the pending step to start nothing once the clock passes SPLASH_MILLIS.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
