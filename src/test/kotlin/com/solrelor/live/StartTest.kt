/*
 * Checks the first screen. Without a stored login, the sign-in form appears and the activity has a
 * castViewModel. With Ana's login stored, the dashboard opens showing her name and Salir.
 */
package com.solrelor.live

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test
    fun withoutStoredLoginSignInOpensAndThePhoneGetsTheCastSetUp() {
        launch().use { scenario ->
            waitFor { hasText("Entrar") && hasText("Teléfono") && hasText("Contraseña") }
            scenario.onActivity { assertNotNull(it.castViewModel) }
        }
    }

    @Test
    fun withStoredLoginDashboardOpens() {
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Ana Pérez") && hasText("Salir") }
        }
    }
}
