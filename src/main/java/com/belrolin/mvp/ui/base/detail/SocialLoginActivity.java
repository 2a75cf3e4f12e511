package com.belrolin.mvp.ui.base.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;
import com.facebook.internal.Validate;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginManager$1;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.h;
import com.google.android.gms.auth.api.signin.internal.i;
import com.google.android.gms.auth.api.signin.internal.o;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.s;
import com.google.android.gms.common.internal.t;
import com.google.android.gms.f.k;
import com.belrolin.mvp.ui.base.BaseActivity;
import com.belrolin.mvp.util.social.SocialUserCallback;
import com.belrolin.mvp.util.social.facebook.FacebookLoginManager;
import com.belrolin.mvp.util.social.facebook.FacebookLoginManager$1;
import com.belrolin.mvp.util.social.google.GoogleSignInHelper;

import java.util.Collection;

/**
 * The activity passes itself as the SocialUserCallback that receives the signed-in user from
 * either provider.
 */
public abstract class SocialLoginActivity extends BaseActivity implements SocialLoginView,
        SocialUserCallback {

    private GoogleSignInHelper googleLoginManager;
    private FacebookLoginManager facebookLoginManager;

    @Override
    public final void startGoogleLogin() {
        // onActivityResult handles Google results only after this field has been set here.
        googleLoginManager = new GoogleSignInHelper(this, this);
        Activity activity = googleLoginManager.activity;
        GoogleSignInOptions options = GoogleSignInHelper.getSignInOptions();
        GoogleSignInClient client = new GoogleSignInClient(activity, t.a(options));
        s.a(i.a(client.g, client.a, client.a() == GoogleSignInClient.b_3.c));
        GoogleSignInAccount account = o.a(googleLoginManager.activity).b();
        if (account == null) {
            // no signed-in account yet: launch the sign-in screen
            Context context = client.a;
            Intent intent;
            switch (h.a[client.a() - 1]) {
                case 1:
                    intent = i.b(context, client.c);
                    break;
                case 2:
                    intent = i.a(context, client.c);
                    break;
                default:
                    intent = i.c(context, client.c);
                    break;
            }
            // 2783 must match the request code checked in onActivityResult.
            googleLoginManager.activity.startActivityForResult(intent, 2783);
            return;
        }
        // An account that is already signed in is handed over directly, without opening any
        // screen.
        googleLoginManager.handleSignInAccount(account);
    }

    @Override
    public final void startFacebookLogin() {
        facebookLoginManager = new FacebookLoginManager(this);

        // log out of any existing session first
        if (AccessToken.a() != null) {
            LoginManager loginManager = LoginManager.a();
            AccessToken.a(null);
            Profile.a(null);
            loginManager.a(false);
        }

        // The login screen is started from the activity when one is held, otherwise from the
        // fragment.
        if (facebookLoginManager.activity != null) {
            LoginManager loginManager = LoginManager.a();
            Activity activity = facebookLoginManager.activity;
            Collection<String> permissions = FacebookLoginManager.PERMISSIONS;
            LoginManager.a(permissions);
            LoginClient.Request request = loginManager.b(permissions);
            loginManager.a(new LoginManager.ActivityStartActivityDelegate(activity), request);
        } else {
            LoginManager loginManager = LoginManager.a();
            Fragment fragment = facebookLoginManager.fragment;
            Collection<String> permissions = FacebookLoginManager.PERMISSIONS;
            FragmentWrapper fragmentWrapper = new FragmentWrapper(fragment);
            LoginManager.a(permissions);
            LoginClient.Request request = loginManager.b(permissions);
            loginManager.a(new LoginManager.FragmentStartActivityDelegate(fragmentWrapper), request);
        }

        // register the login result callback
        facebookLoginManager.callbackManager = new CallbackManagerImpl();
        // The callback is registered after the login screen is launched. The result only arrives
        // later, through onActivityResult.
        LoginManager loginManager = LoginManager.a();
        CallbackManager callbackManager = facebookLoginManager.callbackManager;
        FacebookLoginManager$1 facebookCallback = new FacebookLoginManager$1(facebookLoginManager, this);
        // Only CallbackManagerImpl holds the map the callback is put into below. Any other manager
        // fails with FacebookException.
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbackManager;
        // The callback is keyed by the login request code, so only results carrying that code
        // reach it.
        int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.a();
        LoginManager$1 loginCallback = new LoginManager$1(loginManager, facebookCallback);
        Validate.a(loginCallback, "callback");
        callbackManagerImpl.a.put(requestCode, loginCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call runs first, so its own result handling happens before the social
        // providers see the result.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(" request code: ", requestCode + " result code: " + resultCode);

        // google login callback
        if (googleLoginManager != null) {
            Log.e(" inside google login manager: ", "requestCode: " + requestCode + " resultCode: " + resultCode);
            // Other request codes are skipped here and still reach the Facebook handling below.
            if (requestCode == 2783) {
                GoogleSignInResult result = i.a(data);
                // Only a result that passes both checks gives a task carrying result.b. Any other
                // case, including a null result, gives a task built from a status, and that ends
                // in the catch below.
                com.google.android.gms.f.h task = result == null
                        ? k.a(com.google.android.gms.common.internal.b_2.a(Status.c))
                        : result.a.c() && result.b != null
                        ? k.a(result.b)
                        : k.a(com.google.android.gms.common.internal.b_2.a(result.a));
                try {
                    googleLoginManager.handleSignInAccount((GoogleSignInAccount) task.a(ApiException.class));
                } catch (ApiException exception) {
                    Log.e(GoogleSignInHelper.TAG, "signInResult:failed code=" + exception.a());
                    Log.e(GoogleSignInHelper.TAG, "signInResult:failed because of=" + exception.getMessage());
                }
            }
        }

        // facebook login callback
        if (facebookLoginManager != null) {
            // Runs for every request code, including 2783, once a Facebook login has been started
            // in this activity.
            facebookLoginManager.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
