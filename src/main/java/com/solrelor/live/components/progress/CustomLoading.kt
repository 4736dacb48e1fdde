/*
 * Draws loading indicators in Compose from a TypeProgress value, which CustomLoading sorts into
 * one of four displays: a full-screen box with an optional icon, message and spinner; a spinner
 * that cycles through a list of colors; or a dialog with either a linear or a circular indicator
 * and a message. On the dialog path the same TypeProgress object is passed through whole, and
 * CustomDialogLoading checks its variant again to pull out the string resource and color before
 * handing plain values to LinearIndicator or CircularIndicator. The color-cycling spinner keeps
 * its current color in remembered state that a coroutine updates.
 */
package com.solrelor.live.components.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.delay

@Composable
fun CustomLoading(typeProgress : TypeProgress){
    // Each branch passes the variant's own fields on. The two dialog variants pass the whole
    // object, because CustomDialogLoading reads their fields itself.
    when(typeProgress){
        is TypeProgress.BoxCompleteProgress->{
            BoxCompleteProgress(
                typeProgress.backgroundColor,
                typeProgress.icon,
                typeProgress.colorIcon,
                typeProgress.message,
                typeProgress.colorMessage,
                typeProgress.colorProgress,
                typeProgress.showProgress,
                typeProgress.showIcon,
                typeProgress.showMessage
            )
        }
        is TypeProgress.CircularProgressColors->{
            CircularIndicatorColors(
                typeProgress.modifier,
                typeProgress.colors
            )
        }
        is TypeProgress.LinearProgressDialog->{
            CustomDialogLoading(typeProgress)
        }
        is TypeProgress.CircularProgressDialog->{
            CustomDialogLoading(typeProgress)
        }
    }
}

/**
 * The message resource id is resolved twice: once as the icon's content description and once as
 * the visible text. So it must be a valid string id even when showMessage is false but showIcon is
 * true.
 */
@Composable
fun BoxCompleteProgress(
    backgroundColor : Color,
    icon : ImageVector,
    colorIcon : Color,
    message : Int,
    colorMessage : Color,
    colorProgress : Color,
    showProgress : Boolean,
    showIcon : Boolean,
    showMessage : Boolean
){
    // The column only fills the width and wraps its height, so contentAlignment here is what
    // centers the whole stack vertically. Arrangement.Top in the column has no visible effect.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            if (showIcon){
                // The 60 dp size includes the 10 dp padding on every side, which leaves a 40 dp
                // area for the glyph itself.
                Icon(
                    imageVector = icon,
                    contentDescription = stringResource(id = message),
                    modifier = Modifier
                        .size(60.dp)
                        .padding(10.dp),
                    tint = colorIcon
                )
            }
            if (showMessage){
                Text(
                    text = stringResource(id = message),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 30.dp),
                    color = colorMessage,
                    fontSize = 23.sp,
                    textAlign = TextAlign.Center
                )
            }
            if (showProgress){
                CircularProgressIndicator(
                    modifier = Modifier.size(70.dp),
                    color = colorProgress,
                    strokeWidth = 5.dp
                )
            }
        }
    }
}

@Composable
fun CustomDialogLoading(
    typeProgressIndicator : TypeProgress = TypeProgress.CircularProgressDialog(),
) {
    // The dismiss callback does nothing, so back presses and taps outside leave the dialog open.
    // It disappears only when the caller stops composing CustomDialogLoading.
    Dialog(onDismissRequest = {}) {
        Surface(
            shape = RoundedCornerShape(5.dp),
            color = Color.White
        ) {
            // For any variant other than the two dialog types, the message is empty, the color is
            // black and the column below stays empty. The result is a blank white 200 dp dialog.
            val message = when(typeProgressIndicator){
                is TypeProgress.LinearProgressDialog -> stringResource(typeProgressIndicator.stringRes)
                is TypeProgress.CircularProgressDialog -> stringResource(typeProgressIndicator.stringRes)
                else -> ""
            }
            val color = when(typeProgressIndicator){
                is TypeProgress.LinearProgressDialog -> typeProgressIndicator.color
                is TypeProgress.CircularProgressDialog -> typeProgressIndicator.color
                else -> Color.Black
            }
            Column(
                modifier = Modifier.size(200.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                // Both indicator composables emit two Rows without a Column around them, so here
                // they are stacked one above the other in a column centered on the 200 dp square.
                when(typeProgressIndicator){
                    is TypeProgress.LinearProgressDialog -> LinearIndicator(
                        color = color,
                        message = message,
                    )
                    is TypeProgress.CircularProgressDialog -> CircularIndicator(
                        color = color,
                        message = message,
                    )
                    else -> {}
                }
            }
        }
    }
}

/**
 * This emits two sibling Rows straight into the caller's layout, with the message placed above the
 * bar. It relies on being called inside a Column, as CustomDialogLoading does, so that the rows
 * stack.
 */
@Composable
fun LinearIndicator(
    color: Color,
    message : String,
) {
    Row(
        modifier = Modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = message,
            modifier = Modifier
                .wrapContentWidth()
                .padding(10.dp),
            color = color,
            fontSize = 18.sp,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center
        )
    }
    Row(
        modifier = Modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The bar gets only horizontal padding, so it sits right under the message text. That
        // text's 10 dp padding supplies the gap between them.
        LinearProgressIndicator(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 10.dp),
            color = color,
        )
    }
}

/**
 * This has the same two-Row layout as LinearIndicator but in the opposite order: the 40 dp spinner
 * comes first, with the message below it.
 */
@Composable
fun CircularIndicator(
    color: Color,
    message : String
) {
    Row(
        modifier = Modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(40.dp),
            color = color,
            strokeWidth = 5.dp
        )
    }
    Row(
        modifier = Modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = message,
            modifier = Modifier
                .wrapContentWidth()
                .padding(10.dp),
            color = color,
            fontSize = 18.sp,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun CircularIndicatorColors(
    modifier : Modifier,
    colors: List<Color>
) {
    // The list must hold at least one color, since the starting state is read from index 0.
    var colorProgress by remember { mutableStateOf(colors[0]) }
    // Cycles the indicator through the given colors forever
    LaunchedEffect(Unit) {
        while (true) {
            for (color in colors){
                delay(800)
                colorProgress = color
            }
        }
    }
    // The caller's modifier sizes and places the box. The spinner is fixed at 50 dp and stays
    // centered inside it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(50.dp)
                .align(Alignment.Center),
            color = colorProgress,
            strokeWidth = 6.dp
        )
    }
}

/**
 * This preview calls TypeProgress.CircularProgressColors with no arguments, so it shows that
 * variant with its default modifier and colors over the preview background.
 */
@Preview(
    name = "CircularIndicatorColors",
    showBackground = true,
    backgroundColor = 0xFF3194B2
)
@Composable
fun PreviewCustomLoading(){
    CustomLoading(typeProgress = TypeProgress.CircularProgressColors())
}

@Preview(
    name = "DialogCircularIndicator",
    showBackground = true,
)
@Composable
fun PreviewCustomDialogLoading(){
}
