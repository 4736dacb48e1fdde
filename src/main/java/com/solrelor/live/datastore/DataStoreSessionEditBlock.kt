/*
 * Stores the captured token under ConstantsDataStore.TOKEN in the mutable preferences, replacing
 * any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class DataStoreSessionEditBlock(private val token : String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.TOKEN] = token
    }
}
