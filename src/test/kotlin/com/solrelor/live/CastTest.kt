package com.solrelor.live

import android.content.Context
import android.content.IntentFilter
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.samsung.multiscreen.Service
import com.solrelor.live.viewmodel.CastDeviceState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CastTest : AppTestBase() {
    private val channelUrl = "http://streaming-app.example/live/noticias-24.m3u8"

    /** A Chromecast as Google Play services publishes it on a phone: a route of the app's Cast category. */
    class Chromecast(context: Context) : MediaRouteProvider(context) {
        init {
            val cast = IntentFilter().apply { addCategory(CastMediaControlIntent.categoryForCast(context.getString(R.string.app_id_cast))) }
            descriptor = MediaRouteProviderDescriptor.Builder()
                .addRoute(MediaRouteDescriptor.Builder("cocina", "Chromecast Cocina").addControlFilter(cast).build())
                .build()
        }

        override fun onCreateRouteController(routeId: String) = object : RouteController() {}
    }

    private fun castNoticiasTo(device: String) {
        click("Cast")
        waitFor { hasText("Selecciona un canal") && hasText("Noticias 24") }
        click("Noticias 24")
        waitFor { hasText(device) }
        click(device)
        waitFor { hasText("Transmitiendo en $device") }
    }

    @Test
    fun aChannelIsCastToTheSamsungTvAndBackStopsTheCastAndLeaves() {
        launchActiveDashboard().use { scenario ->
            castNoticiasTo("Samsung TV Sala")
            lateinit var tv: Service
            scenario.onActivity {
                assertEquals(CastDeviceState.CONNECTED, it.castViewModel.state.value)
                tv = it.castViewModel.devices.first { device -> device.name == "Samsung TV Sala" }.service!!
            }
            assertEquals(channelUrl, tv.playing)

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { !hasText("Transmitir canal") && cards().size == 5 }
            assertNull(tv.playing)
        }
    }

    @Test
    fun aChannelIsLoadedInTheChromecastSessionAndBackEndsIt() {
        launchActiveDashboard().use { scenario ->
            scenario.onActivity { MediaRouter.getInstance(it).addProvider(Chromecast(it)) }
            castNoticiasTo("Chromecast Cocina")
            val sessions = CastContext.getSharedInstance(context).sessionManager
            assertEquals(channelUrl, sessions.currentCastSession!!.remoteMediaClient!!.mediaInfo!!.contentId)

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { !hasText("Transmitir canal") && cards().size == 5 }
            assertNull(sessions.currentCastSession)
        }
    }
}
