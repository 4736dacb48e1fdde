/*
 * Hosts the app's single activity: it sets up Firebase analytics, creates cast objects on non-TV
 * devices, and composes a navigation graph with SignIn, Dashboard and Cast/{channelId} routes. The
 * start route depends on whether a logged-in marker is stored. On first composition it starts
 * coroutines that fetch user info and app settings from the API, then re-fetch user info every 3
 * minutes and re-check the session every 30 seconds. Their results reach Compose state (expired,
 * update prompt, link visibility) through callbacks, or navigate to SignIn when the session is
 * gone. The top-level suspend functions share DataStoreRepositoryImpl as the store for ids and
 * profile fields, and each calls finish on the activity when Utils.checkVPN reports true.
 */
package com.solrelor.live

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.material.DrawerValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.rememberDrawerState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.ColorWhatsapp
import com.solrelor.live.viewmodel.CastViewModel
import com.google.android.gms.cast.framework.CastContext
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.samsung.multiscreen.Search
import com.samsung.multiscreen.Service
import java.net.URLEncoder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.SocketException
import java.net.URLDecoder
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import coil.compose.rememberAsyncImagePainter
import com.solrelor.live.components.progress.CustomLoading
import com.solrelor.live.components.progress.TypeProgress
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.model.CheckSessionRequest
import com.solrelor.live.model.GetInfoUserRequest
import com.solrelor.live.retrofit.ApiService
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import com.solrelor.live.ui.theme.LightGray5
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The composition and every top-level helper read and write the DataStoreRepositoryImpl held here,
 * so it must exist before setContent runs.
 */
