/*
 * Holds a user's profile fields as strings that default to empty; only subscription_days, a Long,
 * must always be given.
 */
package com.solrelor.live.model

data class GetUserInfoResponse(
    val id: String = "",
    val role_id: String = "",
    val active: String = "",
    val name: String = "",
    val allow_xxx: String = "",
    val phone: String="",
    val email: String="",
    val subscription_days: Long
)
