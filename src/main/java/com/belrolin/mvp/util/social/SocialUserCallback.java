/*
 * Receives the SocialUser built once a provider sign-in finishes; only a success path is declared.
 */
package com.belrolin.mvp.util.social;

public interface SocialUserCallback {
    void onSuccess(SocialUser user);
}
