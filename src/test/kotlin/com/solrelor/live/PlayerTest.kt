/*
 * Plays a channel from the launched dashboard and inspects the backend's /live/ playlist request.
 * Its query must carry today's token for user 7, and its x-user header must start with that id.
 * Deleting the stored login then closes the player, but only after time has passed.
 */
package com.solrelor.live

import backend.BackendServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerTest : AppTestBase() {

    @Test
    fun aChannelCardPlaysItsStreamWithTheDailyTokenAndThePlayerClosesOnSignOut() {
        launchActiveDashboard().use {
            clickCard(2)
            val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, nextStartedActivity()).setup()
            waitFor { backend.requests.any { it.path == "/live/noticias-24.m3u8" } }
            val request = backend.requests.first { it.path == "/live/noticias-24.m3u8" }
            org.junit.Assert.assertEquals("token=" + BackendServer.dailyToken("7"), request.query)
            // The server takes the user id from the part of x-user before "--" and refuses the
            // playlist with 403 unless the token equals dailyToken of that id.
            assertTrue(request.headers.entries.any { it.key.equals("x-user", true) && it.value.startsWith("7--") })

            update { deleteIsLogged() }
            assertFalse(player.get().isFinishing)
            // The player is still open right after the login is deleted and is finishing after
            // 20.5 s, so the app's check runs on a delay shorter than that.
            advance(20_500)
            assertTrue(player.get().isFinishing)
        }
    }
}
