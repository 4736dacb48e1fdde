/*
 * Adapts a stream of Preferences snapshots into a stream of USER_ACTIVE strings.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserActiveFlow(private val flow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector:FlowCollector<String>) {
        // Each collect call wraps the caller's collector in a new UserActiveFlowCollector and
        // collects the upstream through it.
        flow.collect(UserActiveFlowCollector(collector))
    }
}
