// Stand-in for the Samsung multiscreen SDK's video player and its answers (see Service.kt): the TV
// takes the content the app sends and answers on the main thread, as over the network. Not the
// real SDK.
package com.samsung.multiscreen

import android.net.Uri
import android.os.Handler
import android.os.Looper

class VideoPlayer internal constructor(private val service: Service) {
    fun playContent(contentUri: Uri, title: String?, thumbnailUri: Uri?, result: Result<Boolean>) {
        Handler(Looper.getMainLooper()).post {
            service.playing = contentUri.toString()
            result.onSuccess(true)
        }
    }

    fun disconnect() {
        service.playing = null
    }
}

interface Result<T> {
    fun onSuccess(result: T)
    fun onError(error: Error)
}

/** An error a TV reports; the TVs of this stand-in report none. */
class Error
