/*
 * Forwards the ROLE_ID entry of each Preferences snapshot to the wrapped collector, suspending
 * until it accepts the value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RoleIdFlowCollector(private val collector:FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits an empty string instead of null.
        collector.emit(value[ConstantsDataStore.ROLE_ID] ?: "")
    }
}
