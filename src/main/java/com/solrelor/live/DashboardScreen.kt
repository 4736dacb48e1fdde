/*
 * Builds the main screen: a modal drawer wrapping a scaffold whose top bar, body and cast dialog
 * all read and write the same state holders created in DashboardScreen. Profile values and the
 * channel list are read synchronously with runBlocking on each composition. DashboardBody shows a
 * row of categories over the channels, or the expired notice, and overlays the update and logout
 * dialogs. Drawer clicks go through drawerItemClick, which closes the drawer and, for the logout
 * route, raises the exit dialog that DashboardBody shows. openCastSettings opens the system cast
 * settings and shows a toast when no activity handles them.
 */
package com.solrelor.live

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.material.ModalDrawer
import androidx.compose.material.rememberDrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.solrelor.live.components.Drawer
import com.solrelor.live.components.dialog.DialogCastChannel
import com.solrelor.live.components.dialog.DialogMessage
import com.solrelor.live.components.dialog.DialogUpdater
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.model.Category
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.model.UpdateResponse
import com.solrelor.live.model.User
import com.solrelor.live.navigation.Routes
import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

@Composable
fun DashboardScreen(dataStoreRepository: DataStoreRepositoryImpl, navController: NavController, showSubscriptionExpired: MutableState<Boolean>, drawerState: DrawerState, showModalUpdater: Boolean, infoUpdater: UpdateResponse?){

    //Set variables
    val context = LocalContext.current
    // Tied to this composition; it is used to close the drawer and is passed to the top bar and
    // the body.
    val scope = rememberCoroutineScope()
    // Starts at 0, the id whose category lists every channel, so the first load shows all
    // channels.
    val categorySelected = remember { mutableLongStateOf(0L) }
    // Index of the highlighted entry in the category row, compared with each item's index to pick
    // the green border.
    val positionCurrentCategory = remember { mutableIntStateOf(0) }
    // Set by drawerItemClick for the logout route and read by DashboardBody to show the
    // confirmation dialog.
    val showDialogExit = remember { mutableStateOf(false) }
    val focusOnDrawerItem = remember { mutableStateOf(false) }
    val listChannels: MutableState<List<ChannelModel>> = remember { mutableStateOf(listOf()) }
    val isLoading = remember { mutableStateOf(true) }
    // Seeded once from showModalUpdater; because of remember, later values of that parameter are
    // ignored until the screen leaves composition.
    val showModal = remember { mutableStateOf(showModalUpdater) }
    val progress = remember { mutableIntStateOf(0) }
    val showDialogCastChannel = remember { mutableStateOf(false) }

    //Get user data
    val userName = runBlocking {  dataStoreRepository.getUserName().first() }
    // Like the other reads here, this suspends on the first value of the flow and blocks the
    // composing thread until it arrives.
    val userId = runBlocking { dataStoreRepository.getUserId().first() }

    // Runs on every composition, so after categorySelected changes and the screen recomposes, the
    // list is reloaded for the new id and written into listChannels.
    listChannels.value = runBlocking { Utils.getChannelByCategoryId(categorySelected.value, userId.toLong()) }

    // Kept across recompositions so the selected channel survives reloads of the list.
    val positionCurrentChannel = remember { mutableIntStateOf(0) }
    val phone = runBlocking { dataStoreRepository.getPhone().first() }
    val email = runBlocking { dataStoreRepository.getEmail().first() }
    val daysSubscribed = runBlocking { dataStoreRepository.getDaysSubscription().first() }
    val isActive = runBlocking { dataStoreRepository.getUserActive().first() }
    val phoneReseller = runBlocking { dataStoreRepository.getPhoneReseller().first() }
    val allowXXX = runBlocking { dataStoreRepository.getAllowXxx().first() }
    // These values are plain locals, refreshed only when this function recomposes.
    val numberPhone = runBlocking { dataStoreRepository.getNumberPhone().first() }

    //Validate subscription
    if(isActive.isNotEmpty()){
        // Only the exact value "1" clears the flag; an empty string, "0" or any other text leaves
        // showSubscriptionExpired as the caller set it.
        if(isActive == "1"){
            showSubscriptionExpired.value = false
        }
    }

    // The drawer offers only the dashboard and logout routes, and the user shown there is built
    // from the values read above with an empty fourth field.
    ModalDrawer(
        drawerContent = {
            Drawer(
                Routes.Dashboard.route,
                listOf(
                    Routes.Dashboard,
                    Routes.Logout
                ),
                User(email, userName, phone, "", daysSubscribed),
                GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
                GlobalConstants.FONT_SIZE_SUBTITLE_DEFAULT,
                { drawerItemClick(it, scope, drawerState, showDialogExit) },
            )
        },
        drawerState = drawerState,
        content = {
            Scaffold(
                topBar = { DashboardSurface(context, showSubscriptionExpired, showDialogCastChannel, listChannels, focusOnDrawerItem, scope, drawerState)() },
                content = {
                    DashboardBody(
                        it,
                        showModal,
                        infoUpdater,
                        context,
                        progress,
                        positionCurrentCategory,
                        positionCurrentChannel,
                        focusOnDrawerItem,
                        allowXXX,
                        showDialogExit,
                        showSubscriptionExpired,
                        drawerState,
                        isLoading,
                        dataStoreRepository,
                        navController,
                        phoneReseller,
                        numberPhone,
                        categorySelected,
                        scope,
                        listChannels
                    )
                }
            )

            if(showDialogCastChannel.value){
                // Gets the same list the body is showing, so it offers the channels of the current
                // category.
                DialogCastChannel(
                    title = stringResource(id = R.string.select_channel),
                    listChannels.value,
                    { data ->
                        showDialogCastChannel.value = false
                        // The chosen value is used directly as the navigation route, after the
                        // dialog is hidden.
                        navController.navigate(data)
                    },{
                        // Dismissing only hides the dialog and leaves listChannels and navigation
                        // untouched.
                        showDialogCastChannel.value = false
                    }
                )
            }
        }
    )
}

