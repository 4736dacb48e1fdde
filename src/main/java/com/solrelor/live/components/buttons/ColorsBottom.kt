/*
 * Holds a fixed palette of bottom-menu colors; instances can only be created by the companion.
 */
package com.solrelor.live.components.buttons

import androidx.compose.ui.graphics.Color
import com.solrelor.live.ui.theme.BlueViolet3
import com.solrelor.live.ui.theme.LightBlue3
import com.solrelor.live.ui.theme.LightGreen3

class ColorsBottom private constructor(val color: Color) {
    companion object {
        /**
         * This is a getter, so each read builds a new four-item list: gray, then three theme
         * colors.
         */
        val listColorsBottomMenu: List<ColorsBottom>
            get() = listOf(
                ColorsBottom(Color.Gray),
                ColorsBottom(LightBlue3),
                ColorsBottom(BlueViolet3),
                ColorsBottom(LightGreen3)
            )
    }
}
