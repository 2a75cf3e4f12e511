/*
 * Actions the phone verification screen hands to its presenter: verify or resend an OTP, change
 * the number, and accept an OTP received elsewhere.
 */
package com.belrolin.mvp.ui.phoneVerification

import com.belrolin.mvp.ui.base.MvpPresenter

interface PhoneVerificationPresenter<V : PhoneVerificationView> : MvpPresenter<V> {
    fun verifyOtp(otp: String, countryCode: String, mobile: String)
    fun resendOtp(countryCode: String, mobile: String)
    fun changeNumber(
        oldCountryCode: String, oldMobile: String,
        newCountryCode: String, newMobile: String
    )
    fun onOtpReceived(otp: String)
}
