package com.solrelor.live

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.ui.theme.backgroundBlack
import kotlinx.coroutines.CoroutineScope

/**
 * Composable lambda object for the dashboard top bar; the shared states it takes are written by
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
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Full-width surface gives the top bar its width; the bar's own container colour is set
        // separately to backgroundBlack.
        Surface(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Title and navigation icon are built eagerly on every recomposition, each receiving
            // the same state holders passed to this class.
            TopAppBar(
                title = DashboardTopAppBarTitle(context = context, showSubscriptionExpired = showSubscriptionExpired, showDialogCast = showDialogCast, listContent = channels),
                navigationIcon = DashboardTopAppBarNavigation(hasFocusOnMenu, scope, drawerState),
                actions = { DashboardTopAppBarActions() },
                colors = TopAppBarDefaults.smallTopAppBarColors(containerColor = backgroundBlack)
            )
        }
    }
}
