package com.solrelor.live

import com.samsung.multiscreen.Service
import com.solrelor.live.viewmodel.CastDeviceState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CastTest : AppTestBase() {

    @Test
    fun aChannelIsCastToTheSamsungTvAndBackStopsTheCast() {
        launchActiveDashboard().use { scenario ->
            click("Cast")
            waitFor { hasText("Selecciona un canal") && hasText("Noticias 24") }
            click("Noticias 24")
            waitFor { hasText("Samsung TV Sala") }
            lateinit var tv: Service
            scenario.onActivity { tv = it.castViewModel.devices.first { device -> device.name == "Samsung TV Sala" }.service!! }
            click("Samsung TV Sala")
            waitFor { hasText("Transmitiendo en Samsung TV Sala") }
            scenario.onActivity { assertEquals(CastDeviceState.CONNECTED, it.castViewModel.state.value) }
            assertEquals(listOf("http://streaming-app.example/live/noticias-24.m3u8"), tv.received)

            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor { hasText("Buscando dispositivos…") && hasText("Samsung TV Sala") }
            assertFalse(tv.isConnected)
        }
    }
}
