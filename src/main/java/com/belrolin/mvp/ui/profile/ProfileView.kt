/*
 * Profile screen callbacks: show stored user details or go to sign-up.
 */
package com.belrolin.mvp.ui.profile

import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.ui.base.MvpView

interface ProfileView : MvpView {

    fun navigateToSignUp()
    fun showUserDetails(userDetails: LoginData)
}
