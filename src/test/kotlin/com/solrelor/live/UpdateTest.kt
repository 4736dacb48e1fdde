/*
 * Exercises the in-app updater against the backend's update info. With a higher versionCode, Sí
 * downloads the APK into the cache and starts the installer, from both sign-in and the dashboard,
 * while No downloads nothing. The update info is fetched only once, both when no newer version
 * exists and when the settings' version_app raises the prompt.
 */
package com.solrelor.live

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest : AppTestBase() {

    @Test
    fun yesDownloadsTheUpdateAndOpensTheInstaller() {
        // These tests raise versionCode to 303 to make an update available. The last test keeps
        // the data file's value and expects no prompt.
        backend.data.update.versionCode = 303
        launch().use {
            waitFor { hasText("Actualización disponible") }
            click("Sí")
            waitFor { hasText("Descarga completa") }
            val install = nextStartedActivity()
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals("content://com.solrelor.live.fileprovider/updates/live-tv-update.apk", install.dataString)
            // The installer reads the APK through the content URI, which it can do only with this
            // read grant.
            assertTrue((install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0)
            // The server sends data.update.size bytes, so this length holds only while the data
            // file gives 65536.
            assertEquals(65536L, File(context.cacheDir, "live-tv-update.apk").length())
            click("Cerrar")
            assertTrue(!hasText("Descarga completa"))
        }
    }

    @Test
    fun theDashboardsPromptDownloadsTheUpdateToo() {
        backend.data.update.versionCode = 303
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Actualización disponible") }
            click("Sí")
            waitFor { hasText("Descarga completa") }
            assertEquals("content://com.solrelor.live.fileprovider/updates/live-tv-update.apk", nextStartedActivity().dataString)
            click("Cerrar")
            assertTrue(!hasText("Descarga completa") && hasText("Ana Pérez"))
        }
    }

    @Test
    fun theDashboardAsksForTheUpdateOnceWhenTheSettingsRaiseThePrompt() {
        backend.data.settings[0].version_app = "3.1.0"
        storeLogin(ana)
        launch().use {
            // Here the prompt is found as the latest shown AlertDialog. The count below shows that
            // the app does not ask for the update info a second time.
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && hasText("Ana Pérez") }
            advance(500)
            assertEquals(1, backend.requests.count { it.path == "/api/get-update-info" })
        }
    }

    @Test
    fun noClosesThePromptAndDownloadsNothing() {
        backend.data.update.versionCode = 303
        launch().use {
            waitFor { hasText("Actualización disponible") }
            click("No")
            assertTrue(!hasText("Actualización disponible"))
            assertEquals(0, backend.requests.count { it.path.startsWith("/assets/update/") })
        }
    }

    @Test
    fun noNewerVersionShowsNoPromptAndIsAskedOnce() {
        launch().use {
            waitFor { hasText("Entrar") && backend.requests.any { it.path == "/api/get-settings" } }
            advance(500)
            assertTrue(!hasText("Actualización disponible"))
            assertEquals(1, backend.requests.count { it.path == "/api/get-update-info" })
        }
    }
}
