/*
 * Builds a modal alert dialog with a title row, a body and a footer holding one or two buttons.
 * DialogMessage hands the title to Header and the button settings to Footer. Its body is a bullet
 * list built from messages when type is BULLET, or the plain message text when type is null. Back
 * presses and outside taps are turned off and onDismissRequest does nothing, so the dialog leaves
 * the screen only when the caller stops composing it, for example from onAccept or onCancel.
 */
package com.solrelor.live.components.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.solrelor.live.R
import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.LightGray

/**
 * The color parameter tints both the title text and the accept button's background, and sizeTitle
 * also sets the font size of both button labels.
 */
@Composable
fun DialogMessage(
    title: String,
    message: String = "",
    sizeTitle: Int = GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
    sizeSubTitle: Int = GlobalConstants.FONT_SIZE_SUBTITLE_DEFAULT,
    color: Color = BackgroundBlack,
    showCancel: Boolean = false,
    type: DialogType? = null,
    messages:List<String> = emptyList(),
    backgroundColor: Color = Color.White,
    isCopy: Boolean = false,
    onAccept: () -> Unit,
    onCopy: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    // This empty handler, together with the DialogProperties flags below, means the dialog never
    // closes on its own.
    AlertDialog(
        onDismissRequest = {
        },
        buttons = {
            Footer(
                showCancel = showCancel,
                color = color,
                sizeTitle = sizeTitle,
                onCancel = {
                    onCancel?.invoke()
                },
                onAccept = {
                    onAccept()
                }
            )
        },
        modifier = Modifier.wrapContentHeight(),
        title = {
            Header(
                title,
                color,
                sizeTitle
            )
        },
        text = {
            // With a type only the bullet list is rendered; without one the plain message is shown
            type?.let {
                // The let block ends in an if with no else, so it yields Unit rather than null. A
                // non-null type other than BULLET therefore skips the elvis fallback as well and
                // leaves the body empty.
                if (it == DialogType.BULLET) {
                    // restLine indents only the second and later lines of an item by 12.sp.
                    // Wrapped text then sits clear of the bullet while the first line starts at
                    // the edge.
                    val listStyle = ParagraphStyle(
                        textIndent = TextIndent(restLine = 12.sp)
                    )
                    // Each item is wrapped in its own ParagraphStyle, which makes it a separate
                    // paragraph, so the items land on separate lines without newline characters.
                    // An empty messages list gives an empty text.
                    val annotatedString = buildAnnotatedString {
                        messages.forEach {
                            withStyle(listStyle) {
                                // Each item reads as a bullet, two tabs, then the text, e.g.
                                // "Item" becomes "•\t\tItem".
                                append('\u2022')
                                append("\t\t")
                                append(it)
                            }
                        }
                    }
                    // No fontSize is passed here, so the list uses the default text size rather
                    // than sizeSubTitle.
                    Text(
                        text = annotatedString,
                        color = Color.Gray
                    )
                }
            } ?: Row(
                modifier = Modifier
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    // weight(1F) lets the text fill the row width left over, so long messages wrap
                    // inside the dialog instead of pushing past it.
                    Text(
                        text = message,
                        modifier = Modifier
                            .weight(1F),
                        color = Color.Gray,
                        fontSize = sizeSubTitle.sp,
                        fontFamily = FontFamily.Default,
                        textAlign = TextAlign.Start
                    )
            }
        },
        shape = RoundedCornerShape(10.dp),
        backgroundColor = backgroundColor,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}

/**
 * The default of 18 applies only to direct callers, because DialogMessage always passes its own
 * sizeTitle.
 */
@Composable
fun Header(
    title: String,
    color: Color,
    sizeTitle: Int = 18
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            Text(
                text = title,
                color = color,
                fontSize = sizeTitle.sp,
                fontFamily = FontFamily.Default,
            )
    }
}

/**
 * With showCancel set, Cancel and Accept share the row equally with a 10.dp gap between them.
 * Without it, Accept sits alone, centred at its natural width.
 */
@Composable
fun Footer(
    showCancel: Boolean,
    color: Color,
    sizeTitle: Int = 18,
    onCancel: () -> Unit,
    onAccept: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = 10.dp,
                vertical = 15.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showCancel) {
            // Every elevation is zero, so the button stays flat in every press, focus and hover
            // state.
            Button(
                onClick = onCancel,
                modifier = Modifier.weight(1F),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                    disabledElevation = 0.dp,
                    focusedElevation = 0.dp,
                    hoveredElevation = 0.dp
                ),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(LightGray)
            ) {
                Text(
                    text = stringResource(id = R.string.cancel),
                    modifier = Modifier
                        .padding(10.dp),
                    color = Color.Gray,
                    fontSize = sizeTitle.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The spacer sits inside the if, so a single Accept button gets no stray gap.
            Spacer(Modifier.width(10.dp))
        }
        // Equal weight matches the Cancel button's width when both are shown. wrapContentWidth
        // keeps a lone button from stretching across the row.
        Button(
            onClick = onAccept,
            modifier = if(showCancel) Modifier.weight(1F) else Modifier.wrapContentWidth(),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            ),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(color)
        ) {
            Text(
                text = stringResource(id = R.string.accept),
                modifier = Modifier
                    .padding(10.dp),
                color = Color.White,
                fontSize = sizeTitle.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
