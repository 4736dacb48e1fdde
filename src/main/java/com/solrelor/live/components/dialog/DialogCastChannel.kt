package com.solrelor.live.components.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solrelor.live.R
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.tools.GlobalConstants
import java.net.URLEncoder

/**
 * Lists the channels to cast; choosing one hands back the route "Cast/" + its URL-encoded URL.
 */
@Composable
fun DialogCastChannel(
    title: String,
    channels: List<ChannelModel>,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Header(title, Color.Black) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                items(channels) { channel ->
                    Text(
                        text = channel.name,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onSelect(GlobalConstants.CAST + "/" + URLEncoder.encode(channel.url, "UTF-8"))
                            }
                            .padding(12.dp),
                        color = Color.Black
                    )
                }
            }
        },
        buttons = {
            TextButton(onClick = onDismiss, modifier = Modifier.padding(8.dp)) {
                Text(stringResource(R.string.cancel))
            }
        }
    )
}
