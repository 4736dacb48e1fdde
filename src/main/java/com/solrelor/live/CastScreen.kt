package com.solrelor.live

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import com.solrelor.live.viewmodel.CastDeviceState
import com.solrelor.live.viewmodel.CastViewModel

/**
 * Casts the channel whose URL is id: lists the devices found, connects to the chosen one and shows
 * what is being cast.
 */
@Composable
fun CastScreen(castViewModel: CastViewModel, navController: NavController, id: String) {
    LaunchedEffect(Unit) { castViewModel.startSearch() }
    Column(modifier = Modifier.fillMaxSize().background(BackgroundBlack).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = {
                castViewModel.stop()
                navController.popBackStack()
            }) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White)
            }
            Text(text = "Transmitir canal", color = Color.White, fontSize = 22.sp)
        }
        Text(text = id, modifier = Modifier.padding(vertical = 8.dp), color = Color.Gray)
        when (castViewModel.state.value) {
            CastDeviceState.SEARCHING -> {
                Text(text = "Buscando dispositivos…", color = Color.White)
                castViewModel.devices.forEach { device ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { castViewModel.connect(device, id) }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(imageVector = Icons.Filled.Tv, contentDescription = null, tint = ColorGreenBranch)
                        Text(text = device.name, modifier = Modifier.padding(start = 12.dp), color = Color.White)
                    }
                }
            }
            CastDeviceState.CONNECTING -> Text(text = "Conectando…", color = Color.White)
            CastDeviceState.CONNECTED ->
                Text(text = "Transmitiendo en ${castViewModel.connectedDevice.value?.name}", color = ColorGreenBranch)
        }
    }
}
