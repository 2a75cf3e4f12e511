/*
 * Checks the mobile number and, if it passes, posts it with the country code to the sign-up
 * endpoint. On success, the returned token goes to the view. Nothing happens unless a view is
 * attached. The request's disposable is kept in the presenter's composite disposable.
 */
package com.belrolin.mvp.ui.phone

import com.belrolin.mvp.data.model.CommonResponse
import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.data.network.params.RequestParams
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.network.retrofit.ResultCallback
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.ui.base.BasePresenter
import com.belrolin.mvp.util.phone.isBlank
import com.belrolin.mvp.util.phone.validatePhone

class ContinuePhonePresenterImpl<V:ContinuePhoneView>:BasePresenter<V>(), ContinuePhonePresenter<V> {

    override fun requestOtp(countryCode: String, mobile: String) {
        // Without an attached view, the request is dropped silently, with no error shown.
        if(isViewAttached){
            // The blank check runs before validatePhone, so empty input gets its own message.
            if (mobile.isBlank()) {
                baseView.showMobileError(true)
            } else if (validatePhone(mobile) == 2) {
                // 2 marks a number that fails validation
                baseView.showMobileError(false)
            } else {

                // The loading indicators appear before the request starts. Both callbacks call
                // hideRefreshing when it ends.
                baseView.showRefreshing()
                baseView.showProgress()

                val resultCallback = object :ResultCallback<LoginData>(){
                    override fun onSuccess(response: CommonResponse<LoginData>) {

                        // Converts the generic response into LoginData to read its token.
                        val res = response.toResponseModel(LoginData::class.java)
                        baseView.hideRefreshing()
                        // countryCode and mobile are captured from requestOtp's arguments, so
                        // verification gets exactly the values that were sent.
                        baseView.openVerification(countryCode,mobile,res.token)
                    }

                    override fun onError(error: ApiError?, throwable: Throwable?) {
                        baseView.hideRefreshing()
                        // Showing the error is left to the base presenter.
                        handleApiError(error,throwable)
                    }
                }
                // The request body carries two keys: countryCode and mobile.
                val requestParams = RequestParams.Builder()
                    .put("countryCode",countryCode)
                    .put("mobile",mobile)
                    .build()
                val headerMap = DataManager.getHeaderMap()
                // Adding the request here lets it be disposed along with the presenter's other
                // subscriptions.
                compositeDisposable.add(
                    dataManager.networkManager.request(
                        dataManager.networkManager.apiInterface.postCall("/mobileSignUp", headerMap, requestParams.params),
                        resultCallback
                    )
                )
            }
        }
    }

}
