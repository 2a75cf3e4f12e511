package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** The result FacebookActivity hands back for the request it was started with. */
public final class LoginResults {
    public static Intent success(Intent started, AccessToken token) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
