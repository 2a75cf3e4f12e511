/*
 * Builds one Retrofit client for a base URL and runs its calls through RxJava, reporting each
 * outcome to a ResultCallback on the main thread. Failures are split in two: an HTTP error status
 * becomes an ApiError, while anything else, such as a broken connection or unparseable body, is
 * passed on as the Throwable.
 */
package com.belrolin.mvp.data.network

import com.belrolin.mvp.data.model.CommonResponse
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.network.retrofit.ResultCallback
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkManager(baseUrl: String) {

    val apiInterface: ApiInterface = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ApiInterface::class.java)

    /**
     * Runs the call off the main thread and answers on it. The payload arrives untyped; the
     * presenters convert it with toResponseModel.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> request(observable: Observable<CommonResponse<Any>>, callback: ResultCallback<T>): Disposable =
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it as CommonResponse<T>) }, { onFailure(it, callback) })

    /**
     * Exactly one of onError's two arguments is non-null: apiError for a non-2xx answer, throwable
     * for everything else.
     */
    private fun onFailure(e: Throwable, callback: ResultCallback<*>) {
        if (e is HttpException) {
            callback.onError(toApiError(e), null)
        } else {
            callback.onError(null, e)
        }
    }

    private fun toApiError(e: HttpException): ApiError {
        // The error body is null when there is no response or body; Gson then returns null for it,
        // so the fallback below is used.
        val body = e.response()?.errorBody()?.string()
        val apiError = try {
            Gson().fromJson(body, ApiError::class.java)
        } catch (parseError: RuntimeException) {
            null
        }
        // Example: a 500 with an unparseable body yields ApiError(500, the HTTP reason phrase).
        return apiError ?: ApiError(e.code(), e.message())
    }
}
