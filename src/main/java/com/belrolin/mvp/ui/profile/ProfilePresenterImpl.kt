package com.belrolin.mvp.ui.profile

import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.ui.base.BasePresenter

import io.paperdb.Paper

class ProfilePresenterImpl<V : ProfileView> internal constructor() : BasePresenter<V>(), ProfilePresenter<V> {

    override fun logOut() {
        if (isViewAttached) {
            // The session is cleared before navigating, so sign-up starts with no stored session.
            DataManager.clearSession()
            baseView.navigateToSignUp()
        }
    }

    override fun loadUserDetails() {
        if (isViewAttached) {
            // Reads key "USER_DETAILS" from the "USER_DATA" book, with a default of null when
            // absent; with none stored the fields stay as inflated.
            var userDetails = Paper.book("USER_DATA").read<LoginData>("USER_DETAILS", null)
                userDetails?.let { baseView.showUserDetails(it) }
        }
    }
}
