package com.belrolin.mvp.ui.base

import com.belrolin.mvp.data.network.retrofit.ApiError

/**
 * Screen-side contract. Presenters reach it only through getBaseView() after attachView().
 */
interface MvpView {

    /**
     * Show progress.
     */
    fun showProgress()

    /**
     * Show refreshing progress.
     */
    fun showRefreshing()

    /**
     * Pairs with showRefreshing(). Presenters call it when a first-page load succeeds or fails.
     */
    fun hideRefreshing()

    /**
     * Show API Error.
     *
     * @param apiError The API error to show.
     */
    fun showApiError(apiError: ApiError)

    /**
     * Show error message.
     *
     * @param message The message to show.
     */
    fun showMessage(message: String)

    /**
     * Returns string corresponding to the passed resource id.
     *
     * @param resId The string resource id.
     * @return String, corresponding to resource id, provided as the parameter.
     */
    fun getString(resId: Int): String
}
