/*
 * Runs the app as a television, both by qualifier and by UiModeManager mode. It checks that the
 * links and the update prompt stay hidden and that castViewModel is never assigned.
 */
package com.solrelor.live

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvTest : AppTestBase() {

    @Test
    fun onATvTheLinksAndTheUpdaterAreHiddenAndNoCastIsSetUp() {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // A newer versionCode makes an update available, so a missing prompt shows that the
        // updater is off on TV and not just idle.
        backend.data.update.versionCode = 303
        launch().use { scenario ->
            waitFor { hasText("Entrar") && stored { getVersionApp() } == "3.0.2" }
            advance(500)
            assertTrue(!hasText("Info") && !hasText("WhatsApp") && !hasText("Actualización disponible"))
            // Reading an unassigned lateinit property throws UninitializedPropertyAccessException,
            // so the throw proves the cast setup was skipped.
            scenario.onActivity { activity ->
                assertThrows(UninitializedPropertyAccessException::class.java) { activity.castViewModel }
            }
        }
    }
}
