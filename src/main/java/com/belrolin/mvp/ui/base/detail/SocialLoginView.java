/*
 * Declares the Google and Facebook sign-in entry points for a view.
 */
package com.belrolin.mvp.ui.base.detail;

import com.belrolin.mvp.ui.base.MvpView;

public interface SocialLoginView extends MvpView {

    void startGoogleLogin();

    void startFacebookLogin();
}
