/*
 * Sets USER_ACTIVE in the given MutablePreferences; it persists only inside a DataStore edit.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun DataStoreRepositoryImpl.saveUserActiveEdit(
    preferences: MutablePreferences,
    status: String
) {
    preferences[ConstantsDataStore.USER_ACTIVE] = status
}
