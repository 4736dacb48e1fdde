/*
 * Gathers app-wide constants: server base addresses, the two layout distribution codes returned by
 * GetOrientation, default font sizes, an HTTP success code and screen route keys, two of which
 * back the Routes destinations.
 */
package com.solrelor.live.tools

object GlobalConstants {

    const val VERSION_APP = "3.0.2"

    const val URL_BASE = "https://streamapp.example/"

    const val URL_BASE_API = "https://streamapp.example/api/"

    const val CHANNEL_ID_KEY = "channelId"

    const val ID_APPLICATION_ANALYTICS = "YOUR_ANALYTICS_APP_ID"

    const val DOCUMENT_PROCESSED = "Procesado"

    const val VERTICAL_DISTRIBUTION = 0

    const val HORIZONTAL_DISTRIBUTION = 1

    const val FONT_SIZE_TITLE_DEFAULT = 20

    const val FONT_SIZE_SUBTITLE_DEFAULT = 18

    const val SUCCESS = 200

    // Models & Screen
    const val DASHBOARD = "Dashboard"
    const val SIGN_IN = "SignIn"
    const val CAST = "Cast"
    const val LOGOUT = "logout"
    const val ERROR = "Error"
}
