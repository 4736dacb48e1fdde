/*
 * Adapts a stream of Preferences snapshots into a stream of role id strings.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RoleIdFlow(private val flow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector:FlowCollector<String>) {
        // Each collect call wraps the caller's collector in a new RoleIdFlowCollector and collects
        // the upstream through it.
        flow.collect(RoleIdFlowCollector(collector))
    }
}
