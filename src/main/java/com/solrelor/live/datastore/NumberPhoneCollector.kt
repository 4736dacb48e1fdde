/*
 * Forwards each Preferences snapshot downstream as the NUMBER_PHONE string, emitting an empty
 * string when that key is absent.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NumberPhoneCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[ConstantsDataStore.NUMBER_PHONE] ?: "")
    }
}
