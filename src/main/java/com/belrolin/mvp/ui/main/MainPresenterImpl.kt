/*
 * Sends the feed screen's requests through the shared network manager and routes each result back
 * to the attached view. Every action first checks isViewAttached, then shows progress and adds the
 * request's disposable to compositeDisposable, so detachView cancels anything still pending. The
 * like, dislike and bookmark actions PUT a flag and the post's public_id with the shared header
 * map, and their success callbacks are empty. The two loaders GET a page for location IN at the
 * given offset, where offset 0 is a fresh load. Loaders also set the bookmark mode in PaperStorage
 * and clear the app's refresh-required flag on success or on a failed first page.
 */
package com.belrolin.mvp.ui.main

import com.belrolin.mvp.App
import com.belrolin.mvp.data.model.CommonResponse
import com.belrolin.mvp.data.model.FeedListData
import com.belrolin.mvp.data.network.params.RequestParams
import com.belrolin.mvp.data.network.retrofit.ApiError
import com.belrolin.mvp.data.network.retrofit.ResultCallback
import com.belrolin.mvp.data.paper.DataManager
import com.belrolin.mvp.data.paper.PaperStorage
import com.belrolin.mvp.data.preferences.TokenStore
import com.belrolin.mvp.ui.base.BasePresenter

class MainPresenterImpl<V : MainView> : BasePresenter<V>(), MainPresenter<V> {

    override fun likePost(isLiked: Boolean, publicId: String) {
        if (isViewAttached) {
            getBaseView().showProgress()
            // Sends isLiked and public_id to /like, and a failure goes through handleApiError,
            // which logs out on a 401.
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.putCall("/like", DataManager.getHeaderMap(), RequestParams.Builder().put("isLiked", isLiked).put("public_id", publicId).build().params),
                    object : ResultCallback<Any>() {
                        override fun onSuccess(response: CommonResponse<Any>) {

                        }

                        override fun onError(apiError: ApiError?, e: Throwable?) {
                            handleApiError(apiError, e)
                        }
                    }))
        }
    }

    override fun dislikePost(isDisliked: Boolean, publicId: String) {
        if (isViewAttached) {
            getBaseView().showProgress()
            // Uses the same /like endpoint as likePost, differing only in sending isDisLiked
            // instead of isLiked.
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.putCall("/like", DataManager.getHeaderMap(), RequestParams.Builder().put("isDisLiked", isDisliked).put("public_id", publicId).build().params),
                    object : ResultCallback<Any>() {
                        override fun onSuccess(response: CommonResponse<Any>) {

                        }

                        override fun onError(apiError: ApiError?, e: Throwable?) {
                            handleApiError(apiError, e)
                        }
                    }))
        }
    }

    override fun bookmarkPost(isBookmarked: Boolean, publicId: String) {
        if (isViewAttached) {
            getBaseView().showProgress()
            // Sends isBookmarked and public_id to the separate /bookmark endpoint.
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.putCall("/bookmark", DataManager.getHeaderMap(), RequestParams.Builder().put("isBookmarked", isBookmarked).put("public_id", publicId).build().params),
                    object : ResultCallback<Any>() {
                        override fun onSuccess(response: CommonResponse<Any>) {

                        }

                        override fun onError(apiError: ApiError?, e: Throwable?) {
                            handleApiError(apiError, e)
                        }
                    }))

        }
    }

    override fun loadBookmarks(offset: Int) {
        if (isViewAttached) {
            // Bookmark mode is set before the request is sent, so it stays set even if the request
            // fails.
            PaperStorage.setBookMode(true)
            // Offset 0 is a first load or refresh, so only then is the refreshing indicator shown;
            // any other offset is a load-more page.
            if (offset == 0) {
                getBaseView().showRefreshing()
            }
            getBaseView().showProgress()
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.getCall("/getBookmark", DataManager.getHeaderMap(), RequestParams.Builder().put("location", "IN").put("offset", offset).build().params),
                    object : ResultCallback<FeedListData>() {
                        override fun onSuccess(response: CommonResponse<FeedListData>) {
                            // toResponseModel converts the response body into FeedListData before
                            // the view receives it.
                            val feedListData = response.toResponseModel(FeedListData::class.java)
                            if (offset == 0) {
                                getBaseView().hideRefreshing()
                            }
                            // An empty first page shows the empty state and any other page hides
                            // it; every page still goes through showFeedList.
                            if (offset == 0 && feedListData.feedList.size == 0) {
                                getBaseView().showEmptyList()
                            } else {
                                getBaseView().hideEmptyList()
                            }
                            getBaseView().hideLoadingMore()
                            getBaseView().showFeedList(feedListData, offset)
                            // Every successful page clears the refresh-required flag, not only the
                            // first one.
                            App.setRefreshRequired(false)
                        }

                        override fun onError(apiError: ApiError?, e: Throwable?) {
                            // On failure the flag is cleared only for offset 0, so a failed
                            // load-more page leaves it unchanged.
                            if (offset == 0) {
                                getBaseView().hideRefreshing()
                                App.setRefreshRequired(false)
                            }
                            getBaseView().hideLoadingMore()
                            // The empty state is hidden on error, so the view shows only the error
                            // message.
                            getBaseView().hideEmptyList()
                            handleApiError(apiError, e)
                        }
                    }))
        }
    }

    override fun loadTopHeadlines(offset: Int) {
        if (isViewAttached) {
            if (offset == 0) {
                getBaseView().showRefreshing()
            }
            PaperStorage.setBookMode(false)
            getBaseView().showProgress()
            // Same paged GET as loadBookmarks, but against /TopHeadlines, with book mode switched
            // off.
            compositeDisposable.add(dataManager.networkManager.request(dataManager.networkManager.apiInterface.getCall("/TopHeadlines", DataManager.getHeaderMap(), RequestParams.Builder().put("location", "IN").put("offset", offset).build().params),
                    object : ResultCallback<FeedListData>() {
                        override fun onSuccess(response: CommonResponse<FeedListData>) {
                            val feedListData = response.toResponseModel(FeedListData::class.java)
                            if (offset == 0) {
                                getBaseView().hideRefreshing()
                            }
                            // Headlines always hide the empty state, even for an empty first page;
                            // only loadBookmarks can show it.
                            getBaseView().hideEmptyList()
                            getBaseView().hideLoadingMore()
                            getBaseView().showFeedList(feedListData, offset)
                            App.setRefreshRequired(false)
                        }

                        override fun onError(apiError: ApiError?, e: Throwable?) {
                            if (offset == 0) {
                                getBaseView().hideRefreshing()
                                App.setRefreshRequired(false)
                            }
                            getBaseView().hideEmptyList()
                            getBaseView().hideLoadingMore()
                            handleApiError(apiError, e)
                        }
                    }))
        }
    }

    override fun getAuthToken(): String? {
        // Reads the token through TokenStore's static accessor rather than through the dataManager
        // instance.
        return TokenStore.getAccessToken()
    }

}
