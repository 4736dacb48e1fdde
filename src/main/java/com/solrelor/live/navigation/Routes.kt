/*
 * Defines the sealed set of navigation destinations, each pairing a route key from GlobalConstants
 * with a Spanish display title and an optional icon wrapped as an IconResource.
 */
package com.solrelor.live.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Logout

import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.tools.IconResource

sealed class Routes(
    val route: String,
    val title: String,
    val icon: IconResource? = null
) {
    object Dashboard: Routes(GlobalConstants.DASHBOARD, "Inicio", IconResource.fromImageVector(Icons.Filled.Home))
    object Logout: Routes(GlobalConstants.LOGOUT, "Salir", IconResource.fromImageVector(Icons.Filled.Logout))
}
