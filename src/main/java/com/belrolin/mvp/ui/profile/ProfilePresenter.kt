/*
 * Profile screen presenter contract: logging out and loading stored user details.
 */
package com.belrolin.mvp.ui.profile

import com.belrolin.mvp.ui.base.MvpPresenter

interface ProfilePresenter<V : ProfileView> : MvpPresenter<V> {

    fun logOut()
    fun loadUserDetails()
}
