/*
 * Wraps the JSON feed array in a Parcelable list of FeedList entries, so the whole feed parcels
 * together.
 */
package com.belrolin.mvp.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FeedListData(@SerializedName("feed") val feedList: ArrayList<FeedList>) :Parcelable{

    override fun describeContents(): Int {
        return 0
    }

}
