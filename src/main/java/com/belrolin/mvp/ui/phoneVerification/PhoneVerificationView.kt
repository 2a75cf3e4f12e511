/*
 * Callbacks the phone verification presenter uses for OTP display, resend, verification,
 * navigation and number changes.
 */
package com.belrolin.mvp.ui.phoneVerification

import com.belrolin.mvp.ui.base.MvpView

interface PhoneVerificationView : MvpView {

    fun onOtpVerified()
    fun displayOtp(otp: String)
    fun navigateToHome()
    fun onOtpResent()
    fun onPhoneNumberUpdated(countryCode: String, mobile: String)
}
