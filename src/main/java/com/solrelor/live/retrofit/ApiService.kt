/*
 * Declares the suspend HTTP endpoints that Retrofit implements, each path relative to the base URL
 * given when the Retrofit instance is built; every call must run in a coroutine and returns the
 * decoded response body or throws on failure.
 */
package com.solrelor.live.retrofit

import com.solrelor.live.model.ChannelModel
import com.solrelor.live.model.CheckSessionRequest
import com.solrelor.live.model.CheckSessionResponse
import com.solrelor.live.model.GetInfoUserRequest
import com.solrelor.live.model.GetUserInfoResponse
import com.solrelor.live.model.LoginRequest
import com.solrelor.live.model.LoginResponse
import com.solrelor.live.model.Setting
import com.solrelor.live.model.UpdateResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("get-settings")
    suspend fun getSettings(
    ): List<Setting>

    @POST("login-api")
    suspend fun login(
        @Body loginRequest: LoginRequest
    ): LoginResponse

    @POST("check-session-api")
    suspend fun checkSession(
        @Body checkSessionRequest: CheckSessionRequest
    ): CheckSessionResponse

    @POST("get-user-info-api")
    suspend fun getUserInfo(
        @Body getInfoUserRequest: GetInfoUserRequest
    ): GetUserInfoResponse

    /**
     * Both ids travel as query parameters, e.g. categoryId 3 and userId 7 request
     * get-channels?category_id=3&user_id=7.
     */
    @GET("get-channels")
    suspend fun getChannels(
        @Query("category_id") categoryId: Long,
        @Query("user_id") userId: Long
    ): List<ChannelModel>

    @GET("get-update-info")
    suspend fun getUpdateInfo(
    ): UpdateResponse
}
