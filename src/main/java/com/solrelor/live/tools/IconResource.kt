package com.solrelor.live.tools

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter

class IconResource private constructor(private val imageVector: ImageVector) {

    @Composable
    fun asPainterResource(): Painter = rememberVectorPainter(imageVector)

    companion object {
        fun fromImageVector(imageVector: ImageVector) = IconResource(imageVector)
    }
}
