/*
 * Draws a modal update dialog whose contents depend only on an integer progress value that the
 * caller supplies. At 0 it asks whether to update, showing a title, a fixed prompt, the caller's
 * message and a No/Yes footer built by FooterUpdater. Between 0 and 100 it shows a percentage
 * ring. At exactly 100 it shows a completion line and a Close button. The caller holds the
 * progress state and must recompose the dialog with new values as the download advances, and must
 * stop composing it to hide it, because the dialog ignores every dismissal gesture.
 */
package com.solrelor.live.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.solrelor.live.R
import com.solrelor.live.ui.theme.GreenReports
import com.solrelor.live.ui.theme.LightGray
import com.solrelor.live.ui.theme.Primary
import com.solrelor.live.ui.theme.PrimaryDark
import com.solrelor.live.ui.theme.Secondary

/**
 * Picks one of three stages from progress. Exactly 0 gives the confirmation prompt, any positive
 * value other than 100 gives the download ring, and exactly 100 gives the completion view.
 * onAccept runs only from Yes, while onCancel runs from both No and Close. When onCancel is null,
 * those two buttons do nothing when tapped.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DialogUpdater(
    message: String,
    progress: Int,
    onAccept: () -> Unit,
    progressDownload: (Int) -> Unit,
    onCancel: (() -> Unit)? = null,
) {
    // The dialog surface and the Close button share one shape so their corners match.
    val shape = RoundedCornerShape(10.dp)
    // Back press and outside taps are turned off and onDismissRequest is empty, so the dialog
    // leaves the screen only when a button callback leads the caller to stop showing it.
    AlertDialog(
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
        shape = shape,
        onDismissRequest = { },
        confirmButton = {
            if (progress == 0) {
                // The footer appears only at progress 0, so once the download starts there are no
                // buttons until Close appears at 100.
                FooterUpdater(
                    onCancel = { onCancel?.invoke() },
                    onAccept = { onAccept.invoke() })
            }
        },
        title = {
            if (progress != 100) {
                // Together with the outer check, the title shows only when progress is exactly 0;
                // during the download and at completion the title slot stays empty.
                if (progress == 0) {
                    Header(stringResource(R.string.update_title), Secondary)
                }
            }
        },
        text = {
            if (progress > 0) {
                // Any positive progress takes this branch, while zero or any negative value falls
                // through to the prompt text in the else branch.
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.White).padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentHeight()
                            .padding(horizontal = 5.dp, vertical = 5.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // At 100 the animated download icon and heading give way to a green check
                        // mark and the completion text.
                        if (progress == 100) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.CheckCircle,
                                    contentDescription = null,
                                    tint = GreenReports,
                                )
                                Text(
                                    stringResource(R.string.download_complete),
                                    color = GreenReports,
                                    fontSize = 20.sp,
                                    fontFamily = FontFamily.Default
                                )
                            }
                        } else {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Glide loads the drawable resource so an animated image can play
                                // beside the heading while the download runs.
                                GlideImage(
                                    model = R.drawable.download,
                                    contentDescription = "Image gif",
                                    modifier = Modifier
                                        .width(30.dp)
                                        .height(30.dp)
                                        .padding(horizontal = 4.dp)
                                )
                                Text(
                                    stringResource(R.string.download_version),
                                    color = PrimaryDark,
                                    fontSize = 20.sp,
                                    fontFamily = FontFamily.Default
                                )
                            }
                        }
                        // The steps text sits between the heading and the ring and is shown in
                        // both the download and the completion states.
                        Text(
                            stringResource(R.string.steps_updater),
                            color = Color.Gray,
                            fontSize = 15.sp,
                            fontFamily = FontFamily.Default
                        )

                        // The ring is hidden at 100 so the Close button takes its place instead of
                        // a full circle.
                        if (progress != 100) {
                            Box(
                                modifier = Modifier.size(200.dp).padding(top=16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Turns the 0–100 integer into the 0–1 fraction the indicator
                                // expects, so 45 becomes 0.45 and fills just under half the ring.
                                CircularProgressIndicator(
                                    progress = progress / 100f,
                                    modifier = Modifier
                                        .size(150.dp)
                                        .padding(5.dp),
                                    color = PrimaryDark,
                                    strokeWidth = 20.dp
                                )
                                // The Box centres this label over the ring, so at 45 it reads
                                // "45%" in the middle of the circle.
                                Text(
                                    text = "$progress%",
                                    color = Color.Black,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        // Close reuses onCancel rather than taking its own callback, so the same
                        // handler runs whether the user declines at 0 or closes at 100.
                        if (progress == 100) {
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 5.dp, vertical = 3.dp)
                            ) {
                                // weight(1f) lets the single button span the whole centred row,
                                // and zero elevation keeps it flat in every press state.
                                Button(
                                    onClick = {
                                        onCancel?.invoke()
                                    },
                                    modifier = Modifier.weight(1f),
                                    shape = shape,
                                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                                    colors = ButtonDefaults.buttonColors(backgroundColor = Primary),
                                    content = {
                                        Text(
                                            stringResource(R.string.close),
                                            color = Color.White,
                                            fontFamily = FontFamily.Default,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            } else {
                // Prompt stage: a fixed update question, then the caller's message with extra top
                // and bottom spacing to set it apart from the footer.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        stringResource(R.string.update_message),
                        color = Color.Black,
                        fontSize = 15.sp,
                        fontFamily = FontFamily.Default
                    )
                    Text(
                        message,
                        modifier = Modifier.padding(top = 20.dp, bottom = 10.dp),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default
                    )
                }

            }

        },
        backgroundColor = Color.White
    )
}

/**
 * Lays out the No and Yes buttons side by side in one full-width row. Each has equal weight, so
 * they split the width evenly around a 10dp gap. It holds no state and only forwards taps to the
 * two callbacks.
 */
@Composable
fun FooterUpdater(
    onCancel: () -> Unit,
    onAccept: () -> Unit,
) {
    // Uses the same corner radius as the dialog so the buttons match its surface.
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp, vertical = 3.dp)
        ) {
            // The No button comes first so it sits on the left, in light gray with
            // secondary-coloured text. All five elevation values are zero so it never casts a
            // shadow, even when pressed.
            Button(
                onClick = {
                    onCancel.invoke()
                },
                modifier = Modifier.weight(1f),
                shape = shape,
                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = LightGray),
                content = {
                    Text(
                        stringResource(R.string.no),
                        color = Secondary,
                        fontFamily = FontFamily.Default,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
            // The fixed gap is taken out before the weights split the rest, so both buttons stay
            // the same width.
            Spacer(modifier = Modifier.width(10.dp))
            // The Yes button sits on the right, filled with the secondary colour, and is the only
            // control in the dialog that triggers onAccept.
            Button(
                onClick = {
                    onAccept.invoke()
                },
                modifier = Modifier.weight(1f),
                shape = shape,
                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Secondary),
                content = {
                    Text(
                        stringResource(R.string.yes),
                        color = Color.White,
                        fontFamily = FontFamily.Default,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }
    }
}
