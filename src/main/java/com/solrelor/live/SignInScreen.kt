/*
 * Renders the phone-and-password sign-in screen and carries a login from the form to the server
 * and on to the dashboard. Pressing Done on the password field or the button raises progressBar
 * and sendRequest; the next composition clears sendRequest and, when both fields are filled, emits
 * MakeLoginRequest, which launches performLogin on the screen's coroutine scope. performLogin
 * stores the returned profile through the data-store repository and navigates to Dashboard, or
 * shows an error toast, lowering progressBar in both cases so the fields are enabled again. The
 * same screen also moves focus on D-pad keys and offers a website modal, a WhatsApp link and an
 * update dialog.
 */
package com.solrelor.live

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AltRoute
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.google.gson.Gson
import com.solrelor.live.components.buttons.RoundedButton
import com.solrelor.live.components.dialog.DialogUpdater
import com.solrelor.live.components.textfields.TransparentTextField
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.model.LoginRequest
import com.solrelor.live.model.LoginResponse
import com.solrelor.live.model.UpdateResponse
import com.solrelor.live.tools.DownloadFile
import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException

/**
 * Sign-in form. The link icons and the update dialog are shown only when their flags are set and
 * the device is not a TV; the update dialog also needs a non-null response.
 */
@Composable
fun SignInScreen(
    navController: NavController,
    dataStoreRepository: DataStoreRepositoryImpl,
    showLinkWebSite: Boolean = false,
    showLinkWhatsApp: Boolean = false,
    showModalUpdater: Boolean = false,
    response: UpdateResponse?
) {
    // Focus handles for the phone field, the password field and the show-password icon, used by
    // the D-pad handler below and by the keyboard Next action.
    val focusPhoneRequester = remember { FocusRequester() }
    val focusPasswordRequester = remember { FocusRequester() }
    val focusShowPassword = remember { FocusRequester() }
    // Flags that track which control the D-pad handler last moved focus to; hasFocusOnShowPassword
    // also flips the eye icon and its tint.
    val hasFocusOnShowPassword = remember { mutableStateOf(false) }
    val hasFocusOnInputPassword = remember { mutableStateOf(false) }
    val hasFocusOnInputPhone = remember { mutableStateOf(false) }
    val passwordVisibility = remember { mutableStateOf(false) }
    // Submit trigger: set by the button or by Done, then read and reset during composition further
    // down, so one press starts at most one login.
    val sendRequest = remember { mutableStateOf(false) }
    // True while a login is running; it disables both fields and makes the button show its
    // progress indicator.
    val progressBar = remember { mutableStateOf(false) }
    val openModalWebSite = remember { mutableStateOf(false) }
    var coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val phone = remember {
        mutableStateOf("")
    }
    val password = remember { mutableStateOf("") }
    // Seeded from showModalUpdater only on first composition; later changes to that parameter do
    // not reopen or close the dialog, only Cancel does.
    val openDialogUpdater = remember { mutableStateOf(showModalUpdater) }
    // Download progress shown by the update dialog, written by both the download callback and the
    // dialog's own progress callback.
    val progress = remember { mutableIntStateOf(0) }
    // Blocks until the repository's flow emits its first value; the number is used only to build
    // the WhatsApp chat link.
    val numberPhone = runBlocking { dataStoreRepository.getNumberPhone().first() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundBlack)
            .onKeyEvent { event ->
                when (event.key) {
                    // Up always lands on the password field and clears the phone flag, so a
                    // following Down goes to the phone field.
                    Key.DirectionUp -> {
                        focusPasswordRequester.requestFocus()
                        hasFocusOnInputPhone.value = false
                        true
                    }

                    // Down alternates between the two fields using the phone flag. Starting with
                    // all flags false: Down focuses phone and sets the flag; Down again focuses
                    // password and clears it; a third Down returns to phone.
                    Key.DirectionDown -> {
                        when {
                            hasFocusOnInputPhone.value -> {
                                focusPasswordRequester.requestFocus()
                                hasFocusOnInputPhone.value = false
                                hasFocusOnInputPassword.value = true
                            }
                            else -> {
                                focusPhoneRequester.requestFocus()
                                hasFocusOnInputPhone.value = true
                            }
                        }
                        true
                    }

                    // Left leaves the eye icon for the password field, so the icon goes back to
                    // its unfocused look.
                    Key.DirectionLeft -> {
                        focusPasswordRequester.requestFocus()
                        hasFocusOnShowPassword.value = false
                        true
                    }

                    // Right moves to the eye icon inside the password field; the flag set here
                    // inverts the icon and brightens its tint.
                    Key.DirectionRight -> {
                        focusShowPassword.requestFocus()
                        hasFocusOnShowPassword.value = true
                        true
                    }

                    else -> false
                }
            },
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Website modal, drawn as the first child of the column while the flag is set; the close
        // button clears the flag and removes it.
        if (openModalWebSite.value) {
            // Mostrar el modal
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                // The factory runs when this view enters composition, so each reopening builds and
                // loads a new WebView.
                AndroidView(
                    factory = {context ->
                        loadUrl(context)
                    },
                    modifier = Modifier.fillMaxSize()
                )
                IconButton(
                    onClick = { openModalWebSite.value = false },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Close",
                        tint = Color.Black
                    )
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Update prompt; it is skipped on TV devices and when no update response was passed.
            if (openDialogUpdater.value) {
                if (response != null && !Utils.isTvDevice(context)) {
                    DialogUpdater(
                        message = response.updateMessage,
                        progress = progress.intValue,
                        onAccept = {
                            CoroutineScope(Dispatchers.Main).launch {
                                downloadUpdate(
                                    context = context,
                                    urlFile = response.url,
                                    progress = {
                                        progress.intValue = it
                                    }
                                )
                            }
                        },
                        progressDownload = {
                            progress.intValue = it
                        },
                        onCancel = {
                            openDialogUpdater.value = false
                        }
                    )
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp)
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Globe icon opening the website modal above.
                    if (showLinkWebSite && !Utils.isTvDevice(context)) {
                        IconButton(
                            onClick = { openModalWebSite.value = true },
                            modifier = Modifier
                                .padding(end = 8.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Language,
                                contentDescription = "Info",
                                tint = Color.White
                            )
                        }
                    }
                    if (showLinkWhatsApp && !Utils.isTvDevice(context)) {
                        IconButton(
                            onClick = {
                                val message = if (Locale.getDefault().language == "en") {
                                    "Hello! I'm interested in learning more about the Estadio TV app. Could you provide me with more information?"
                                } else {
                                    "¡Hola! Estoy interesado en conocer más sobre la aplicación Estadio TV. ¿Podrías proporcionarme más información?"
                                }
                                val messageEncoded = URLEncoder.encode(message, "UTF-8")
                                Utils.openWhatsAppOpenChat(
                                    context,
                                    "https://api.whatsapp.com/send/?phone=57$numberPhone&text=$messageEncoded"
                                )
                            },
                            modifier = Modifier
                                .padding(start = 8.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Call,
                                contentDescription = "WhatsApp",
                                tint = Color.White
                            )
                        }
                    }
                }
            }
            // The two weighted children, the logo box and the form row, share the space left after
            // the link row equally.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
                    .fillMaxWidth()
            ) {
                Image(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = "Login Image",
                    modifier = Modifier
                        .height(80.dp)
                        .align(Alignment.Center)
                )
            }
            Row(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // Next moves focus to the password field. Input is disabled while a request is
                    // in progress.
                    TransparentTextField(
                        textFieldValue = phone,
                        onValueChange = { phone.value = it },
                        textLabel = "Teléfono",
                        maxChar = 100,
                        keyboardType = KeyboardType.Phone,
                        focusRequester = focusPhoneRequester,
                        keyboardActions = KeyboardActions(
                            onNext = {
                                focusPasswordRequester.requestFocus()
                            }
                        ),
                        imeAction = ImeAction.Next,
                        maxLines = 3,
                        shape = RoundedCornerShape(10.dp),
                        enabled = !progressBar.value
                    )
                    // Done on this field submits exactly as the button does, by raising the
                    // progress flag and the submit trigger.
                    TransparentTextField(
                        textFieldValue = password,
                        onValueChange = { password.value = it },
                        textLabel = "Contraseña",
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                        focusRequester = focusPasswordRequester,
                        trailingIcon = {
                            IconButton(
                                onClick = { passwordVisibility.value = !passwordVisibility.value },
                                modifier = Modifier.focusRequester(focusShowPassword)
                            ) {
                                // The icon reflects the focus state as well as visibility. With
                                // the password visible: unfocused shows Visibility in light gray,
                                // focused shows VisibilityOff in white; hidden reverses both
                                // icons.
                                Icon(
                                    imageVector = if (!hasFocusOnShowPassword.value) {
                                        if (passwordVisibility.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                                    } else {
                                        if (passwordVisibility.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility
                                    },
                                    contentDescription = if (passwordVisibility.value) "Hide Password" else "Show Password",
                                    tint = if (!hasFocusOnShowPassword.value) Color.LightGray else Color.White
                                )
                            }
                        },
                        visualTransformation = if (passwordVisibility.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                progressBar.value = true
                                sendRequest.value = true
                            }
                        ),
                        shape = RoundedCornerShape(10.dp),
                        enabled = !progressBar.value
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Shows its progress indicator while a login runs.
                    RoundedButton(
                        onClick = {
                            progressBar.value = true
                            sendRequest.value = true
                        },
                        displayProgressBar = progressBar.value,
                        text = "Entrar",
                        color = ColorGreenBranch
                    )
                    Footer()
                    // Resetting the trigger here, during composition, causes another recomposition
                    // in which MakeLoginRequest is no longer emitted, so it only lasts for the
                    // composition where the press was seen.
                    if (sendRequest.value) {
                        sendRequest.value = false
                        // Both fields must be non-empty; whitespace-only values pass this check
                        // and are sent as they are.
                        if (phone.value.isNotEmpty() && password.value.isNotEmpty()) {
                            // Make request to login
                            MakeLoginRequest(
                                phone.value,
                                password.value,
                                progressBar = { progressBar.value = it },
                                coroutineScope,
                                navController,
                                dataStoreRepository
                            )
                        } else {
                            // Scope exception: Number/Phone and Password are required!
                            progressBar.value = false
                            Toast.makeText(
                                context,
                                "Ingresa tu número de teléfono y contraseña para acceder.",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Bottom row with the app version; fillMaxHeight with bottom alignment keeps the text at the
 * bottom of the space left in the form column.
 */
@Composable
fun Footer() {
    // The version text comes from GlobalConstants.VERSION_APP through footerVersionApp and is kept
    // across recompositions.
    val versionApp = rememberSaveable { footerVersionApp() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Icon(
            imageVector = Icons.Filled.AltRoute,
            contentDescription = "Arrow Back",
            tint = Color.White
        )
        Text(
            text = versionApp.value,
            modifier = Modifier.padding(5.dp),
            color = Color.White
        )
    }
}

/**
 * Starts one login call when it first enters composition. It holds no UI of its own.
 */
@Composable
fun MakeLoginRequest(
    phone: String,
    password: String,
    progressBar: (Boolean) -> Unit,
    coroutineScope: CoroutineScope,
    navController: NavController,
    dataStoreRepository: DataStoreRepositoryImpl
) {
    val messageToast = remember { mutableStateOf("") }
    val context = LocalContext.current
    // Keyed on Unit, so the effect runs once per entry into composition, whatever the arguments
    // are.
    LaunchedEffect(Unit) {
        // Launched on the screen's scope instead of the effect's own, so the login keeps running
        // after this composable leaves composition on the next recomposition, when the effect's
        // scope is cancelled.
        coroutineScope.launch {
            performLogin(context, progressBar, phone, password, messageToast, dataStoreRepository, navController)
        }
    }
}

// The web view of the website modal: the app's own site.
fun loadUrl(context: Context): WebView {
    // Setting a WebViewClient makes links open inside this view instead of handing them to another
    // app; JavaScript is enabled before the first load.
    return WebView(context).apply {
        webViewClient = WebViewClient()
        settings.javaScriptEnabled = true
        loadUrl(GlobalConstants.URL_BASE)
    }
}

/**
 * Runs the download, passing each progress value to the caller's callback.
 */
suspend fun downloadUpdate(context: Context, urlFile: String, progress: (Int) -> Unit) {
    DownloadFile(context, urlFile, progress).download()
}

/**
 * Wraps the constant app version in Compose state for Footer.
 */
fun footerVersionApp(): MutableState<String> = mutableStateOf(GlobalConstants.VERSION_APP)

/**
 * Signs in with phone and password; stores the answer and opens Dashboard, or shows the server's
 * message and enables the form again.
 */
suspend fun performLogin(
    context: Context,
    progressBar: (Boolean) -> Unit,
    phone: String,
    password: String,
    messageToast: MutableState<String>,
    dataStoreRepository: DataStoreRepositoryImpl,
    navController: NavController
) {
    // Any exception from the call or the saves below skips navigation and ends in the catch block.
    try {
        val response = Utils.apiService().login(LoginRequest(phone, password))
        // Profile fields are saved one by one in this order; numeric fields are stored as strings.
        dataStoreRepository.saveDataStoreSession(response.session_id)
        dataStoreRepository.saveUserId(response.user_id.toString())
        dataStoreRepository.saveUserName(response.name)
        dataStoreRepository.saveEmail(response.email)
        dataStoreRepository.savePhone(response.phone)
        dataStoreRepository.saveRoleId(response.role_id.toString())
        dataStoreRepository.savePhoneReseller(response.phoneReseller)
        dataStoreRepository.saveAllowXXX(response.allow_xxx)
        dataStoreRepository.saveDaysSubscription(response.subscription_days.toString())
        // active is converted to an Int before it is stored as text.
        dataStoreRepository.saveUserActive(response.active.toInt().toString())
        // The session id is written again as the logged-in marker, last, after every other field
        // has been saved.
        dataStoreRepository.saveDataIsLogged(response.session_id)
        // Cleared before navigating so the form state is reset if the sign-in screen is shown
        // again.
        progressBar(false)
        // popUpTo with inclusive removes SignIn from the back stack, so Back from Dashboard does
        // not return here.
        navController.navigate("Dashboard") {
            popUpTo("SignIn") { inclusive = true }
        }
    } catch (e: Exception) {
        // Only HTTP errors carry a body; for those the server's JSON is read as a LoginResponse
        // and its message shown.
        val body = (e as? HttpException)?.response()?.errorBody()?.string()
        // When the error is not HTTP, the body is null or the parsed message is null, the fixed
        // connection-error text is used instead.
        messageToast.value = body?.let { Gson().fromJson(it, LoginResponse::class.java)?.message }
            ?: "Error de conexión. Inténtalo de nuevo."
        // The form is enabled again before the toast so the user can retry at once.
        progressBar(false)
        Toast.makeText(context, messageToast.value, Toast.LENGTH_LONG).show()
    }
}
