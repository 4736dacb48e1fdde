/*
 * Holds the result of a login: session, identity, role and subscription fields. Every field except
 * phoneReseller must be passed, and active is typed as Number rather than a fixed numeric type.
 */
package com.solrelor.live.model

data class LoginResponse(
    val message: String,
    val session_id: String,
    val allow_xxx: String,
    val email: String,
    val name: String,
    val user_id: Long,
    val role_id: Long,
    val phone: String,
    val phoneReseller: String="",
    val subscription_days: Long,
    val active: Number
)
