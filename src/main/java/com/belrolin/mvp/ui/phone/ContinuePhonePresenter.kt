/*
 * Presenter contract: requestOtp takes the entered country code and mobile.
 */
package com.belrolin.mvp.ui.phone

import com.belrolin.mvp.ui.base.MvpPresenter

interface ContinuePhonePresenter<V:ContinuePhoneView>:MvpPresenter<V> {
    fun requestOtp(countryCode:String,mobile: String)
}
