/*
 * Forwards each Preferences snapshot downstream as the IS_LOGGED string, emitting an empty string
 * when that key is absent.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DataIsLoggedCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[ConstantsDataStore.IS_LOGGED] ?: "")
    }
}
