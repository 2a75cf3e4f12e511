/*
 * View contract for the splash screen: display, navigation, an allow check and a
 * SplashPresenter.RootCheckListener setter.
 */
package com.belrolin.mvp.ui.splash

import com.belrolin.mvp.ui.base.MvpView

interface SplashView : MvpView {

    fun showSplash()

    fun goToHome()

    fun navigate()

    fun isAllowed(): Boolean

    fun setCallback(callback: SplashPresenter.RootCheckListener)
}
