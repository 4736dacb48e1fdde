/*
 * Holds one settings record; show_website and show_whatsapp are Ints, while both timestamps stay
 * Strings.
 */
package com.solrelor.live.model

data class Setting(
    val id: Long,
    val version_app: String,
    val show_website: Int,
    val show_whatsapp: Int,
    val number_phone: String,
    val created_at: String,
    val updated_at: String
)
