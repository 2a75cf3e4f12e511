package com.belrolin.mvp.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class CommonResponse<T>(
    @SerializedName("statusCode") val statusCode: String,
    @SerializedName("message") val message: String,
    @SerializedName("type") val type: String,
    @SerializedName("data") val data: T
) {
    override fun toString() = "$statusCode $message\n$data"

    // Converts the payload to the given type by serializing it to JSON and parsing it back.
    fun <T> toResponseModel(classRef: Class<T>): T {
        // Gson parses a generic payload as a map rather than T, so re-parsing its JSON yields
        // classRef.
        val gson = Gson()
        return gson.fromJson(
            gson.toJson(data),
            classRef
        )
    }

}
