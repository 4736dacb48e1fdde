/*
 * Stores the captured numberPhone under ConstantsDataStore.NUMBER_PHONE in the mutable
 * preferences, replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class NumberPhoneEditBlock(private val numberPhone: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.NUMBER_PHONE] = numberPhone
    }
}
