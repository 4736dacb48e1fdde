// Stand-in for the Cast framework's media options (see ../CastContext.kt). Not the real framework.
package com.google.android.gms.cast.framework.media

/**
 * Has no members in this stub, unlike the Cast framework's class, which is made through its own
 * Builder.
 */
class NotificationOptions

class CastMediaOptions private constructor(val mediaSessionEnabled: Boolean, val notificationOptions: NotificationOptions?) {
    class Builder {
        private var mediaSessionEnabled = true
        private var notificationOptions: NotificationOptions? = NotificationOptions()

        fun setMediaSessionEnabled(enabled: Boolean) = apply { mediaSessionEnabled = enabled }
        fun setNotificationOptions(options: NotificationOptions?) = apply { notificationOptions = options }
        fun build() = CastMediaOptions(mediaSessionEnabled, notificationOptions)
    }
}
