/*
 * Stores the captured roleId under ConstantsDataStore.ROLE_ID, replacing any earlier value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class RoleIdEditBlock(private val roleId: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[ConstantsDataStore.ROLE_ID] = roleId
    }
}
