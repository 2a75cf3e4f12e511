/*
 * Gives each presenter a DataManager built from the application context, a CompositeDisposable for
 * in-flight requests, and the attached view. attachView stores the view and sets the attached
 * flag. detachView clears the subscriptions and resets that flag, so subclasses check
 * isViewAttached before starting work. handleApiError turns a failed request into one of two
 * outcomes: a logout that passes the raw error to the view, or a single message shown on the view.
 */
package com.belrolin.mvp.ui.base

import com.google.gson.JsonParseException
import com.kiki.android.R
import com.belrolin.mvp.App
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.data.preferences.TokenStore
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class BasePresenter<V : MvpView> : MvpPresenter<V> {

    val dataManager: DataManager

    protected val compositeDisposable: CompositeDisposable

    protected var isViewAttached: Boolean = false

    private lateinit var mBaseView: V

    /**
     * The application context must be set before any presenter is built, since the !! throws if it
     * is null.
     */
    init {
        val context = App.getMyApplicationContext().get()!!
        val tokenStore = TokenStore(context)
        dataManager = DataManager(tokenStore)
        compositeDisposable = CompositeDisposable()
    }

    override fun attachView(baseView: V) {
        mBaseView = baseView
        isViewAttached = true
    }

    override fun detachView() {
        // clear() disposes pending requests but leaves the container usable, so requests can be
        // added again after a later attachView.
        compositeDisposable.clear()
        isViewAttached = false
    }

    fun getBaseView(): V {
        return mBaseView
    }

    val baseView: V
        @JvmName("baseView") get() = mBaseView

    fun handleApiError(apiError: ApiError?, e: Throwable?) {
        var statusCode = 0
        val message: String
        if (apiError != null) {
            statusCode = apiError.statusCode
            // A missing status code is treated as 900
            if (statusCode == 0) {
                statusCode = 900
            }
            // A 401 logs out and passes the whole ApiError to the view instead of showing a
            // message.
            if (statusCode == 401) {
                DataManager.logout()
                getBaseView().showApiError(apiError)
                return
            } else {
                message = apiError.getMessage()
            }
        } else {
            // With no ApiError, the throwable must be non-null or the !! throws; for example, a
            // SocketTimeoutException shows the remote-server-failed string.
            message = when (e!!) {
                is UnknownHostException -> getBaseView().getString(R.string.error_bad_connection_try_again)
                is SocketTimeoutException -> getBaseView().getString(R.string.error_remote_server_failed)
                is ConnectException -> getBaseView().getString(R.string.error_no_internet_connection)
                is JsonParseException -> getBaseView().getString(R.string.error_parsing)
                else -> getBaseView().getString(R.string.error_unexpected_error)
            }
        }

        getBaseView().showMessage(message)
    }
}
