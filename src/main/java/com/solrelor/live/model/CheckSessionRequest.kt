/*
 * Carries a user id and a session id, which Gson writes under user_id and session_id.
 */
package com.solrelor.live.model

import com.google.gson.annotations.SerializedName

data class CheckSessionRequest(
    @SerializedName("user_id")
    val user_id: String,
    @SerializedName("session_id")
    val session_id: String

)
