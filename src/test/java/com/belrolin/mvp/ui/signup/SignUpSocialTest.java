/*
 * Robolectric tests of Google and Facebook sign-up from a freshly built sign-up screen. Each test
 * taps a login icon, takes the launch started for a result, and feeds back a made-up result
 * through receiveResult. On success, signedUpUser waits for the screen to finish. It then checks
 * the MainActivity launch, the token and first-login flag stored in Paper, and that TestServer now
 * knows the account. The Facebook path also expects an email dialog with validation before sign-up
 * goes ahead.
 */
package com.belrolin.mvp.ui.signup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.model.LoginData;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.util.social.facebook.FacebookLoginManager;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginResults;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.kiki.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class SignUpSocialTest {

    /**
     * The activity is rebuilt in setUp for every test, after TestServer.start(), so each test
     * reads launch queues that belong to its own screen.
     */
    private SignUpActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /**
     * Robolectric records a launch made for a result in both its plain and its for-result queues.
     * The plain entry is dropped here so that later getNextStartedActivity calls see only launches
     * that follow the login result.
     */
    private ShadowActivity.IntentForResult tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Posting the same provider and socialId to /signUp again must report isFirstLogin false,
     * which proves the first sign-up created the account. The body is built by concatenation, so
     * both arguments must be free of quotes. The method returns what the screen stored under
     * USER_DETAILS in the USER_DATA book.
     */
    private LoginData signedUpUser(String provider, String socialId) throws Exception {
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Paper.book().read("PREF_ACCESS_TOKEN"));
        assertEquals(true, Paper.book().read("IS_FIRST_LOGIN"));
        assertTrue(TestServer.call("POST", "/signUp", null, "{\"profile\":{\"socialId\":\"" + socialId + "\"},\"provider\":\""
                + provider + "\"}").contains("\"isFirstLogin\":false"));
        return Paper.book("USER_DATA").read("USER_DETAILS");
    }

    @Test
    public void googleSignUpOpensFeed() throws Exception {
        ShadowActivity.IntentForResult started = tap(R.id.ivGoogleLogin);
        assertEquals(2783, started.requestCode);
        // The email, display name and photo URL given here are the values the stored user is later
        // expected to carry.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("signup-g", "id-token", "ann@example.com", "Ann Lee", "Ann", "Lee",
                Uri.parse("https://img.example/ann.png"), Long.MAX_VALUE, "obf", Collections.emptySet());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        LoginData user = signedUpUser("Google", "signup-g");
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("Ann Lee", user.getUserName());
        assertEquals("https://img.example/ann.png", user.getPhotoUrl());
    }

    @Test
    public void googleFailureStoresNothing() {
        ShadowActivity.IntentForResult started = tap(R.id.ivGoogleLogin);
        // Two failure shapes are delivered in turn: a cancel with no data, then RESULT_OK carrying
        // a NETWORK_ERROR status instead of an account. Neither may navigate, show a dialog,
        // finish the screen or store a token.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.NETWORK_ERROR)));
        TestServer.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertNull(Paper.book().read("PREF_ACCESS_TOKEN"));
    }

    @Test
    public void facebookAsksEmailThenSignsUp() throws Exception {
        // Registers the SDK's init provider under its authority so the Facebook SDK is initialized
        // before the login icon is tapped.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.kiki.android.FacebookInitProvider");
        ShadowActivity.IntentForResult started = tap(R.id.ivFbLogin);
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The launch is expected to use the SDK's login request code.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode);
        // The profile id equals the token's user id, signup-fb, which signedUpUser later expects
        // as the socialId. The full name, Bo Ray, is the expected stored user name.
        Profile.setCurrentProfile(new Profile("signup-fb", "Bo", null, "Ray", "Bo Ray", null));
        AccessToken token = new AccessToken("fb-token", "0000000000", "signup-fb",
                FacebookLoginManager.PERMISSIONS, null, null, null, null, null, null);
        // LoginResults.success reads the login request out of the started intent and wraps it with
        // the token in a token result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, LoginResults.success(started.intent, token));

        // Nothing delivered so far supplies an email, and the test expects a dialog asking for one
        // before any sign-up. The dialog's email field has the id etMobileNumber.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText email = dialog.findViewById(R.id.etMobileNumber);
        dialog.findViewById(R.id.btnNext).performClick();
        assertEquals(activity.getString(R.string.error_empty_email_address), email.getError().toString());
        email.setText("bo@example");
        dialog.findViewById(R.id.btnNext).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email_address), email.getError().toString());
        assertTrue(dialog.isShowing());
        email.setText("bo@example.com");
        dialog.findViewById(R.id.btnNext).performClick();
        assertFalse(dialog.isShowing());
        LoginData user = signedUpUser("Facebook", "signup-fb");
        assertEquals("bo@example.com", user.getEmail());
        assertEquals("Bo Ray", user.getUserName());
    }
}
