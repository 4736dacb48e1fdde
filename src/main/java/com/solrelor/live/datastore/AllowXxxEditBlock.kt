/*
 * Stores the captured string under ConstantsDataStore.ALLOW_XXX in the mutable preferences,
 * replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class AllowXxxEditBlock(private val allowXxx : String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.ALLOW_XXX] = allowXxx
    }
}
