package com.belrolin.mvp.ui.splash

import com.belrolin.mvp.data.preferences.TokenStore
import com.belrolin.mvp.ui.base.BasePresenter

/**
 * Shows the splash, waits for the view's device check, then opens the feed for a signed-in user
 * and sign-up for anyone else.
 */
class SplashPresenter<V : SplashView> : BasePresenter<V>() {

    interface RootCheckListener {
        fun onRootChecked()
    }

    fun start() {
        if (isViewAttached) {
            baseView.showSplash()
            baseView.setCallback(object : RootCheckListener {
                override fun onRootChecked() {
                    if (!baseView.isAllowed()) {
                        baseView.showMessage("This device is not supported.")
                    } else if (TokenStore.getAccessToken() != null) {
                        baseView.goToHome()
                    } else {
                        baseView.navigate()
                    }
                }
            })
        }
    }
}
