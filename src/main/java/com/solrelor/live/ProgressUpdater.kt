/*
 * Function object that copies each value it receives into the shared progress state.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableIntState

internal class ProgressUpdater(
	private val progress: MutableIntState,
) : ((Int) -> Unit) {
	override fun invoke(value: Int) { progress.value = value }

}
