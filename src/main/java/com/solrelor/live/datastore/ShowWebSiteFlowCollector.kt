/*
 * Forwards the SHOW_WEBSITE entry of each Preferences snapshot to the wrapped collector,
 * suspending until it accepts the value.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ShowWebSiteFlowCollector(private val collector:FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits "0", unlike the sibling collectors, which emit an empty string.
        collector.emit(value[ConstantsDataStore.SHOW_WEBSITE] ?: "0")
    }
}
