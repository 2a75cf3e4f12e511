/*
 * Declares the server calls by HTTP method only; the caller passes the path as @Url, so Retrofit
 * resolves it against the base URL given to NetworkManager. Every call answers with an
 * Observable<CommonResponse<Any>>, which NetworkManager.request subscribes.
 */
package com.belrolin.mvp.data.network

import com.belrolin.mvp.data.model.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The REST server's calls; the path is given by each presenter.
 */
@JvmSuppressWildcards
interface ApiInterface {

    /**
     * Params go into the query string here, while postCall and putCall send them as a JSON body.
     */
    @GET
    fun getCall(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, Any>): Observable<CommonResponse<Any>>

    @POST
    fun postCall(@Url url: String, @HeaderMap headers: Map<String, String>, @Body params: Map<String, Any>): Observable<CommonResponse<Any>>

    @PUT
    fun putCall(@Url url: String, @HeaderMap headers: Map<String, String>, @Body params: Map<String, Any>): Observable<CommonResponse<Any>>
}
