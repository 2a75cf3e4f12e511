/*
 * The presenter uses these callbacks to flag the mobile field or open verification.
 */
package com.belrolin.mvp.ui.phone

import com.belrolin.mvp.ui.base.MvpView

interface ContinuePhoneView:MvpView {
    fun showMobileError(isEmpty:Boolean)
    fun openVerification(countryCode:String,mobile: String,token:String)
}