class MainActivity : ComponentActivity() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Assigned in onCreate before setContent, so every composable and coroutine launched from the
     * content sees it initialized.
     */
    lateinit var dataStoreRepository: DataStoreRepositoryImpl
    private var castContext: CastContext? = null
    /**
     * Assigned only in the non-TV branch of onCreate; the Cast route and its back handler call it,
     * so that route presumes a handheld device.
     */
    lateinit var castViewModel: CastViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-argument call sets up the default app from the app's resources; the options-based
        // call below runs only if that left no app registered.
        FirebaseApp.initializeApp(this)
        val options = FirebaseOptions.Builder()
            .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
            .build()
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, options)
        }
        // Captured by every route's screen-view LaunchedEffect, so all screen events go through
        // this one instance.
        val analytics = FirebaseAnalytics.getInstance(this)
        val search: Search = Service.search(this)
        // The TV check picks the logged screen name and also decides whether any cast objects are
        // created.
        if (Utils.isTvDevice(this)) {
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param("screen_name", "RunningOnTV")
                param("screen_class", "RunningOnTV")
            }
        } else {
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param("screen_name", "RunningOnPhone")
                param("screen_class", "RunningOnPhone")
            }

            // On Handheld build ChromeCast Button
            val mediaRouter = MediaRouter.getInstance(this)
            val castContext = CastContext.getSharedInstance(this)
            // The device search, the shared cast context and the media router all go into one view
            // model that the Cast screen drives.
            castViewModel = CastViewModel(search = search, castContext = castContext, mediaRouter = mediaRouter)
        }
        val mediaRouter = MediaRouter.getInstance(this)

        // Created before setContent so the synchronous logged-state read inside the content finds
        // it ready.
        dataStoreRepository = DataStoreRepositoryImpl(this)

        setContent {
            val scope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

            // Starts true, so the subscription counts as expired until getUserInfoApi reports an
            // active account.
            val expired = remember { mutableStateOf(true) }
            // Set by getSettingsApp when the stored app version differs from the server's; both
            // SignIn and Dashboard watch it.
            val openModalUpdate = remember { mutableStateOf(false) }
            // These two flags feed SignInScreen only and are false until the settings response
            // arrives.
            val verifyLinkWebSite = remember { mutableStateOf(false)}
            val verifyLinkWhatsApp= remember { mutableStateOf(false)}

            val navController = rememberNavController()
            // runBlocking reads the first stored value synchronously so the start route is fixed
            // before NavHost composes; it is outside remember, so it runs again on every
            // recomposition of this content.
            val dataIsLogged = runBlocking { dataStoreRepository.getDataIsLogged().first() }

            // An empty marker ("") starts on SignIn; any non-empty value, such as a stored user
            // marker, starts on Dashboard.
            val initialPage = if (dataIsLogged.isEmpty()) "SignIn" else "Dashboard"

            // Keyed on Unit, so these loops start once per composition of the content, and again
            // only when the activity is recreated.
            LaunchedEffect(Unit) {
                try{
                    if (Utils.checkVPN(this@MainActivity)) {
                        Toast.makeText(this@MainActivity, "Operación no permitida", Toast.LENGTH_LONG).show()
                        finish()
                    }

                    // User info and settings run one after the other in a single coroutine, so the
                    // update prompt can only change after the profile request finishes.
                    lifecycleScope.launch {
                        getUserInfoApi(dataStoreRepository, navController = navController, context = this@MainActivity) {
                            expired.value = it
                        }
                        getSettingsApp(dataStoreRepository,navController=navController,context = this@MainActivity,
                            showDialogUpdateApp = {
                                openModalUpdate.value = it
                            }, {
                                verifyLinkWebSite.value = it
                            }, {
                                verifyLinkWhatsApp.value = it
                            })
                    }

                    // 180000 ms is 3 minutes; 1000 repeats keep refreshing the profile and the
                    // expired flag for about 50 hours while the lifecycle scope lives.
                    lifecycleScope.launch {
                        repeat(1000) {
                            delay(180000)
                            Log.e("run timeout userApi", "")
                            getUserInfoApi(dataStoreRepository, navController = navController, context =  this@MainActivity) {
                                expired.value = it
                            }
                        }
                    }

                    // 30 * 1000 ms is 30 seconds, so 1000 repeats cover about 8 hours 20 minutes;
                    // the marker is re-read each time, so after logout the loop keeps ticking but
                    // stops checking.
                    lifecycleScope.launch {
                        repeat(1000) {
                            delay(30 * 1000)
                            val dataIsLogged =
                                runBlocking { dataStoreRepository.getDataIsLogged().first() }
                            if(dataIsLogged.isNotEmpty()){
                                verifyCheckSessionUser(dataStoreRepository, navController = navController, context =  this@MainActivity)
                            }
                        }
                    }
                }
                catch (e: SocketException) {
                    // Captura específica de una excepción SocketException para analizar en profundidad qué ocurrió
                    Log.e("SocketException", "La conexión se ha reiniciado: ${e.message}")
                    // Shows a user-facing message in addition to the log entry for connection
                    // resets.
                    Toast.makeText(this@MainActivity, "Error de conexión. La conexión se ha reiniciado.", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Captura cualquier otra excepción para analizar su causa
                    Log.e("GeneralException", "Error inesperado: ${e.message}")
                }
            }

            // Routes are strings; SignIn and Dashboard are the possible start routes, and Cast
            // takes a channelId path argument.
            NavHost(navController = navController, startDestination = initialPage) {
                composable(route = "SignIn") {

                    // Screen view events are logged once each time the destination is shown.
                    LaunchedEffect(Unit) {
                        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                            param("screen_name", "SignInScreen")
                            param("screen_class", "SignInScreen")
                        }
                    }

                    // While the flag is true, every recomposition of this destination calls
                    // showUpdateDialog; its global guard keeps a second dialog from stacking.
                    if (openModalUpdate.value) {
                        showUpdateDialog(this@MainActivity)
                    }

                    // Asked once when this destination is first shown: the screen seeds its
                    // update prompt from the first answer.
                    val updaterCheck = remember { runBlocking { Utils.verifyUpdater() } }
                    val verify = updaterCheck.first
                    val data = updaterCheck.second


                    // Back on SignIn only logs, so with the handler enabled the system back press
                    // never leaves the activity from this screen.
                    val onBack: () -> Unit = {
                        Log.e("llego Action back", "Clicked back")
                    }
                    BackHandler(
                        enabled = true,
                        onBack = onBack
                    )

                    // The verify and data values come from the updater check above; the link flags
                    // come from the settings response.
                    SignInScreen(navController,dataStoreRepository,verifyLinkWebSite.value, verifyLinkWhatsApp.value,  showModalUpdater = verify, response = data)
                }

                composable(route = "Dashboard") {
                    // Set during composition, so every recomposition of Dashboard releases any
                    // portrait lock the Cast route applied.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    LaunchedEffect(Unit) {
                        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                            param("screen_name", "DashboardScreen")
                            param("screen_class", "DashboardScreen")
                        }
                    }

                    // Same guard as on SignIn: the dialog appears at most once until it is
                    // dismissed.
                    if (openModalUpdate.value) {
                        showUpdateDialog(this@MainActivity)
                    }

                    // Back on Dashboard only closes the drawer; it neither pops the stack nor
                    // exits.
                    val onBack: () -> Unit = {
                        Log.e("llego Action back", "Dashboard")
                        scope.launch {
                            drawerState.close()
                        }
                    }
                    BackHandler(
                        enabled = true,
                        onBack = onBack
                    )

                    // Asked once when this destination is first shown, the same as on SignIn.
                    val updaterCheck = remember { runBlocking { Utils.verifyUpdater() } }
                    val verify = updaterCheck.first
                    val data = updaterCheck.second


                    // The MutableState itself is passed rather than its value, so later user-info
                    // refreshes reach the Dashboard without re-creating it.
                    DashboardScreen(dataStoreRepository,navController,expired, drawerState, verify, data)
                }
                // LiveStream
                composable(route = "Cast/{channelId}") { backStackEntry ->
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    // Logged once per arrival on the Cast destination, not on each recomposition.
                    LaunchedEffect(Unit) {
                        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                            param("screen_name", "CastScreen")
                            param("screen_class", "CastScreen")
                        }
                    }

                    // Back ends the cast session and restarts discovery, unlocks orientation and
                    // leaves the screen.
                    val onBack: () -> Unit = {
                        // Quitar Cast
                        castViewModel.stop()
                        castViewModel.startSearch()
                        // Reactivar Landscape
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        navController.popBackStack()
                    }
                    // Replaces the default back behavior so the cast session is always stopped
                    // before leaving.
                    BackHandler(
                        enabled = true,
                        onBack = onBack
                    )

                    // The argument is URL-decoded with UTF-8, so the value placed in the route is
                    // expected to be URL-encoded.
                    val param = backStackEntry.arguments?.getString("channelId")
                    val id = URLDecoder.decode(param, "UTF-8")
                    // The decoded id is passed as a plain string, with "" when no id is present.
                    CastScreen(castViewModel,navController, id ?: "")
                }
            }
        }
    }
}

