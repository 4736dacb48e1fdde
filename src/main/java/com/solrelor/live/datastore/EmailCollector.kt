/*
 * Forwards each Preferences snapshot downstream as the EMAIL string, emitting an empty string when
 * absent.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class EmailCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[ConstantsDataStore.EMAIL] ?: "")
    }
}
