/*
 * Carries the login result parsed by Gson, including the token, and is Parcelable via @Parcelize
 * so it can be put in a Bundle or Intent.
 */
package com.belrolin.mvp.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only isFirstLogin is declared nullable.
 */
@Parcelize
data class LoginData(@SerializedName("contactNumber") val contactNumber: String,
                     @SerializedName("userName") val userName: String,
                     @SerializedName("photoUrl") val photoUrl: String,
                     @SerializedName("email") val email: String,
                     @SerializedName("isFirstLogin") val isFirstLogin: Boolean?,
                     @SerializedName("token") val token: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

}
