/*
 * Stores the captured phone under ConstantsDataStore.PHONE, replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class PhoneEditBlock(private val phone: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.PHONE] = phone
    }
}
