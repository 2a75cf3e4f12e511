/*
 * Drives the phone verification screen: when a view is attached, each of the three network actions
 * shows the refreshing and progress indicators, builds a params map and sends a PUT with the
 * shared header map through the data manager's API interface. The returned disposable is added to
 * compositeDisposable. Every callback first hides refreshing, then either reports success to the
 * view or passes the failure to handleApiError. verifyOtp also converts its response to LoginData
 * and saves it.
 */
package com.belrolin.mvp.ui.phoneVerification

import com.belrolin.mvp.data.model.CommonResponse
import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.data.network.params.RequestParams
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.network.retrofit.ResultCallback
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.ui.base.BasePresenter

class PhoneVerificationPresenterImpl<V : PhoneVerificationView> internal constructor() : BasePresenter<V>(),
    PhoneVerificationPresenter<V> {

    /**
     * Drops an empty code or a call made with no view attached, so displayOtp only ever gets a
     * non-empty string while the view is attached.
     */
    override fun onOtpReceived(otp: String) {
        if (isViewAttached && otp.isNotEmpty()) {
            baseView.displayOtp(otp)
        }
    }

    override fun resendOtp(countryCode: String, mobile: String) {
        if (isViewAttached) {
            baseView.showRefreshing()
            baseView.showProgress()
            // On success the view is told the code was resent and then shown a fixed confirmation
            // message.
            val resultCallback = object : ResultCallback<Any>() {
                override fun onSuccess(commonResponse: CommonResponse<Any>) {
                    baseView.hideRefreshing()
                    baseView.onOtpResent()
                    baseView.showMessage("OTP sent successfully.")
                }

                override fun onError(apiError: ApiError?, throwable: Throwable?) {
                    baseView.hideRefreshing()
                    handleApiError(apiError, throwable)
                }

            }
            // Only countryCode and mobile go into the body of the /resendOTP call.
            val requestParams = RequestParams.Builder()
                .put("countryCode", countryCode)
                .put("mobile", mobile)
            var observable = dataManager.networkManager.apiInterface.putCall(
                "/resendOTP",
                DataManager.getHeaderMap(),
                requestParams.build().params
            )
            // Keeping the subscription in compositeDisposable groups it with the presenter's other
            // requests instead of leaving it unreferenced.
            compositeDisposable.add(dataManager.networkManager.request(observable, resultCallback))
        }
    }

    override fun changeNumber(
        oldCountryCode: String,
        oldMobile: String,
        newCountryCode: String,
        newMobile: String,
    ) {
        if (isViewAttached) {
            baseView.showRefreshing()
            baseView.showProgress()
            val resultCallback = object : ResultCallback<Any>() {
                // The view gets the new country code and number from this method's own arguments,
                // not from the response body.
                override fun onSuccess(commonResponse: CommonResponse<Any>) {
                    baseView.hideRefreshing()
                    baseView.onPhoneNumberUpdated(
                        newCountryCode, newMobile
                    )
                }

                override fun onError(apiError: ApiError?, throwable: Throwable?) {
                    baseView.hideRefreshing()
                    handleApiError(apiError, throwable)
                }

            }
            // Only the new pair is sent, under the keys newCountryCode and newMobile.
            val requestParams = RequestParams.Builder()
                .put("newCountryCode", newCountryCode)
                .put("newMobile", newMobile)
            val observable = dataManager.networkManager.apiInterface.putCall(
                "/updatePhoneNumber",
                DataManager.getHeaderMap(),
                requestParams.build().params
            )
            compositeDisposable.add(dataManager.networkManager.request(observable, resultCallback))
        }
    }

    override fun verifyOtp(otp: String, countryCode: String, mobile: String) {
        if (isViewAttached) {
            baseView.showRefreshing()
            baseView.showProgress()
            val resultCallback = object : ResultCallback<LoginData>() {
                override fun onSuccess(commonResponse: CommonResponse<LoginData>) {
                    // The body is converted to LoginData before the view hears of success, so a
                    // conversion failure would stop the callback before the view is notified.
                    val loginData = commonResponse.toResponseModel(
                        LoginData::class.java
                    )
                    baseView.hideRefreshing()
                    baseView.onOtpVerified()
                    baseView.navigateToHome()
                    // The user details are saved only after navigateToHome has been requested, all
                    // within the same success callback.
                    DataManager.saveUserDetails(loginData)
                }

                override fun onError(apiError: ApiError?, throwable: Throwable?) {
                    baseView.hideRefreshing()
                    handleApiError(apiError, throwable)
                }
            }
            // The code is sent under OTPCode together with the country code and number it was
            // issued for.
            val requestParams = RequestParams.Builder()
                .put("countryCode", countryCode)
                .put("mobile", mobile)
                .put("OTPCode", otp)
            val observable = dataManager.networkManager.apiInterface.putCall(
                "/verifyMobileOTP",
                DataManager.getHeaderMap(),
                requestParams.build().params
            )
            compositeDisposable.add(dataManager.networkManager.request(observable, resultCallback))
        }
    }
}
