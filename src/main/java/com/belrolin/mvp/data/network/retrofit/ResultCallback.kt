package com.belrolin.mvp.data.network.retrofit

import com.belrolin.mvp.data.model.CommonResponse

/**
 * Receives one request's outcome on the main thread: the answer, or an error from the server
 * (apiError) or on the way to it (throwable).
 */
abstract class ResultCallback<T> {

    abstract fun onSuccess(response: CommonResponse<T>)

    abstract fun onError(apiError: ApiError?, throwable: Throwable?)
}
