/*
 * Provides three ready-made composable lambdas, each drawing one string resource as centered text
 * with 5 dp padding. Each is built once through composableLambdaInstance with a fixed integer key
 * and tracking turned off. Each is then cast to a RowScope extension, so callers can pass it
 * wherever RowScope content is expected. The RowScope receiver itself is ignored.
 */
package com.solrelor.live.components.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solrelor.live.R

object ComposableSingletonsDialogUpdater {
    @JvmField
    var closeLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(984213434, false, @Composable { _: RowScope ->
        Text(
            text = stringResource(id = R.string.close),
            modifier = Modifier.padding(5.dp),
            color = Color.White,
            textAlign = TextAlign.Center
        )
    }) as @Composable RowScope.() -> Unit

    /**
     * The cancel label is the only one drawn in black.
     */
    @JvmField
    var cancelLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(1647410825, false, @Composable { _: RowScope ->
        Text(
            text = stringResource(id = R.string.android_auto_update_dialog_btn_cancel),
            modifier = Modifier.padding(5.dp),
            color = Color.Black,
            textAlign = TextAlign.Center,
        )
    }) as @Composable RowScope.() -> Unit

    /**
     * The download label is white.
     */
    @JvmField
    var downloadLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(-807018624, false, @Composable { _: RowScope ->
        Text(
            text = stringResource(id = R.string.android_auto_update_dialog_btn_download),
            modifier = Modifier.padding(5.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }) as @Composable RowScope.() -> Unit
}