/**
 * The body under the top bar: the categories, then the channels of the chosen one (or the expired
 * notice), with the update and exit dialogs over them.
 */
@Composable
fun DashboardBody(
    paddingValues: PaddingValues,
    showModal: MutableState<Boolean>,
    infoUpdater: UpdateResponse?,
    context: Context,
    progress: MutableIntState,
    positionCurrentCategory: MutableIntState,
    positionCurrentChannel: MutableIntState,
    focusOnDrawerItem: MutableState<Boolean>,
    allowXXX: String,
    showDialogExit: MutableState<Boolean>,
    showSubscriptionExpired: MutableState<Boolean>,
    drawerState: DrawerState,
    isLoading: MutableState<Boolean>,
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController,
    phoneReseller: String,
    numberPhone: String,
    categorySelected: MutableLongState,
    scope: CoroutineScope,
    listChannels: MutableState<List<ChannelModel>>
) {
    // Category ids match their positions; id 0 lists every channel.
    val categories = listOf(
        Category("Todos", 0),
        Category("Deportes", 1),
        Category("Noticias", 2),
        Category("Películas", 3),
        Category("Infantil", 4)
    ) + if (allowXXX == "1") listOf(Category("Adultos", 5)) else listOf()
    // Built from the shared state holders and called with a row index; the category click goes
    // here while focus goes to focusCategory.
    val selectCategory = CategorySelectedAction(positionCurrentCategory, categorySelected, isLoading)
    val focusCategory = CategoryPositionUpdater(positionCurrentCategory)

    // The scaffold's padding keeps the body clear of the top bar.
    Column(modifier = Modifier.padding(paddingValues).fillMaxSize().background(BackgroundBlack)) {
        // While expired, neither the category row nor the channel list is composed, so no channel
        // can be opened from here.
        if (showSubscriptionExpired.value) {
            SubscriptionExpired(null, phoneReseller, numberPhone)
        } else {
            LazyRow(modifier = Modifier.padding(8.dp)) {
                // Because of the list order the index equals the category id; with allowXXX "1"
                // there are six items and Adultos sits at index 5 with id 5.
                itemsIndexed(categories) { index, category ->
                    Text(
                        text = category.text,
                        modifier = Modifier
                            .padding(4.dp)
                            .border(
                                1.dp,
                                if (positionCurrentCategory.intValue == index) ColorGreenBranch else Color.Gray,
                                RoundedCornerShape(8.dp)
                            )
                            .onFocusChanged {
                                // Focus arrives through key navigation; it clears
                                // focusOnDrawerItem and records the index, so the border follows
                                // focus even before any click.
                                if (it.isFocused) {
                                    focusOnDrawerItem.value = false
                                    focusCategory(index)
                                }
                            }
                            .clickable { selectCategory(index, category) }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        color = Color.White
                    )
                }
            }
            // Receives the current channel position and a ChannelIdReset built on the same holder,
            // so the list can change the position kept above.
            ListChannels(
                listChannels.value,
                PaddingValues(),
                isLoading.value,
                dataStoreRepository,
                navController,
                context,
                positionCurrentChannel.intValue,
                ChannelIdReset(positionCurrentChannel)
            )
        }
    }

    // All three must hold: the flag is set, there is update info, and the device is not a TV; on a
    // TV the dialog never appears.
    if (showModal.value && infoUpdater != null && !Utils.isTvDevice(context)) {
        DialogUpdater(
            message = infoUpdater.updateMessage,
            progress = progress.intValue,
            onAccept = UpdateDownloadAction(infoUpdater, context, progress),
            progressDownload = ProgressUpdater(progress),
            onCancel = HideUpdaterAction(showModal)
        )
    }

    // Raised only by drawerItemClick; the accept action receives the scope, drawer, repository and
    // navController, and cancel receives the same flag.
    if (showDialogExit.value) {
        DialogMessage(
            title = "Cerrar sesión",
            message = "¿Deseas salir de tu cuenta?",
            showCancel = true,
            onAccept = ExitConfirmAction(scope, drawerState, dataStoreRepository, showDialogExit, navController),
            onCancel = DismissExitDialog(showDialogExit)
        )
    }
}

