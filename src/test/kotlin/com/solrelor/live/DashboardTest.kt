package com.solrelor.live

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DashboardTest : AppTestBase() {

    private fun playedUrl(card: Int): String? {
        clickCard(card)
        return nextStartedActivity().getStringExtra("Key")
    }

    @Test
    fun anActiveAccountBrowsesTheChannelsByCategory() {
        launchActiveDashboard().use {
            assertTrue(listOf("Todos", "Deportes", "Noticias", "Películas", "Infantil").all { hasText(it) })
            assertTrue(!hasText("Adultos") && !hasText("Tu suscripción ha expirado"))
            assertEquals("http://streaming-app.example/live/deportes-uno.m3u8", playedUrl(0))

            click("Noticias")
            waitFor { cards().size == 1 }
            assertEquals("http://streaming-app.example/live/noticias-24.m3u8", playedUrl(0))
            assertTrue(backend.requests.any { it.path == "/api/get-channels" && it.query == "category_id=2&user_id=7" })

            click("Deportes")
            waitFor { cards().size == 2 }
            click("Ver Opción 2")
            assertEquals("http://streaming-app.example/live/deportes-uno-b.m3u8", nextStartedActivity().getStringExtra("Key"))
        }
    }

    @Test
    fun theAdultCategoryShowsOnlyWhenTheAccountAllowsIt() {
        val luis = backend.data.accounts.first { it.allow_xxx == "1" }
        luis.active = "1"
        storeLogin(luis)
        launch().use {
            waitFor { hasText("Adultos") }
        }
    }

    @Test
    fun anInactiveAccountSeesTheExpiredNoticeWithTheResellersWhatsApp() {
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Tu suscripción ha expirado") }
            advance(1000)
            assertTrue(cards().isEmpty() && !hasText("Deportes"))
            click("WhatsApp 3109876543")
            assertTrue(nextStartedActivity().dataString!!.startsWith("https://api.whatsapp.com/send/?phone=573109876543&text="))
        }
    }
}
