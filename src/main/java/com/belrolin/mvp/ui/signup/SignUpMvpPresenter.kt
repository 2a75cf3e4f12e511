/*
 * Sign-up presenter contract, adding nothing beyond DetailPresenter.
 */
package com.belrolin.mvp.ui.signup

import com.belrolin.mvp.ui.base.detail.DetailPresenter

interface SignUpMvpPresenter<V : SignUpMvpView> : DetailPresenter<V>
