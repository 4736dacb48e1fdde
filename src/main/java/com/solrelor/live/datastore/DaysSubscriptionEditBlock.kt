/*
 * Stores the captured days string under ConstantsDataStore.DAYS_SUBSCRIPTION, replacing any
 * earlier value in the preferences.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class DaysSubscriptionEditBlock(private val days: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.DAYS_SUBSCRIPTION] = days
    }
}
