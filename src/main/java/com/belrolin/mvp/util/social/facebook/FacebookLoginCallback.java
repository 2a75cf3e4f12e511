/*
 * Receives the result of a Facebook login and builds a SocialUser from the access token and, when
 * available, the current profile, then passes it to the SocialUserCallback. Cancel and error are
 * only logged, so the callback hears nothing in those cases and the screen gets no user.
 */
package com.belrolin.mvp.util.social.facebook;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.belrolin.mvp.util.social.SocialUser;
import com.belrolin.mvp.util.social.SocialUserCallback;

/**
 * Turns a Facebook login result into a SocialUser for the screen. Facebook gives no e-mail here,
 * so the screen asks for one.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    private static final String TAG = "FacebookLogin";
    private final SocialUserCallback callback;

    public FacebookLoginCallback(SocialUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken token = loginResult.getAccessToken();
        SocialUser user = new SocialUser();
        // The user id and token come from the login's AccessToken, not the profile.
        user.socialId = token.getUserId();
        user.accessToken = token.getToken();
        user.socialType = "Facebook";
        Profile profile = Profile.getCurrentProfile();
        // Without a current profile, the names and photo stay unset but the user is still passed
        // on.
        if (profile != null) {
            user.firstName = profile.getFirstName();
            user.lastName = profile.getLastName();
            // Requests a picture URI sized 200 by 200 pixels.
            user.photoUrl = profile.getProfilePictureUri(200, 200).toString();
        }
        callback.onSuccess(user);
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        Log.e(TAG, "login failed", error);
    }
}
