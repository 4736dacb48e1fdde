/*
 * Function object that downloads the file at the update's URL and writes each progress value into
 * the shared progress state.
 */
package com.solrelor.live

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.solrelor.live.model.UpdateResponse
import com.solrelor.live.tools.DownloadFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UpdateDownloadAction(
	private val infoUpdater: UpdateResponse,
	private val context: Context,
	private val progress: MutableIntState,
) : (() -> Unit) {
	override fun invoke() {
		val url = infoUpdater.url
		// Each call launches in a new scope on the main dispatcher, so no caller's scope can
		// cancel the download.
		CoroutineScope(Dispatchers.Main).launch {
			// DownloadFile reports progress through this callback.
			DownloadFile(context = context, urlStr = url, onProgressUpdate = { progress.value = it }).download()
		}
	}

}
