/*
 * Every property has a default, so an instance can be built with no arguments or with only some
 * named arguments.
 */
package com.solrelor.live.model

data class ChannelModel(

    val id: Int = 0,
    val name: String = "",
    val url: String = "",
    val url_brand: String = "",
    val url_option_2: String = "",
    val active: Int = 0,
    val created_at: String = "",
    val updated_at: String = "",
    val message: String = "",
    val session_id: String = "",
)
