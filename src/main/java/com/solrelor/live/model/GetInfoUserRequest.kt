/*
 * Carries one user id, which Gson serializes under the user_id key.
 */
package com.solrelor.live.model

import com.google.gson.annotations.SerializedName

data class GetInfoUserRequest (
    @SerializedName("user_id")
    val user_id: String

)
