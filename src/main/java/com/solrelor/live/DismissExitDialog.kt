/*
 * Function object that hides the exit dialog by clearing its shared visibility flag.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableState

internal class DismissExitDialog(
	private val showDialogExit: MutableState<Boolean>,
) : (() -> Unit) {
	override fun invoke() { showDialogExit.value = false }

}
