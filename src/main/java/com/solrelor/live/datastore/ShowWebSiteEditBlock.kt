/*
 * Stores the captured show string under ConstantsDataStore.SHOW_WEBSITE in the mutable
 * preferences, replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class ShowWebSiteEditBlock(private val show: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.SHOW_WEBSITE] = show
    }
}
