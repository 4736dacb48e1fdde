/*
 * Defines the app's fixed palette of Compose colors as top-level values, most given as opaque ARGB
 * hex literals.
 */
package com.solrelor.live.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFF1F7BB6)
val PrimaryDark = Color(0xFF34495E)
/**
 * The alpha byte 0x8D makes this color translucent; LighterBlack, at 0x99, is slightly more
 * opaque.
 */
val Black = Color(0x8D101011)
val LighterBlack = Color(0x99101010)
val Secondary = Color(0xFF1976D2)
val GreenSuccess = Color(0xFF2E7D32)
val GreenReports = Color(0xFF047E0A)

val Beige3 = Color(0xFFC78061)


val LightGreen1 = Color(0xFF4DC09D)

val LightGreen3 = Color(0xFF2B8167)
val BlueViolet3 = Color(0xFF686FB6)
val LightGray = Color(0xFFF5F5F5)
val LightBlue1 = Color(0xFF0060BE)
val LightBlue2 = Color(0xFF014C97)
val LightBlue3 = Color(0xFF004080)
val LightGray1 = Color(0xFFE0E0E0)
val LightGray2 = Color(0xFFD0D0D0)
val LightGray3 = Color(0xFFC0C0C0)
val LightGray4 = Color(0xFFB0B0B0)
val LightGray5 = Color(0xFFA0A0A0)

/**
 * Built from red, green and blue ints in 0–255 rather than a hex literal, with alpha defaulting to
 * fully opaque.
 */
val BackgroundBlack = Color(25, 33, 44)

val ColorGreenBranch = Color(0xFFCBE60B)
val ColorWhatsapp = Color(0xFF25D366)
