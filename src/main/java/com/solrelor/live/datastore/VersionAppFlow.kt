/*
 * Turns a preferences flow into a string flow: each collect collects upstream once, with
 * VersionAppFlowCollector mapping every snapshot.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VersionAppFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(VersionAppFlowCollector(collector))
    }

}
