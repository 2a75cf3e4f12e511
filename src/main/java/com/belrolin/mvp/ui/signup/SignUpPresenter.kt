/*
 * Turns a social login into a sign-up request and stores the result. signUp builds a JSON profile
 * from the social user, taking the e-mail from the user unless it is empty and otherwise from the
 * argument. It posts the profile to "/signUp" with the shared header map and keeps the
 * subscription in compositeDisposable. SignUpResponseListener handles the reply: on success it
 * stores the token and first-login flag in Paper, saves the login data and calls navigateToMain;
 * on error it passes the failure to handleApiError.
 */
package com.belrolin.mvp.ui.signup

import com.google.gson.JsonObject
import com.belrolin.mvp.data.model.CommonResponse
import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.data.network.params.RequestParams
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.network.retrofit.ResultCallback
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.ui.base.BasePresenter
import com.belrolin.mvp.util.social.SocialUser
import io.paperdb.Paper

class SignUpPresenter<V : SignUpMvpView> : BasePresenter<V>(), SignUpMvpPresenter<V> {
    /**
     * Login clicks reach the view only while it is attached; otherwise they are dropped.
     */
    override fun onGoogleLoginClicked() {
        if (isViewAttached) {
            baseView.startGoogleLogin()
        }
    }

    override fun onFacebookLoginClicked() {
        if (isViewAttached) {
            baseView.startFacebookLogin()
        }
    }

    override fun signUp(socialUser: SocialUser, email: String) {
        if (isViewAttached) {
            baseView.showRefreshing()
            baseView.showProgress()
            val resultCallback = SignUpResponseListener()

            val profileJson = JsonObject()
            profileJson.addProperty("accessToken", socialUser.accessToken)
            if (socialUser.email.isNullOrEmpty()) {
                profileJson.addProperty("email", email)
            } else {
                profileJson.addProperty("email", socialUser.email)
            }
            profileJson.addProperty("firstName", socialUser.firstName)
            profileJson.addProperty("lastName", socialUser.lastName)
            profileJson.addProperty("gender", socialUser.gender)
            profileJson.addProperty("socialId", socialUser.socialId)
            profileJson.addProperty("socialType", socialUser.socialType)
            profileJson.addProperty("secretToken", socialUser.secretToken)
            profileJson.addProperty("photoUrl", socialUser.photoUrl)
            // The social type goes both inside the profile and as the top-level provider.
            val request = RequestParams.Builder()
                    .put("profile", profileJson)
                    .put("provider", socialUser.socialType)
                    .build()

            // The reply is delivered to resultCallback.
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.postCall("/signUp", DataManager.getHeaderMap(), request.params), resultCallback))
        }
    }

    inner class SignUpResponseListener : ResultCallback<LoginData>() {
        override fun onSuccess(result: CommonResponse<LoginData>) {
            val response = result.toResponseModel(LoginData::class.java)
            baseView.hideRefreshing()
            val authToken = response.token
            Paper.book().write("PREF_ACCESS_TOKEN", authToken)
            val isFirstLogin = response.isFirstLogin
            // A missing first-login value is stored as false.
            Paper.book().write("IS_FIRST_LOGIN", isFirstLogin ?: false)
            DataManager.saveLoginData(response)
            // Navigation happens only after the token, the first-login flag and the login data are
            // written.
            baseView.navigateToMain()
        }

        override fun onError(error: ApiError?, throwable: Throwable?) {
            baseView.hideRefreshing()
            // Only the refreshing indicator is cleared before the error is handled.
            handleApiError(error, throwable)
        }
    }
}