/**
 * Process-wide flag shared by every caller; only the dialog's dismiss listener sets it back to
 * false.
 */
var isUpdateDialogShown = false

/**
 * Builds and shows an update prompt whose positive button opens the store listing for this app's
 * package, showing at most one dialog at a time.
 */
fun showUpdateDialog(context: Context) {
    // Verificar si el diálogo ya está visible
    if (isUpdateDialogShown) {
        // Repeat calls made while a dialog is up, such as one per recomposition, return here
        // without building anything.
        return
    }

    // Marcar el diálogo como visible
    isUpdateDialogShown = true

    // Obtener los datos dinámicos
    val dialogTitle = context.getString(R.string.update_title)
    val dialogMessage = context.getString(R.string.update_message)

    // Crear el diálogo
    AlertDialog.Builder(context).apply {
        setTitle(dialogTitle)
        setMessage(dialogMessage)

        // Botón "Actualizar"
        setPositiveButton(context.getString(R.string.update)) { _, _ ->
            val packageName = context.packageName
            // Tries the store app's market scheme first; when no activity handles it, the catch
            // opens the store's web page instead.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }

        // Dismissing here fires the dismiss listener, which clears the guard flag.
        setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss() // Solo cierra el diálogo
        }

        // Restaurar el estado cuando se descarte el diálogo
        setOnDismissListener {
            // Runs for either button and for back or outside-touch dismissal, so the next
            // showUpdateDialog call can show the prompt again.
            isUpdateDialogShown = false
        }

        // Mostrar el diálogo
        create().show()
    }
}

/**
 * Asks the server which session is active for the stored user; when it differs from the stored
 * one, or either id is missing, it clears login data and sends the user to SignIn.
 */
