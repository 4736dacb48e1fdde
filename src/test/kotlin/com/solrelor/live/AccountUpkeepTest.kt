package com.solrelor.live

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountUpkeepTest : AppTestBase() {

    @Test
    fun userInfoRefreshStoresNameDaysAndActive() {
        storeLogin(ana)
        ana.name = "Ana María Pérez"
        ana.subscription_days = 30
        ana.active = "1"
        launch().use {
            waitFor { stored { getDaysSubscription() } == "30" }
            assertEquals("Ana María Pérez", stored { getUserName() })
            assertEquals("1", stored { getUserActive() })
            // No longer expired: the channels' categories show instead of the notice.
            waitFor { hasText("Deportes") && !hasText("Tu suscripción ha expirado") }
        }
    }

    @Test
    fun settingsWithAnotherVersionRaiseTheUpdatePrompt() {
        backend.data.settings[0].version_app = "3.1.0"
        launch().use {
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals("3.1.0", stored { getVersionApp() })
            assertEquals("3000000001", stored { getNumberPhone() })
        }
    }

    @Test
    fun sameVersionRaisesNoPrompt() {
        launch().use {
            waitFor { stored { getVersionApp() } == "3.0.2" }
            advance(500)
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        }
    }

    @Test
    fun aLoginOnAnotherDeviceSendsThisOneBackToSignIn() {
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Ana Pérez") }
            // The same user signs in elsewhere: the backend now holds another session.
            val body = """{"phone":"3001234567","password":"clave123"}""".toRequestBody("application/json".toMediaType())
            OkHttpClient().newCall(Request.Builder().url("http://streaming-app.example/api/login-api").post(body).build())
                .execute().use { assertTrue(it.isSuccessful) }
            advance(31_000)
            waitFor { hasText("Entrar") }
            assertEquals("¡Alerta! Inicio de sesión desde otro dispositivo.", ShadowToast.getTextOfLatestToast())
            assertEquals("", stored { getDataIsLogged() })
            assertEquals("", stored { getSessionId() })
        }
    }
}
