/*
 * Checks the two link icons on the launched screen. WhatsApp starts a VIEW intent whose URL opens
 * a chat, and Info shows a WebView that loads GlobalConstants.URL_BASE and that Close removes.
 * Both icons stay absent when the backend's first settings row turns them off. The backend data is
 * edited before launch, because the server answers from that live data.
 */
package com.solrelor.live

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.solrelor.live.tools.GlobalConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest : AppTestBase() {

    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null when the
     * tree has none. The second check relies on that null to prove that Close took the page away.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun whatsAppIconOpensTheChatWithTheSettingsNumber() {
        launch().use {
            waitFor { hasText("WhatsApp") }
            click("WhatsApp")
            val intent = nextStartedActivity()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!.startsWith("https://api.whatsapp.com/send/?phone=573000000001&text="))
        }
    }

    @Test
    fun websiteIconShowsTheSiteAndCloseRemovesIt() {
        launch().use { scenario ->
            waitFor { hasText("Info") }
            click("Info")
            scenario.onActivity {
                assertEquals(GlobalConstants.URL_BASE, shadowOf(webView(it.window.decorView)).lastLoadedUrl)
            }
            click("Close")
            scenario.onActivity { assertNull(webView(it.window.decorView)) }
        }
    }

    @Test
    fun linksStayHiddenWhenTheSettingsTurnThemOff() {
        backend.data.settings[0].show_website = 0
        backend.data.settings[0].show_whatsapp = 0
        launch().use {
            // Waits for a stored value before checking, since a check for absent icons would also
            // pass before the screen had loaded anything. The extra 500 ms gives the app time to
            // act on the settings.
            waitFor { stored { getVersionApp() } == "3.0.2" }
            advance(500)
            assertTrue(!hasText("Info") && !hasText("WhatsApp"))
        }
    }
}
