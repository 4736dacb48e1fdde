// Stand-in for the Cast framework classes the app calls (com.google.android.gms.cast.framework,
// which needs Google Play services on the device and cannot run here). Like the real one,
// getSharedInstance builds the options from the OptionsProvider named in the manifest. No cast
// session is ever started. Not the real framework.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.media.CastMediaOptions

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions
    fun getAdditionalSessionProviders(context: Context): List<SessionProvider>?
}

abstract class SessionProvider

class CastOptions private constructor(
    val receiverApplicationId: String,
    val castMediaOptions: CastMediaOptions?,
    val stopReceiverApplicationWhenEndingSession: Boolean
) {
    class Builder {
        private var receiverApplicationId = ""
        private var castMediaOptions: CastMediaOptions? = null
        private var stopReceiverApplicationWhenEndingSession = false

        fun setReceiverApplicationId(id: String) = apply { receiverApplicationId = id }
        fun setCastMediaOptions(options: CastMediaOptions?) = apply { castMediaOptions = options }
        fun setStopReceiverApplicationWhenEndingSession(stop: Boolean) = apply { stopReceiverApplicationWhenEndingSession = stop }
        fun build() = CastOptions(receiverApplicationId, castMediaOptions, stopReceiverApplicationWhenEndingSession)
    }
}

class SessionManager {
    fun endCurrentSession(stopCasting: Boolean) {}
}

class CastContext private constructor(val castOptions: CastOptions) {
    val sessionManager = SessionManager()

    companion object {
        private var instance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = instance ?: run {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val name = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
            val provider = Class.forName(name!!).getDeclaredConstructor().newInstance() as OptionsProvider
            CastContext(provider.getCastOptions(context.applicationContext)).also { instance = it }
        }
    }
}
