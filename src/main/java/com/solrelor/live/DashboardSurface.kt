package com.solrelor.live

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DrawerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composable object for the dashboard top bar; the shared states it takes are written by
 * the title and navigation pieces, so the caller sees those changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class DashboardSurface(
    private val context: Context,
    private val showSubscriptionExpired: MutableState<Boolean>,
    private val showDialogCast: MutableState<Boolean>,
    private val channels: MutableState<List<ChannelModel>>,
    private val hasFocusOnMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) {

    @Composable
    operator fun invoke() {
        // Full-width surface gives the top bar its width; the bar's own container colour is set
        // separately to BackgroundBlack.
        Surface(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Title and navigation icon are built eagerly on every recomposition, each receiving
            // the same state holders passed to this class.
            TopAppBar(
                title = { DashboardTopAppBarTitle(context = context, showSubscriptionExpired = showSubscriptionExpired, showDialogCast = showDialogCast, listContent = channels)() },
                navigationIcon = { DashboardTopAppBarNavigation(hasFocusOnMenu, scope, drawerState)() },
                actions = { DashboardTopAppBarActions() },
                colors = TopAppBarDefaults.smallTopAppBarColors(containerColor = BackgroundBlack)
            )
        }
    }
}

/**
 * Title of the top bar, with the cast button (phones only, while there are channels to cast and
 * the subscription is active) that opens the channel choice.
 */
internal class DashboardTopAppBarTitle(
    private val context: Context,
    private val showSubscriptionExpired: MutableState<Boolean>,
    private val showDialogCast: MutableState<Boolean>,
    private val listContent: MutableState<List<ChannelModel>>,
) {

    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "En vivo", color = Color.White)
            if (!Utils.isTvDevice(context) && !showSubscriptionExpired.value && listContent.value.isNotEmpty()) {
                IconButton(onClick = { showDialogCast.value = true }) {
                    Icon(imageVector = Icons.Filled.Cast, contentDescription = "Cast", tint = Color.White)
                }
            }
        }
    }
}

/**
 * Menu button that opens the drawer; highlighted while it has the focus (D-pad).
 */
internal class DashboardTopAppBarNavigation(
    private val hasFocusOnMenu: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
) {

    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { scope.launch { drawerState.open() } },
            modifier = Modifier.onFocusChanged { hasFocusOnMenu.value = it.isFocused }
        ) {
            Icon(
                imageVector = Icons.Filled.Menu,
                contentDescription = "Menu",
                tint = if (hasFocusOnMenu.value) ColorGreenBranch else Color.White
            )
        }
    }
}

// The system cast settings (screen mirroring), on phones only.
@Composable
fun DashboardTopAppBarActions() {
    val context = LocalContext.current
    if (!Utils.isTvDevice(context)) {
        IconButton(onClick = { openCastSettings(context) }) {
            Icon(imageVector = Icons.Filled.Settings, contentDescription = "Configuración de Cast", tint = Color.White)
        }
    }
}
