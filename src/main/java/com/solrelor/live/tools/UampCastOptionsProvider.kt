/*
 * Supplies the Cast framework's configuration: a receiver application ID and media options with
 * the media session and notification switched off. It also stops the receiver app when the session
 * ends and adds no extra session providers.
 */
package com.solrelor.live.tools

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions

class UampCastOptionsProvider: OptionsProvider {
    /**
     * Builds a new CastOptions on every call, and the context argument is never read.
     */
    override fun getCastOptions(context: Context)= CastOptions.Builder()
        .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
        .setCastMediaOptions(
            CastMediaOptions.Builder()
                .setMediaSessionEnabled(false)
                .setNotificationOptions(null)
                .build())
        .setStopReceiverApplicationWhenEndingSession(true)
        .build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null

}
