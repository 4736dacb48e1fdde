/*
 * Holds update details: a url, an Int versionCode and a message, none optional.
 */
package com.solrelor.live.model

data class UpdateResponse(
    val url: String,
    val versionCode: Int,
    val updateMessage: String
)
