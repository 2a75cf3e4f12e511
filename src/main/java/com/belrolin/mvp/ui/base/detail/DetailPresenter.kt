/*
 * Presenter contract for a SocialLoginView, covering Google and Facebook login clicks and signUp
 * from a SocialUser plus an email.
 */
package com.belrolin.mvp.ui.base.detail

import com.belrolin.mvp.ui.base.MvpPresenter
import com.belrolin.mvp.util.social.SocialUser

/**
 * Social sign-up for a SocialLoginView screen.
 */
interface DetailPresenter<in V : SocialLoginView> : MvpPresenter<V> {
    fun onGoogleLoginClicked()

    fun signUp(socialUser: SocialUser, email: String)

    fun onFacebookLoginClicked()
}
