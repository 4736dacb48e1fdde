/*
 * Sets USER_ID in the given MutablePreferences; it persists only inside a DataStore edit.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun DataStoreRepositoryImpl.saveUserIdEdit(
    preferences: MutablePreferences,
    user_id: String
) {
    preferences[ConstantsDataStore.USER_ID] = user_id
}
