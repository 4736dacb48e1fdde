/*
 * Holds one active_session string, mapped by field name because it has no annotation.
 */
package com.solrelor.live.model

data class CheckSessionResponse(
    val active_session: String
)
