/*
 * Adapts a stream of Preferences snapshots into a stream of SHOW_WEBSITE strings.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShowWebSiteFlow(private val flow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector:FlowCollector<String>) {
        // Each collect call wraps the caller's collector in a new ShowWebSiteFlowCollector and
        // collects the upstream through it.
        flow.collect(ShowWebSiteFlowCollector(collector))
    }
}