// Closes the drawer; "Salir" then asks to confirm the exit.
fun drawerItemClick(route: Routes, scope: CoroutineScope, drawerState: DrawerState, showDialogExit: MutableState<Boolean>) {
    // The close runs in a coroutine, so the exit flag below is set at once without waiting for the
    // drawer animation.
    scope.launch { drawerState.close() }
    // Any other route, such as the dashboard, only closes the drawer.
    if (route == Routes.Logout) {
        showDialogExit.value = true
    }
}

fun openCastSettings(context: Context) {
    // Not every device has an activity for this action, which is why the start is wrapped.
    val intent = Intent("android.settings.CAST_SETTINGS")
    try {
        // On success the settings screen opens on top and this function returns at once.
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Shown on the UI thread of the given context, so this should be called from UI code such
        // as a click handler.
        Toast.makeText(context, "No se pudo abrir la configuración de Cast", Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}

/**
 * Runs the real screen, so the values it shows come from whatever the data store holds for the
 * preview context.
 */
@Preview(showBackground = true)
@Composable
fun DashboardScreenPreview() {
    val context = LocalContext.current
    // Built directly from the context rather than through any shared instance.
    val dataStoreRepository = DataStoreRepositoryImpl(context)
    val navController = rememberNavController()
    val showSubscriptionExpired = remember { mutableStateOf(false) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Passing false and null keeps the update dialog hidden, since it needs both the flag and
    // update info.
    DashboardScreen(dataStoreRepository, navController, showSubscriptionExpired, drawerState, false, null)
}