private suspend fun verifyCheckSessionUser(
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController,
    context: Context
) {
    if (Utils.checkVPN(context)) {
        val message = "Operación no permitida"
        val duration = Toast.LENGTH_LONG
        val toast = Toast.makeText(context, message, duration)
        toast.show()
        if (context is Activity) {
            context.finish()
        }
    }

    // A fresh client is built on every call: 20 s to connect, 20 s to write and 30 s to read
    // before a request fails.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl("http://streaming-app.example/api/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    // Both ids are read synchronously; an empty string stands for "not stored".
    val userId = runBlocking { dataStoreRepository.getUserId().first() }
    val sessionId = runBlocking { dataStoreRepository.getSessionId().first() }

    //Verificar session
    if (userId.isNotEmpty() && sessionId.isNotEmpty()) {
        val service = retrofit.create(ApiService::class.java)
        val checkSession = CheckSessionRequest(
            userId,
            sessionId
        )
        // Suspending Retrofit call; network or parse failures propagate to the caller.
        val responseCheckSession = service.checkSession(checkSession)
        // Example: stored session "abc" and server "abc" returns quietly; server "xyz" means
        // another device signed in, so local login data is cleared.
        if (responseCheckSession.active_session == sessionId) {
            return
        } else {
            // Clearing the logged marker first makes the 30-second loop find it empty on its next
            // tick and skip further checks.
            dataStoreRepository.deleteIsLogged()
            dataStoreRepository.deleteSession()
            dataStoreRepository.deleteNumberReseller()
            // popUpTo the start destination with inclusive removes the whole back stack, so back
            // cannot return to Dashboard; launchSingleTop avoids a second SignIn on top of an
            // existing one.
            navController.navigate("SignIn") {
                popUpTo(navController.graph.findStartDestination().id) {
                    inclusive = true
                    saveState = false
                }
                launchSingleTop = true
                restoreState = false
            }
            // Only this branch tells the user why they were signed out.
            Toast.makeText(context, "¡Alerta! Inicio de sesión desde otro dispositivo.", Toast.LENGTH_LONG)
                .show()
        }
    } else if (userId.isEmpty() || sessionId.isEmpty()) {
        dataStoreRepository.deleteIsLogged()
        dataStoreRepository.deleteSession()
        dataStoreRepository.deleteNumberReseller()
        navController.navigate("SignIn") {
            popUpTo(navController.graph.findStartDestination().id) {
                inclusive = true
                saveState = false
            }
            launchSingleTop = true
            restoreState = false
        }
    }
}

/**
 * Fetches the stored user's profile, saves its fields and reports through the callback whether the
 * subscription should be shown as expired.
 */
