/*
 * Turns a Preferences flow into a String flow by collecting the source through
 * DaysSubscriptionCollector, one string per snapshot, unfiltered.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DaysSubscriptionFlow(
    private val source: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        source.collect(DaysSubscriptionCollector(collector))
}
