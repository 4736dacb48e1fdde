/*
 * Forwards each preferences snapshot as its VERSION_APP string; an absent key is emitted as an
 * empty string, never null.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class VersionAppFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[ConstantsDataStore.VERSION_APP].orEmpty())
    }
}
