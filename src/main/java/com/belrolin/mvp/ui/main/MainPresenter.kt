/*
 * Feed screen contract, covering offset-paged headline and bookmark loading, like, dislike and
 * bookmark toggles by public id, and token lookup.
 */
package com.belrolin.mvp.ui.main

import com.belrolin.mvp.ui.base.MvpPresenter

interface MainPresenter<in V : MainView> : MvpPresenter<V> {
    fun loadTopHeadlines(offset: Int)

    fun loadBookmarks(offset: Int)

    fun likePost(isLiked: Boolean, publicId: String)

    fun bookmarkPost(isBookmarked: Boolean, publicId: String)

    fun dislikePost(isDisliked: Boolean, publicId: String)

    fun getAuthToken(): String?
}
