/*
 * Function object that hides the updater by clearing its shared flag.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableState

internal class HideUpdaterAction(
	private val showUpdater: MutableState<Boolean>,
) : (() -> Unit) {
	override fun invoke() { showUpdater.value = false }

}
