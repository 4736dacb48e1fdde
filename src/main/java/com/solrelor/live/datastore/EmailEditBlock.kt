/*
 * Stores the captured email under ConstantsDataStore.EMAIL, replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class EmailEditBlock(private val email: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.EMAIL] = email
    }
}
