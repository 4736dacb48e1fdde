/*
 * Sets VERSION_APP in the given MutablePreferences; the value reaches disk only inside a DataStore
 * edit.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun DataStoreRepositoryImpl.saveVersionAppEdit(
    preferences: MutablePreferences,
    version: String
) {
    preferences[ConstantsDataStore.VERSION_APP] = version
}
