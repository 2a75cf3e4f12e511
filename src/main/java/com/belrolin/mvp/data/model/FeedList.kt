/*
 * Holds one feed entry parsed from JSON by Gson and is Parcelable via @Parcelize, so an entry can
 * be passed in a Bundle or Intent.
 */
package com.belrolin.mvp.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * JSON key public_id fills shareId; only trending is declared nullable, and the liked, disliked
 * and bookmarked flags are var so they can change after parsing.
 */
@Parcelize
data class FeedList(@SerializedName("body") val body: String,
                    @SerializedName("source") val source: String,
                    @SerializedName("author") val author: String,
                    @SerializedName("description") val description: String,
                    @SerializedName("created_at") val createdAt: String,
                    @SerializedName("public_id") val shareId: String,
                    @SerializedName("type") val type: String,
                    @SerializedName("isLiked") var isLike: Boolean,
                    @SerializedName("isDisLiked") var isDisLiked: Boolean,
                    @SerializedName("isBookmarked") var isBookmarked: Boolean,
                    @SerializedName("trending") val isTrending: String?,
                    @SerializedName("url") val url: String) :Parcelable{

    override fun describeContents(): Int {
        return 0
    }

}
