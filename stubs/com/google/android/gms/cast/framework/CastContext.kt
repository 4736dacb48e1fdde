// Stand-in for the Cast framework classes the app calls (com.google.android.gms.cast.framework,
// which needs Google Play services on the device and cannot run here). Like the real one,
// getSharedInstance builds the options from the OptionsProvider named in the manifest, and, like
// Google Play services on a phone, the context watches the MediaRouter: selecting a route of the
// Cast category of its receiver app starts a CastSession (its RemoteMediaClient records what is
// loaded) and tells the listeners. Not the real framework.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.media.RemoteMediaClient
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

abstract class Session

class CastSession internal constructor() : Session() {
    val remoteMediaClient: RemoteMediaClient? = RemoteMediaClient()
}

interface SessionManagerListener<T : Session> {
    fun onSessionStarting(session: T)
    fun onSessionStarted(session: T, sessionId: String)
    fun onSessionStartFailed(session: T, error: Int)
    fun onSessionEnding(session: T)
    fun onSessionEnded(session: T, error: Int)
    fun onSessionResuming(session: T, sessionId: String)
    fun onSessionResumed(session: T, wasSuspended: Boolean)
    fun onSessionResumeFailed(session: T, error: Int)
    fun onSessionSuspended(session: T, reason: Int)
}

class SessionManager internal constructor() {
    private val listeners = mutableListOf<SessionManagerListener<CastSession>>()
    var currentCastSession: CastSession? = null
        private set

    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        @Suppress("UNCHECKED_CAST")
        if (sessionClass == CastSession::class.java) listeners.add(listener as SessionManagerListener<CastSession>)
    }

    internal fun start(route: MediaRouter.RouteInfo) {
        val session = CastSession().also { currentCastSession = it }
        listeners.forEach { it.onSessionStarted(session, route.id) }
    }

    internal fun end() {
        val session = currentCastSession ?: return
        currentCastSession = null
        listeners.forEach { it.onSessionEnded(session, 0) }
    }

    fun endCurrentSession(stopCasting: Boolean) = end()
}

class CastContext private constructor(context: Context, val castOptions: CastOptions) {
    val sessionManager = SessionManager()

    // MediaRouter keeps its instances weakly: the callback lives only while its router is held.
    private val router = MediaRouter.getInstance(context)

    init {
        val selector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.receiverApplicationId))
            .build()
        // Only routes of the selector's category are reported to this callback.
        router.addCallback(selector, object : MediaRouter.Callback() {
            override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo) = sessionManager.start(route)

            override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo) = sessionManager.end()
        })
    }

    companion object {
        private var instance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = instance ?: run {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val name = info.metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
            val provider = Class.forName(name!!).getDeclaredConstructor().newInstance() as OptionsProvider
            val app = context.applicationContext
            CastContext(app, provider.getCastOptions(app)).also { instance = it }
        }
    }
}
