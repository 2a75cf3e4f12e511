/*
 * Tests ProfileActivity with a user saved through DataManager before each test, whose token comes
 * from signing in p1 on the TestServer. Helpers open the screen, read text from it or from a
 * dialog, and pop the next started intent while checking its class and its task flags. tearDown
 * clears AppCompat's static list of activity delegates, restores the follow-system night mode and
 * resets App's from-profile flag. That way a night-mode switch in one test does not reach the
 * activities or state of another.
 */
package com.belrolin.mvp.ui.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatDelegate;

import com.belrolin.mvp.App;
import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.model.LoginData;
import com.belrolin.mvp.data.paper.*;
import com.belrolin.mvp.data.preferences.TokenStore;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.ui.signup.SignUpActivity;
import com.kiki.android.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * started compares only these two bits, so passing 0 asserts that neither flag is set.
     */
    static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        user("+91 9876500099");
    }

    @After
    public void tearDown() throws Exception {
        forgetActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        App.setFromProfile(false);
    }

    // Else a night-mode change recreates, in a loop, activities earlier tests left.
    static void forgetActivities() throws Exception {
        // The list is a private static field, so it is read by reflection with a null instance.
        Field f = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        f.setAccessible(true);
        ((Collection<?>) f.get(null)).clear();
    }

    static void user(String contact) throws Exception {
        DataManager.saveLoginData(new LoginData(contact, "Ann Lee", "", "ann@example.com", false, TestServer.signIn("p1")));
    }

    static Activity open(Intent i) {
        return Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
    }

    static Activity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    static String text(Object o, int id) {
        return ((TextView) (o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((Activity) o).findViewById(id))).getText().toString();
    }

    static Intent started(Activity a, Class<?> c, int flags) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Masking with NEW_CLEAR ignores any other flags the intent carries.
        assertEquals(flags, i.getFlags() & NEW_CLEAR);
        return i;
    }

    @Test
    public void showsUserHidingBlankContactAndLogsOutOnlyAfterYes() throws Exception {
        Activity a = open();
        assertEquals("Ann Lee", text(a, R.id.tvUserName));
        assertEquals("ann@example.com", text(a, R.id.tvUserEmail));
        assertEquals("+91 9876500099", text(a, R.id.tvUserContact));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvUserContact).getVisibility());
        // Choosing No only closes the dialog: the token stays and nothing is started.
        a.findViewById(R.id.tvLogOut).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Log out", text(d, R.id.tvTitle));
        assertEquals("Are you sure you want to log out?", text(d, R.id.tvMessage));
        assertEquals("Yes", text(d, R.id.btnPositive));
        assertEquals("No", text(d, R.id.btnNegative));
        assertEquals(View.GONE, d.findViewById(R.id.tvImageDelete).getVisibility());
        d.findViewById(R.id.btnNegative).performClick();
        assertFalse(d.isShowing());
        assertNotNull(TokenStore.getAccessToken());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.tvLogOut).performClick();
        // Choosing Yes clears the token and starts SignUpActivity on a new, cleared task.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertNull(TokenStore.getAccessToken());
        started(a, SignUpActivity.class, NEW_CLEAR);
        open(); // with no user details stored
        // A contact of one space counts as blank, so the contact line is hidden.
        user(" ");
        assertEquals(View.GONE, open().findViewById(R.id.tvUserContact).getVisibility());
    }

    @Test
    public void bookmarksLinkSwitchesBookModeBothWays() {
        Activity a = open();
        assertEquals("My Bookmarks", text(a, R.id.tvViewMyBookMarks));
        // The link turns book mode on and opens MainActivity with FROMBOOKMARKS true on a new,
        // cleared task.
        a.findViewById(R.id.tvViewMyBookMarks).performClick();
        assertTrue(started(a, MainActivity.class, NEW_CLEAR).getBooleanExtra("FROMBOOKMARKS", false));
        assertTrue(PaperStorage.isBookMode());
        a = open();
        // Once book mode is on, the same link reads "Go to Feed" and undoes both the extra and the
        // mode.
        assertEquals("Go to Feed", text(a, R.id.tvViewMyBookMarks));
        a.findViewById(R.id.tvViewMyBookMarks).performClick();
        assertFalse(started(a, MainActivity.class, NEW_CLEAR).getBooleanExtra("FROMBOOKMARKS", true));
        assertFalse(PaperStorage.isBookMode());
    }

    @Test
    public void backReopensFeedOnlyAfterNightModeSwitch() throws Exception {
        Activity a = open();
        // Without a night-mode switch, the back icon just finishes and starts nothing.
        a.findViewById(R.id.ivToolbarImage).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        a = open();
        forgetActivities();
        // The switch stores dark mode, sets the default to MODE_NIGHT_YES, finishes, and restarts
        // ProfileActivity without task flags.
        a.findViewById(R.id.swNightMode).performClick();
        assertTrue(PaperStorage.isDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(a.isFinishing());
        Activity dark = open(started(a, ProfileActivity.class, 0));
        // The restarted screen uses the dark theme and shows the switch checked.
        assertEquals(R.style.FeedActivityThemeDark, (int) shadowOf(dark).callGetThemeResId());
        assertTrue(((Checkable) dark.findViewById(R.id.swNightMode)).isChecked());
        // After the switch, back opens MainActivity on a new, cleared task, and App's from-profile
        // flag is false again.
        dark.findViewById(R.id.ivToolbarImage).performClick();
        assertTrue(dark.isFinishing());
        started(dark, MainActivity.class, NEW_CLEAR);
        assertFalse(App.isFromProfile());
    }
}
