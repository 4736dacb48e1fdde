/*
 * Stores the captured phone under ConstantsDataStore.PHONE_RESELLER in the mutable preferences,
 * replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class PhoneResellerEditBlock(private val phone: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.PHONE_RESELLER] = phone
    }
}
