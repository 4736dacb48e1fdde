/*
 * Forwards one string per Preferences snapshot to the wrapped collector, suspending until it
 * accepts the value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SessionIdFlowCollector(private val collector:FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The value comes from the TOKEN key, and a missing key emits an empty string.
        collector.emit(value[ConstantsDataStore.TOKEN] ?: "")
    }
}
