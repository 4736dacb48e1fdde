/*
 * Marks the active network as a VPN and checks that both the main screen and the video player show
 * "Operación no permitida" and finish.
 */
package com.solrelor.live

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VpnTest : AppTestBase() {

    /**
     * Gives the shadow ConnectivityManager capabilities with TRANSPORT_VPN for the active network.
     * It must run before an activity is built, so that the app's check sees a VPN.
     */
    private fun turnOnVpn() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun withAVpnTheAppSaysNoAndCloses() {
        turnOnVpn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The main screen finishes later, so the test waits for it, whereas the player is already
        // finishing as soon as setup returns.
        waitFor { controller.get().isFinishing }
        assertEquals("Operación no permitida", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withAVpnThePlayerSaysNoAndCloses() {
        turnOnVpn()
        val controller = Robolectric.buildActivity(VideoPlayerActivity::class.java).setup()
        assertTrue(controller.get().isFinishing)
        assertEquals("Operación no permitida", ShadowToast.getTextOfLatestToast())
    }
}
