/*
 * Converts a Google account returned by Play Services sign-in into a SocialUser and passes it to a
 * callback. getSignInOptions supplies the options used to start the sign-in flow. When the account
 * comes back, handleGoogleAccount copies its fields and calls the callback once, synchronously, on
 * the caller's thread. The constructor also obtains the FirebaseAuth instance.
 */
package com.belrolin.mvp.util.social.google;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.belrolin.mvp.util.social.SocialUser;
import com.belrolin.mvp.util.social.SocialUserCallback;

public class GoogleSignInHelper {

    public static final String TAG = "GoogleSignIn";
    public Activity activity;
    private FirebaseAuth firebaseAuth;
    private SocialUserCallback callback;

    public GoogleSignInHelper(Activity activity, SocialUserCallback callback) {
        this.activity = activity;
        this.callback = callback;
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public static GoogleSignInOptions getSignInOptions() {
        // DEFAULT_SIGN_IN requests the user's ID and basic profile, and requestEmail adds the
        // email address to what the account will carry.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        GoogleSignInOptions gso = builder.build();
        Log.e("GoogleSignInOptions ", String.valueOf(gso));

        return gso;
    }

    public void handleGoogleAccount(GoogleSignInAccount signInAccount) {
        Log.e("coming via activity ", "result callback");

        Log.e(TAG, "handleGoogleAccount : " + signInAccount.toString());
        Log.e(TAG, "getPhotoUrl : " + signInAccount.getPhotoUrl());
        // Only the presence of each token is logged, printing "[hidden]" instead of the token
        // text, or null when the token is absent.
        Log.e(TAG, "getServerAuthCode : " + (signInAccount.getServerAuthCode() != null ? "[hidden]" : null));
        Log.e(TAG, "getIdToken : " + (signInAccount.getIdToken() != null ? "[hidden]" : null));
        Log.e(TAG, "getId : " + signInAccount.getId());
        Log.e(TAG, "getDisplayName : " + signInAccount.getDisplayName());
        Log.e(TAG, "getEmail : " + signInAccount.getEmail());

        SocialUser mSocialUser = new SocialUser();
        mSocialUser.socialId = signInAccount.getId();
        // The Google ID token is stored in accessToken. getIdToken returns null unless the sign-in
        // options asked for an ID token, so this field can be null.
        mSocialUser.accessToken = signInAccount.getIdToken();
        // The fixed label lets downstream code tell which provider produced this SocialUser.
        mSocialUser.socialType = "Google";
        mSocialUser.firstName = signInAccount.getGivenName();
        mSocialUser.lastName = signInAccount.getFamilyName();
        mSocialUser.email = signInAccount.getEmail();
        // The photo URL is optional. Checking it first avoids calling toString on null and leaves
        // photoUrl null when there is no photo.
        if (signInAccount.getPhotoUrl() != null) {
            mSocialUser.photoUrl = signInAccount.getPhotoUrl().toString();
        }

        callback.onSuccess(mSocialUser);
    }
}
