/*
 * Feed screen callbacks that render a page at its offset, toggle the empty state and stop the
 * load-more indicator.
 */
package com.belrolin.mvp.ui.main

import com.belrolin.mvp.data.model.FeedListData
import com.belrolin.mvp.ui.base.MvpView

interface MainView : MvpView {
    fun showFeedList(feedListData: FeedListData, offset: Int)

    fun showEmptyList()

    fun hideEmptyList()

    fun hideLoadingMore()
}
