/*
 * Checks the Salir confirmation dialog. Aceptar empties the stored login, session id and reseller
 * phone and returns to sign-in. Cancelar closes the dialog and keeps both the dashboard and the
 * stored session.
 */
package com.solrelor.live

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignOutTest : AppTestBase() {

    @Test
    fun salirThenAcceptClearsTheLoginAndShowsSignIn() {
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Salir") }
            click("Salir")
            waitFor { hasText("Cerrar sesión") }
            click("Aceptar")
            waitFor { hasText("Entrar") }
            assertEquals("", stored { getDataIsLogged() })
            assertEquals("", stored { getSessionId() })
            assertEquals("", stored { getPhoneReseller() })
        }
    }

    @Test
    fun cancelKeepsTheDashboardAndInicioAsksNothing() {
        storeLogin(ana)
        launch().use {
            waitFor { hasText("Inicio") }
            // Clicking Inicio first shows that only Salir raises the Cerrar sesión dialog.
            click("Inicio")
            assertTrue(!hasText("Cerrar sesión"))
            click("Salir")
            waitFor { hasText("Cerrar sesión") }
            click("Cancelar")
            advance(500)
            assertTrue(!hasText("Cerrar sesión") && hasText("Ana Pérez") && !hasText("Entrar"))
            // The stored login value is expected to equal Ana's session id, not a flag.
            assertEquals(ana.session_id, stored { getDataIsLogged() })
        }
    }
}
