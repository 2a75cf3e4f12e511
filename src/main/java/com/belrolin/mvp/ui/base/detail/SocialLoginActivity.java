/*
 * Base activity that runs Google and Facebook sign-in and turns their results into a call to
 * showSocialUser. Each start method creates a fresh helper and stores it in a field.
 * onActivityResult later uses those fields to route the returned result: Google by request code
 * 2783, Facebook through its CallbackManager. A start method must therefore run before its result
 * comes back, or that branch is skipped.
 */
package com.belrolin.mvp.ui.base.detail;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.belrolin.mvp.ui.base.BaseActivity;
import com.belrolin.mvp.util.social.SocialUser;
import com.belrolin.mvp.util.social.SocialUserCallback;
import com.belrolin.mvp.util.social.facebook.FacebookLoginCallback;
import com.belrolin.mvp.util.social.facebook.FacebookLoginManager;
import com.belrolin.mvp.util.social.google.GoogleSignInHelper;

/**
 * Also acts as the SocialUserCallback, so the helpers built with this activity can report a
 * signed-in user back here.
 */
public abstract class SocialLoginActivity extends BaseActivity implements SocialLoginView,
        SocialUserCallback {

    private GoogleSignInHelper googleLoginManager;
    private FacebookLoginManager facebookLoginManager;

    @Override
    public final void startGoogleLogin() {
        // Replaced on every call, so onActivityResult always uses the helper from the latest
        // attempt.
        googleLoginManager = new GoogleSignInHelper(this, this);
        GoogleSignInClient client = GoogleSignIn.getClient(googleLoginManager.activity, GoogleSignInHelper.getSignInOptions());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(googleLoginManager.activity);
        if (account == null) {
            // no signed-in account yet: launch the sign-in screen
            Intent intent = client.getSignInIntent();
            googleLoginManager.activity.startActivityForResult(intent, 2783);
            return;
        }
        // An account that is already signed in is handed over at once, with no sign-in screen and
        // no activity result.
        googleLoginManager.handleGoogleAccount(account);
    }

    @Override
    public final void startFacebookLogin() {
        // Set before the login is launched, so onActivityResult finds a non-null manager when the
        // result returns.
        facebookLoginManager = new FacebookLoginManager(this);

        // log out of any existing session first
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        // When the helper holds no activity, the login is launched from its fragment instead.
        if (facebookLoginManager.activity != null) {
            LoginManager.getInstance().logInWithReadPermissions(facebookLoginManager.activity, FacebookLoginManager.PERMISSIONS);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(facebookLoginManager.fragment, FacebookLoginManager.PERMISSIONS);
        }

        // register the login result callback
        facebookLoginManager.callbackManager = CallbackManager.Factory.create();
        // The callback is registered after the login screen is launched. The result only arrives
        // later, through onActivityResult, keyed by the login request code.
        LoginManager.getInstance().registerCallback(facebookLoginManager.callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Receives the user either provider signed in.
     */
    public abstract void showSocialUser(SocialUser user);

    @Override
    public void onSuccess(SocialUser user) {
        // Forwards the user to the subclass hook, which is the same path for both providers.
        showSocialUser(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(" request code: ", requestCode + " result code: " + resultCode);

        // google login callback
        if (googleLoginManager != null) {
            Log.e(" inside google login manager: ", "requestCode: " + requestCode + " resultCode: " + resultCode);
            // Must match the request code passed to startActivityForResult in startGoogleLogin;
            // this branch ignores any other code.
            if (requestCode == 2783) {
                // Only a successful result carrying an account gives a task with it. Any other
                // case, including no data, ends in the catch below.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // On failure getResult throws ApiException, which is only logged, so
                    // showSocialUser is not called.
                    googleLoginManager.handleGoogleAccount(task.getResult(ApiException.class));
                } catch (ApiException exception) {
                    Log.e(GoogleSignInHelper.TAG, "signInResult:failed code=" + exception.getStatusCode());
                    Log.e(GoogleSignInHelper.TAG, "signInResult:failed because of=" + exception.getMessage());
                }
            }
        }

        // facebook login callback
        if (facebookLoginManager != null) {
            // Every result is offered to Facebook's CallbackManager, whatever its request code, so
            // a result meant for Google passes through both branches when both helpers exist.
            facebookLoginManager.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
