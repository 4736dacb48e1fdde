/*
 * Maps the current window width class and device orientation to one of the GlobalConstants
 * distribution codes; reading LocalConfiguration makes callers recompose when either changes.
 */
package com.solrelor.live.tools

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

// Returns HORIZONTAL_DISTRIBUTION for wide or landscape screens, VERTICAL_DISTRIBUTION otherwise
@Composable
fun GetOrientation(): Int {
    val windowInfo = rememberWindowInfo()
    val configuration = LocalConfiguration.current
    // E.g. a 700 dp wide portrait screen is Medium, not landscape, so it gets the vertical code.
    val orientation = if (windowInfo.screenWidthInfo is WindowInfo.WindowType.Expanded || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        GlobalConstants.HORIZONTAL_DISTRIBUTION
    } else if (windowInfo.screenWidthInfo is WindowInfo.WindowType.Compact) {
        GlobalConstants.VERTICAL_DISTRIBUTION
    } else {
        GlobalConstants.VERTICAL_DISTRIBUTION
    }
    return orientation
}
