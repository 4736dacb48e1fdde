package com.solrelor.live

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.model.CheckSessionRequest
import com.solrelor.live.model.GetInfoUserRequest
import com.solrelor.live.retrofit.ApiService
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.backgroundBlack
import com.solrelor.live.ui.theme.colorGreenBranch
import com.solrelor.live.ui.theme.lightGray5
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

var isUpdateDialogShown = false

fun showUpdateDialog(context: Context) {
    // Verificar si el diálogo ya está visible
    if (isUpdateDialogShown) {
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

        setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss() // Solo cierra el diálogo
        }

        // Restaurar el estado cuando se descarte el diálogo
        setOnDismissListener {
            isUpdateDialogShown = false
        }

        // Mostrar el diálogo
        create().show()
    }
}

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

    val idSession = runBlocking { dataStoreRepository.getUserId().first() }
    val sessionSession = runBlocking { dataStoreRepository.getSessionId().first() }

    //Verificar session
    if (idSession.isNotEmpty() && sessionSession.isNotEmpty()) {
        val service = retrofit.create(ApiService::class.java)
        val checkSession = CheckSessionRequest(
            idSession,
            sessionSession
        )
        val responseCheckSession = service.checkSession(checkSession)
        if (responseCheckSession.active_session == sessionSession) {
            return
        } else {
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
            Toast.makeText(context, "¡Alerta! Inicio de sesión desde otro dispositivo.", Toast.LENGTH_LONG)
                .show()
        }
    } else if (idSession.isEmpty() || sessionSession.isEmpty()) {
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

    val idSession = runBlocking { dataStoreRepository.getUserId().first() }

    //Verificar session
    if (idSession.isNotEmpty()) {
        val service = retrofit.create(ApiService::class.java)
        val getInforUser = GetInfoUserRequest(
            idSession
        )

        val infoUser = service.getUserInfo(getInforUser)
        if (infoUser.id.isNotEmpty()) {
            //Save user name
            dataStoreRepository.saveUserName(infoUser.name)
            dataStoreRepository.saveAllowXXX(infoUser.allow_xxx)
            dataStoreRepository.savePhone(infoUser.phone)
            dataStoreRepository.saveUserActive(infoUser.active)
            showMessageSubscription?.invoke(infoUser.active != "1")
            dataStoreRepository.saveDaysSubscription(infoUser.subscription_days.toString())
        }
    }
}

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
    val settingsApp = service.getSettings()

    settingsApp.forEach { setting ->
        if (setting != null && setting.version_app.isNotEmpty()) {
            dataStoreRepository.saveVersionApp(setting.version_app)
            dataStoreRepository.saveVersionApp(setting.version_app)
            dataStoreRepository.saveNumberPhone(setting.number_phone)
            showDialogUpdateApp("3.0.2" != setting.version_app)
            showLinkWebSite(setting.show_website == 1)
            showLinkWhatsApp(setting.show_whatsapp == 1)
        }
    }
}

@Preview(showBackground = true, showSystemUi = false)
@Composable
fun GreetingPreview() {
    SubscriptionExpired(
        null,
        "55501234",
        "numberTes3145"
    )
}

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
    var itemList by remember { mutableStateOf<List<ChannelModel>?>(null) }
    var loading by remember { mutableStateOf(isLoading) }
    val context = LocalContext.current

    // Efecto para cargar contenido cuando channels cambia
    LaunchedEffect(channels) {
        if (Utils.checkVPN(context)) {
            val message = "Operación no permitida"
            val duration = Toast.LENGTH_LONG
            val toast = Toast.makeText(context, message, duration)
            toast.show()
            if (context is Activity) {
                context.finish()
            }
        } else {
            launch {
                verifyCheckSessionUser(dataStoreRepository, navController, context)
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
                .background(backgroundBlack),
            contentAlignment = Alignment.Center
        ) {
            // Mostrar indicador de carga
            when (loading) {
                true -> {
                    CustomLoading(
                        TypeProgress.BoxCompleteProgress(
                            backgroundBlack = backgroundBlack,
                            textColor = Color.White,
                            message = R.string.loading_channels,
                            messageColor = Color.White,
                            progressColor = colorGreenBranch,
                            isFullScreen = true
                        )
                    )
                }

                false -> {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier
                            .padding(10.dp)
                            .background(backgroundBlack),
                        contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
                    ) {
                        if (itemList != null) {
                            items(itemList!!.size) { index ->
                                MovieItemCard(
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

@Composable
fun MovieItemCard(
    item: ChannelModel,
    modifier: Modifier,
    idCurrentChannel: Int, changeChannel: (Int) -> Unit
) {
    val context = LocalContext.current

    Card(
        modifier = modifier
            .padding(15.dp)
            .onFocusChanged {
                changeChannel(item.id)
            }
            .border(
                width = 3.dp,
                color = if (item.id == idCurrentChannel && idCurrentChannel != 0 && Utils.isTvDevice(
                        context
                    )
                )
                    colorGreenBranch else lightGray5,
                shape = RoundedCornerShape(15.dp)
            )
            .clickable {
                val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                    putExtra("Key", item.url)
                }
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
                .background(backgroundBlack)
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
    Divider(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    )
}
