package com.belrolin.mvp.ui.base.detail

import com.belrolin.mvp.ui.base.MvpPresenter
import com.belrolin.mvp.util.social.SocialUser

/**
 * Download control for a SocialLoginView screen, keyed by a SocialUser.
 */
interface DetailPresenter<in V : SocialLoginView> : MvpPresenter<V> {
    fun cancelDownload()

    fun downloadFile(user: SocialUser, url: String)

    fun retryDownload()
}
