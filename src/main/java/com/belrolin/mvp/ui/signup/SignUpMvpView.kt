/*
 * View contract adding only navigateToMain to the social login view.
 */
package com.belrolin.mvp.ui.signup

import com.belrolin.mvp.ui.base.detail.SocialLoginView

interface SignUpMvpView : SocialLoginView {
    fun navigateToMain()
}