private suspend fun getUserInfoApi(
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController,
    context: Context,
    showMessageSubscription: ((Boolean) -> Unit)?
) {
    if (Utils.checkVPN(context)) {
        val message = "Operación no permitida"
        val duration = Toast.LENGTH_LONG
        val toast = Toast.makeText(context, message, duration)
        toast.show()
        if (context is Activity) {
            context.finish()
        }
        // Returns early so no request is made after the activity is asked to finish.
        return
    }

    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl("http://streaming-app.example/api/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    // Without a stored user id no request is sent and the callback is never called, leaving
    // expired at its previous value.
    val userId = runBlocking { dataStoreRepository.getUserId().first() }

    //Verificar session
    if (userId.isNotEmpty()) {
        val service = retrofit.create(ApiService::class.java)
        val infoUserRequest = GetInfoUserRequest(
            userId
        )

        val infoUser = service.getUserInfo(infoUserRequest)
        // A response with an empty id counts as no user: nothing is saved and the callback is not
        // invoked.
        if (infoUser.id.isNotEmpty()) {
            //Save user name
            dataStoreRepository.saveUserName(infoUser.name)
            dataStoreRepository.saveAllowXXX(infoUser.allow_xxx)
            dataStoreRepository.savePhone(infoUser.phone)
            dataStoreRepository.saveUserActive(infoUser.active)
            // active "1" reports false (not expired); "0", "" or any other value reports true.
            showMessageSubscription?.invoke(infoUser.active != "1")
            // Days are stored as text, so readers must convert back if they need a number.
            dataStoreRepository.saveDaysSubscription(infoUser.subscription_days.toString())
        }
    }
}

/**
 * Loads the remote settings, stores version and phone, and drives the update prompt and the
 * website and WhatsApp link flags through the callbacks.
 */
private suspend fun getSettingsApp(
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController,
    context: Context,
    showDialogUpdateApp: (Boolean) -> Unit,
    showLinkWebSite: (Boolean) -> Unit,
    showLinkWhatsApp: (Boolean) -> Unit
) {
    if (Utils.checkVPN(context)) {
        val message = "Operación no permitida"
        val duration = Toast.LENGTH_LONG
        val toast = Toast.makeText(context, message, duration)
        toast.show()
        if (context is Activity) {
            context.finish()
        }
        return
    }

    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl("http://streaming-app.example/api/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val service = retrofit.create(ApiService::class.java)
    // Returns a list; each usable entry below is applied in turn.
    val settingsApp = service.getSettings()

    // Each non-null entry with a version overwrites the stored values and re-invokes all
    // callbacks, so the last such entry decides the final state.
    settingsApp.forEach { setting ->
        if (setting != null && setting.version_app.isNotEmpty()) {
            dataStoreRepository.saveVersionApp(setting.version_app)
            dataStoreRepository.saveNumberPhone(setting.number_phone)
            // Plain string inequality: local "2.0" against server "2.1" gives true, and so does
            // any mismatch, including a lower server version.
            showDialogUpdateApp(GlobalConstants.VERSION_APP != setting.version_app)
            // Only the number 1 shows a link; 0 or any other value hides it.
            showLinkWebSite(setting.show_website == 1)
            showLinkWhatsApp(setting.show_whatsapp == 1)
        }
    }
}

/**
 * Renders the expired screen alone for the IDE preview.
 */
@Preview(showBackground = true, showSystemUi = false)
@Composable
fun GreetingPreview() {
    // The null padding exercises the fallback to zero padding; the non-empty first number means
    // the second is never shown.
    SubscriptionExpired(
        null,
        "55501234",
        "numberTes3145"
    )
}

/**
 * Shown instead of the channels while the account is not active: the reseller's WhatsApp number
 * when there is one, else the app's.
 */
@Composable
fun SubscriptionExpired(paddingValues: PaddingValues?, phone: String, number: String) {
    val context = LocalContext.current
    // The reseller number wins when present; for phone "" and number "123" the contact is "123".
    val contact = phone.ifEmpty { number }
    Column(
        modifier = Modifier
            .padding(paddingValues ?: PaddingValues())
            .fillMaxSize()
            .background(BackgroundBlack)
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Tu suscripción ha expirado",
            color = ColorGreenBranch,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = "Contáctanos por WhatsApp para renovarla.",
            modifier = Modifier.padding(vertical = 20.dp),
            color = Color.White,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
        // The fixed digits in the link are put before whichever contact was chosen, while the
        // button label shows the bare contact.
        Button(
            onClick = {
                val message = URLEncoder.encode("¡Hola! Quiero renovar mi suscripción.", "UTF-8")
                Utils.openWhatsAppOpenChat(context, "https://api.whatsapp.com/send/?phone=57$contact&text=$message")
            },
            colors = ButtonDefaults.buttonColors(containerColor = ColorWhatsapp)
        ) {
            Icon(imageVector = Icons.Filled.Call, contentDescription = null, tint = Color.White)
            Text(text = "WhatsApp $contact", modifier = Modifier.padding(start = 8.dp), color = Color.White)
        }
    }
}

/**
 * Shows a loading box, then a two-column grid of channel cards, but only after a session check has
 * run for the current channel list.
 */
@Composable
fun ListChannels(
    channels: List<ChannelModel>,
    paddingValues: PaddingValues,
    isLoading: Boolean,
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController,
    context: Context,
    idCurrentChannel: Int,
    changeChannel: (Int) -> Unit
) {
    // Stays null until the session check finishes, and the grid draws no items while it is null.
    var itemList by remember { mutableStateOf<List<ChannelModel>?>(null) }
    // Seeded from isLoading only on first composition; later isLoading values are ignored and the
    // effect below sets it false.
    var loading by remember { mutableStateOf(isLoading) }
    val context = LocalContext.current

    // Efecto para cargar contenido cuando channels cambia
    LaunchedEffect(channels) {
        // The same VPN rule as the network helpers, applied each time the channel list changes.
        if (Utils.checkVPN(context)) {
            val message = "Operación no permitida"
            val duration = Toast.LENGTH_LONG
            val toast = Toast.makeText(context, message, duration)
            toast.show()
            if (context is Activity) {
                context.finish()
            }
        } else {
            // The list is published only after the session check returns, so an ended session
            // moves to SignIn before any channel is shown.
            launch {
                verifyCheckSessionUser(dataStoreRepository, navController, context)
                // Each new channels value reruns the effect, repeating the check before the new
                // list replaces the old one.
                itemList = channels
                loading = false
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(BackgroundBlack),
            contentAlignment = Alignment.Center
        ) {
            // Mostrar indicador de carga
            when (loading) {
                // A full-box progress view with the loading-channels message covers the area while
                // loading.
                true -> {
                    CustomLoading(
                        TypeProgress.BoxCompleteProgress(
                            backgroundColor = BackgroundBlack,
                            colorIcon = Color.White,
                            message = R.string.loading_channels,
                            colorMessage = Color.White,
                            colorProgress = ColorGreenBranch
                        )
                    )
                }

                false -> {
                    // Two fixed columns: for example 5 channels give 3 rows, the last holding one
                    // card.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .padding(10.dp)
                            .background(BackgroundBlack),
                        contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
                    ) {
                        if (itemList != null) {
                            // The count is taken from the list captured for this composition, and
                            // each index builds one card.
                            items(itemList!!.size) { index ->
                                ChannelItemCard(
                                    itemList!![index],
                                    Modifier,
                                    idCurrentChannel,
                                    changeChannel
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A focusable, clickable card that plays the channel's main stream, with an optional second stream
 * link.
 */
@Composable
fun ChannelItemCard(
    item: ChannelModel,
    modifier: Modifier,
    idCurrentChannel: Int, changeChannel: (Int) -> Unit
) {
    val context = LocalContext.current

    // The green border shows only when the card matches a non-zero current id on a TV; for current
    // id 5 and card 5 it is green on a TV and gray on a phone, and 0 means no channel is marked.
    Card(
        modifier = modifier
            .padding(15.dp)
            .onFocusChanged {
                // Fires on every focus state change of the card and reports this card's id as the
                // current channel.
                changeChannel(item.id)
            }
            .border(
                width = 3.dp,
                color = if (item.id == idCurrentChannel && idCurrentChannel != 0 && Utils.isTvDevice(
                        context
                    )
                )
                    ColorGreenBranch else LightGray5,
                shape = RoundedCornerShape(15.dp)
            )
            .clickable {
                // The player reads the stream address from the "Key" extra; this card sends its
                // main url.
                val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                    putExtra("Key", item.url)
                }
                // Logs the channel name as a screen-view parameter before the player starts.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                    param("item_name", item.name)
                }
                context.startActivity(intent)
            }
            .border(.1.dp, Color.White, shape = RoundedCornerShape(10.dp)),
        shape = RoundedCornerShape(10.dp)

    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BackgroundBlack)
                .padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Image
            Image(
                painter = rememberAsyncImagePainter("http://streaming-app.example/assets/icon-channel/" + item.url_brand),
                contentDescription = "",
                modifier = Modifier
                    .size(80.dp)
                    .padding(bottom = 15.dp),
                contentScale = ContentScale.FillBounds,
            )
            //Option 2
            if (item != null && !item.url_option_2.isNullOrEmpty()) {
                // Shown only when url_option_2 is non-null and non-empty; tapping it opens the
                // same player with that url under the same "Key" extra.
                Text(
                    text = "Ver Opción 2",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                                putExtra("Key", item.url_option_2)
                            }
                            context.startActivity(intent)
                        }
                        .border(
                            width = 1.dp,
                            color = Color(0xFF51EDCC),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(4.dp),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    fontStyle = FontStyle.Normal
                )
            }
        }
    }
}

@Composable
private fun ListItemDivider() {
    // A thin divider drawn in the surface text color at 8% alpha, with 12 dp padding on every
    // side.
    Divider(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    )
}
