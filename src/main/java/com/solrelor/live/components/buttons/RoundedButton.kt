/*
 * Draws a fixed-size rounded button, or shows a circular loading indicator in its place while
 * displayProgressBar is true. RoundedButton passes its corner arguments to RoundedCorner, which
 * turns whichever group of values is complete into a RoundedCornerShape. Every corner value is a
 * percentage, so 50 gives fully rounded ends.
 */
package com.solrelor.live.components.buttons

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solrelor.live.components.progress.CustomLoading
import com.solrelor.live.components.progress.TypeProgress

@Composable
fun RoundedButton(
    modifier: Modifier = Modifier,
    roundedSize: Int? = null,
    bottomStart: Int? = null,
    bottomEnd: Int? = null,
    topStart: Int? = null,
    topEnd: Int? = null,
    text: String,
    displayProgressBar: Boolean = false,
    enabled: Boolean = true,
    color: Color,
    sizeTitle: Int = 22,
    textColor: Color = Color.Black,
    onClick: () -> Unit
) {
    // While loading, no Button is composed, so onClick cannot fire; the caller's modifier is
    // passed to the indicator instead.
    if (displayProgressBar) {
        CustomLoading(
            typeProgress = TypeProgress.CircularProgressColors(
                modifier = modifier
            )
        )
    } else {
        // The 280dp width and 50dp height are chained after the caller's modifier.
        Button(
            onClick = onClick, modifier = modifier
                .width(280.dp)
                .height(50.dp),
            shape = RoundedCorner(
                roundedSize,
                bottomStart,
                bottomEnd,
                topStart,
                topEnd
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = color
            ),
            enabled = enabled,
        ) {
            // The text color is applied by copying the h6 style, and sizeTitle replaces that
            // style's font size.
            Text(
                text = text,
                fontSize = sizeTitle.sp,
                style = MaterialTheme.typography.h6.copy(
                    color = textColor
                )
            )
        }
    }
}

// Picks the shape from the given corner sizes; falls back to a fully rounded (50%) shape.
@Composable
fun RoundedCorner(
    roundedSize: Int? = null,
    bottomStart: Int? = null,
    bottomEnd: Int? = null,
    topStart: Int? = null,
    topEnd: Int? = null
): RoundedCornerShape {
    // roundedSize overrides every per-corner value; for example, roundedSize = 20 with topStart =
    // 0 gives 20% on all four corners.
    return if (roundedSize != null) {
        RoundedCornerShape(roundedSize)
    } else if (bottomStart != null && bottomEnd != null && topStart != null && topEnd != null) {
        // All four corners set: checked before the pairs, which would drop the other two.
        RoundedCornerShape(
            topStartPercent = topStart,
            topEndPercent = topEnd,
            bottomEndPercent = bottomEnd, bottomStartPercent = bottomStart
        )
    } else if (bottomStart != null && bottomEnd != null) {
        // Only the bottom pair is set here, so the top corners keep the 0% default and stay
        // square.
        RoundedCornerShape(
            bottomStartPercent = bottomStart, bottomEndPercent = bottomEnd
        )
    } else if (topStart != null && topEnd != null) {
        RoundedCornerShape(
            topStartPercent = topStart,
            topEndPercent = topEnd
        )
    } else {
        // Also used when a group is incomplete, such as topStart and bottomEnd alone; those values
        // are ignored.
        RoundedCornerShape(50)
    }
}
