// Stand-in for the Cast framework's remote media client (see ../CastContext.kt): it records the
// media the app loads on the receiver. Not the real framework.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData

class RemoteMediaClient internal constructor() {
    /** The media last loaded on the receiver. */
    var mediaInfo: MediaInfo? = null
        private set

    fun load(request: MediaLoadRequestData) {
        mediaInfo = request.mediaInfo
    }
}
