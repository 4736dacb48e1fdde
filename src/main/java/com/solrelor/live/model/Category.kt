/*
 * Holds a text and a Long id, and data class equality compares both.
 */
package com.solrelor.live.model

data class Category(val text: String, val id: Long)
