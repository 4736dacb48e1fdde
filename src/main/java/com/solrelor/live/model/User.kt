/*
 * Holds user details where every field defaults to empty, so User() needs no arguments.
 */
package com.solrelor.live.model

data class User(
    val email: String = "",
    val name: String = "",
    val phone: String = "",
    val roles: String = "",
    val daysSubscription: String = ""
)
