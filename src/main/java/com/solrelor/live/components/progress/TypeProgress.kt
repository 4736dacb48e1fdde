/*
 * Describes, as a closed set of four variants, which progress indicator to show and how to style
 * it; every property has a default, so a variant can be built with no arguments and only differing
 * fields overridden. Because the class is sealed, a when over TypeProgress can cover all variants
 * without an else branch.
 */
package com.solrelor.live.components.progress

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.solrelor.live.R
import com.solrelor.live.ui.theme.Primary
import com.solrelor.live.ui.theme.PrimaryDark
import com.solrelor.live.ui.theme.Secondary

sealed class TypeProgress {
    data class CircularProgressDialog (
        val stringRes: Int = R.string.loadig_wait_please,
        val color: Color = Secondary
    ): TypeProgress()

    /**
     * Five colors by default; nothing here checks the list's size, so an empty list is accepted.
     */
    data class CircularProgressColors (
        val modifier: Modifier = Modifier,
        val colors: List<Color> = listOf(
            Primary,
            Secondary,
            Color.LightGray,
            Color.Gray,
            PrimaryDark)
    ): TypeProgress()

    data class LinearProgressDialog (
        val stringRes: Int = R.string.loadig_wait_please,
        val color: Color = Secondary
    ): TypeProgress()

    /**
     * The three show flags are independent, so all three may be false together.
     */
    data class BoxCompleteProgress(
        val backgroundColor: Color = Color.White,
        val icon: ImageVector = Icons.Filled.HourglassBottom,
        val colorIcon: Color = PrimaryDark,
        val message: Int = R.string.loadig_wait_please,
        val colorMessage: Color = PrimaryDark,
        val colorProgress: Color = PrimaryDark,
        val showProgress: Boolean = true,
        val showIcon: Boolean = true,
        val showMessage: Boolean = true
    ): TypeProgress()
}
