/*
 * Stores the captured token string under ConstantsDataStore.IS_LOGGED, replacing any earlier
 * value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class IsLoggedEditBlock(private val token : String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.IS_LOGGED] = token
    }
}
