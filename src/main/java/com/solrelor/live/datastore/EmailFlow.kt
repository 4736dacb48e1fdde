/*
 * Turns a Preferences flow into a String flow by collecting the source through EmailCollector, one
 * string per snapshot.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmailFlow(
    private val source: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        source.collect(EmailCollector(collector))
}
