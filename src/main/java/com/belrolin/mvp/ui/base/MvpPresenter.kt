package com.belrolin.mvp.ui.base

/**
 * Contract a view drives: attach when shown, detach when gone.
 */
interface MvpPresenter<in V : MvpView> {
    /**
     * Called when view available.
     *
     * @param baseView The MvpView instance.
     */
    fun attachView(baseView: V)

    /**
     * Called when view is not available.
     */
    fun detachView()
}
