package com.solrelor.live

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.material.DrawerValue
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.media.MediaRouter
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.tools.Utils
import com.solrelor.live.viewmodel.CastViewModel
import com.google.android.gms.cast.framework.CastContext
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.samsung.multiscreen.Search
import com.samsung.multiscreen.Service
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.SocketException
import java.net.URLDecoder

class MainActivity : ComponentActivity() {
    private var firebaseAnalytics: FirebaseAnalytics? = null
    lateinit var dataStoreRepository: DataStoreRepositoryImpl
    private var castContext: CastContext? = null
    lateinit var castViewModel: CastViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        val options = FirebaseOptions.Builder()
            .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
            .build()
        // This second initialisation runs only when the default call above registered no app. In
        // that case it falls back to these explicit options.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, options)
        }
        val fl = FirebaseAnalytics.getInstance(this)
        val mService: Search = Service.search(this)
        // TV devices skip the cast setup entirely and only log the device type.
        if (Utils.isTvDevice(this)) {
            fl.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param("screen_name", "RunningOnTV")
                param("screen_class", "RunningOnTV")
            }
        } else {
            fl.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param("screen_name", "RunningOnPhone")
                param("screen_class", "RunningOnPhone")
            }

            // On Handheld build ChromeCast Button
            val mediaRouter = MediaRouter.getInstance(this)
            val castContext = CastContext.getSharedInstance(this)
            // castViewModel is assigned only on this handheld branch. On a TV device it stays
            // uninitialised.
            castViewModel = CastViewModel(search = mService, castContext = castContext, mediaRouter = mediaRouter)
        }
        // This is the same MediaRouter singleton that getInstance returns above.
        val mediaRouter = MediaRouter.getInstance(this)

        dataStoreRepository = DataStoreRepositoryImpl(this)

        setContent {
            val scope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

            val expired = remember { mutableStateOf(true) }
            val openModalUpdate = remember { mutableStateOf(false) }
            val verifyLinkWebSite = remember { mutableStateOf(false)}
            val verifyLinkWhatsApp= remember { mutableStateOf(false)}

            val navController = rememberNavController()
            // runBlocking holds the main thread until the stored login value arrives. An empty
            // value means no session, so the start route is SignIn.
            val dataIsLogged = runBlocking { dataStoreRepository.getDataIsLogged().first() }

            val initialPage = if (dataIsLogged.isEmpty()) "SignIn" else "Dashboard"

            // Keyed on Unit, so the VPN check and the background loops start once when this
            // content first composes.
            LaunchedEffect(Unit) {
                try{
                    if (Utils.checkVPN(this@MainActivity)) {
                        Toast.makeText(this@MainActivity, "Operación no permitida", Toast.LENGTH_LONG).show()
                        // finish() does not end this block, so the launches below still start.
                        finish()
                    }

                    // These coroutines run in lifecycleScope, not the composition scope. They are
                    // cancelled when the activity is destroyed, not when this effect leaves
                    // composition.
                    lifecycleScope.launch {
                        getUserInfoApi(dataStoreRepository, navController = navController, context = this@MainActivity) {
                            expired.value = it
                        }
                        getSettingsApp(dataStoreRepository,navController=navController,context = this@MainActivity,
                            openModalUpdate = {
                                openModalUpdate.value = it
                            }, {
                                verifyLinkWebSite.value = it
                            }, {
                                verifyLinkWhatsApp.value = it
                            })
                    }

                    lifecycleScope.launch {
                        // 1000 rounds of 180000 ms is 180,000 s, about 50 hours. After that the
                        // user info refresh stops.
                        repeat(1000) {
                            delay(180000)
                            Log.e("run timeout userApi", "")
                            getUserInfoApi(dataStoreRepository, navController = navController, context =  this@MainActivity) {
                                expired.value = it
                            }
                        }
                    }

                    lifecycleScope.launch {
                        // 1000 rounds of 30 s is 30,000 s, about 8.3 hours of session checks.
                        repeat(1000) {
                            delay(30 * 1000)
                            // The login value is read again on every round, so the session check
                            // is skipped once the user has logged out.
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
                    Toast.makeText(this@MainActivity, "Error de conexión. La conexión se ha reiniciado.", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Captura cualquier otra excepción para analizar su causa
                    Log.e("GeneralException", "Error inesperado: ${e.message}")
                }
            }

            NavHost(navController = navController, startDestination = initialPage) {
                composable(route = "SignIn") {

                    // Screen view events are logged from inside the composable, so each
                    // recomposition logs again.
                    fl.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                        param("screen_name", "SignInScreen")
                        param("screen_class", "SignInScreen")
                    }

                    if (openModalUpdate.value) {
                        showUpdateDialog(this@MainActivity)
                    }

                    // This runs blocking on the main thread each time this destination recomposes.
                    val verifyLinkView = runBlocking { Utils.verifyUpdater() }
                    val verify = verifyLinkView.first
                    val data = verifyLinkView.second


                    // Back on SignIn only logs. The handler consumes the event, so the system back
                    // action never runs here.
                    val onBack: () -> Unit = {
                        Log.e("llego Action back", "Clicked back")
                    }
                    BackHandler(
                        enabled = true,
                        onBack = onBack
                    )

                    SignInScreen(navController,dataStoreRepository,verifyLinkWebSite.value, verifyLinkWhatsApp.value,  openModalUpdater =data, verify = verify)
                }

                composable(route = "Dashboard") {
                    // Resets the portrait lock that the Cast route sets, so Dashboard follows the
                    // sensor again.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    fl.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                        param("screen_name", "DashboardScreen")
                        param("screen_class", "DashboardScreen")
                    }

                    if (openModalUpdate.value) {
                        showUpdateDialog(this@MainActivity)
                    }

                    // Back on Dashboard only closes the drawer and never leaves the screen.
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

                    // This runs blocking on every recomposition, the same as on SignIn.
                    val verifyLinkView = runBlocking { Utils.verifyUpdater() }
                    val verify = verifyLinkView.first
                    val data = verifyLinkView.second


                    DashboardScreen(dataStoreRepository,navController,expired, drawerState, data, verify)
                }
                // LiveStream
                composable(route = "Cast/{channelId}") { backStackEntry ->
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    fl.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                        param("screen_name", "CastScreen")
                        param("screen_class", "CastScreen")
                    }

                    // Back ends the cast session and restarts discovery before unlocking
                    // orientation. Navigation is left to the handler's absence, since nothing pops
                    // the back stack here.
                    val onBack: () -> Unit = {
                        // Quitar Cast
                        castViewModel.stop()
                        castViewModel.startSearch()
                        // Reactivar Landscape
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                    BackHandler(
                        enabled = true,
                        onBack = onBack
                    )

                    // The channel id arrives percent-encoded in the route, so it is decoded as
                    // UTF-8 before use.
                    val param = backStackEntry.arguments?.getString("channelId")
                    val id = URLDecoder.decode(param, "UTF-8")
                    CastScreen(castViewModel,navController, id ?: "")
                }
            }
        }
    }
}
