/*
 * Gson fills both fields from the server's JSON keys statusCode and message; NetworkManager uses
 * the constructor instead when the error body is missing or cannot be parsed.
 */
package com.belrolin.mvp.data.network.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an error answer from the server.
 */
public class ApiError {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;

    public ApiError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
