/*
 * Sets USERNAME in the given MutablePreferences; it persists only inside a DataStore edit.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun DataStoreRepositoryImpl.saveUserNameEdit(
    preferences: MutablePreferences,
    username: String
) {
    preferences[ConstantsDataStore.USERNAME] = username
}
