/*
 * Drives the sign-in form and checks each outcome. A good login stores the server's answer field
 * by field and shows Ana's name. A wrong password shows the server's 401 message as a toast and
 * enables the form again. An over-long password is cut before it is sent, and an empty password
 * sends no login request at all.
 */
package com.solrelor.live

import com.google.gson.Gson
import com.solrelor.live.model.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestBase() {

    /**
     * Leaves a field untouched when its value is empty, so the empty-password case really submits
     * a blank field.
     */
    private fun signIn(phone: String, password: String) {
        waitFor { hasText("Entrar") }
        if (phone.isNotEmpty()) type("Teléfono", phone)
        if (password.isNotEmpty()) type("Contraseña", password)
        click("Entrar")
    }

    @Test
    fun signingInStoresTheAnswerAndOpensDashboard() {
        launch().use {
            signIn("3001234567", "clave123")
            waitFor { stored { getDataIsLogged() }.isNotEmpty() && hasText("Ana Pérez") }
            assertEquals(ana.session_id, stored { getSessionId() })
            assertEquals(
                listOf("7", "Ana Pérez", "ana@correo.example", "3001234567", "2", "3109876543", "0", "0"),
                listOf(stored { getUserId() }, stored { getUserName() }, stored { getEmail() }, stored { getPhone() },
                    stored { getRoleId() }, stored { getPhoneReseller() }, stored { getDaysSubscription() }, stored { getUserActive() })
            )
        }
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndEnablesTheFormAgain() {
        launch().use {
            signIn("3001234567", "otra")
            waitFor { ShadowToast.getTextOfLatestToast() == "Teléfono o contraseña incorrectos" }
            assertTrue(isEnabled("Entrar") && isEnabled("Teléfono"))
            // An empty stored login confirms that a refused attempt leaves nothing behind.
            assertEquals("", stored { getDataIsLogged() })
        }
    }

    @Test
    fun aPasswordPastTheLimitIsSentAsShown() {
        launch().use {
            // Worked case: 8 + 33 = 41 characters are typed, and the request body must hold 8 + 32
            // = 40, the first 40 typed. So the app cuts the password to 40 characters.
            signIn("3001234567", "clave123" + "9".repeat(33))
            waitFor { backend.requests.any { it.path == "/api/login-api" } }
            val sent = Gson().fromJson(backend.requests.first { it.path == "/api/login-api" }.body, LoginRequest::class.java)
            assertEquals("clave123" + "9".repeat(32), sent.password)
        }
    }

    @Test
    fun emptyPasswordShowsTheToastAndSendsNothing() {
        launch().use {
            signIn("3001234567", "")
            waitFor { ShadowToast.getTextOfLatestToast() == "Ingresa tu número de teléfono y contraseña para acceder." }
            assertEquals(0, backend.requests.count { it.path == "/api/login-api" })
        }
    }
}
