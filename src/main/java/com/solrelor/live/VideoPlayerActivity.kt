/*
 * Plays a video stream inside a Compose screen, using the address passed as the "Key" intent
 * extra, and closes the screen when a VPN is detected or the stored login value becomes empty.
 * onCreate reads the user id once, then composition stores the extra in the top-level passedString
 * before Player runs. Player builds one remembered PlayerView and ties an ExoPlayer's life to
 * ON_START and ON_STOP. initPlayer reads passedString, adds fixed request headers and asks
 * buildMediaSource for a source by content type. Every request URI in that source goes through
 * resolveUri, which puts a user-based token in place of the query.
 */
package com.solrelor.live

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.tools.Utils
import com.solrelor.live.ui.theme.BackgroundBlack
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.solrelor.live.ui.theme.LightGray5
import java.io.IOException

class VideoPlayerActivity : FragmentActivity(){
    /**
     * Assigned at the start of onCreate, before anything reads it; as a lateinit, reading it
     * earlier throws.
     */
    lateinit var dataStoreRepository: DataStoreRepositoryImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataStoreRepository = DataStoreRepositoryImpl(this)
        // Blocks the main thread until DataStore emits, and keeps only that first value, so a
        // later change to the stored id does not reach the player during this activity.
        val userId = runBlocking { dataStoreRepository.getUserId().first() }

        // Periodically close the player once the stored login value is cleared
        lifecycleScope.launch {
            // Checks every 20000 ms, up to 1000 times (1000 × 20 s is about 5 h 33 min), after
            // which no further check runs; lifecycleScope cancels the loop when the activity is
            // destroyed.
            repeat(1000) {
                delay(20000)
                val isLoggedValue = runBlocking { dataStoreRepository.getDataIsLogged().first() }
                // Only an empty stored value counts as logged out.
                if (isLoggedValue.isEmpty())
                    finish()
            }
        }
        setContent {
            // Runs on each composition; if it calls finish(), the isFinishing check below skips
            // building the player.
            checkAndCloseOnVPN(this)
            if (!this.isFinishing) {
                MaterialTheme {
                    Surface(modifier = Modifier.fillMaxSize(), color = BackgroundBlack) {
                        // Must run before Player, because initPlayer reads passedString; when the
                        // extra is absent, getStringExtra gives null and toString() stores the
                        // text "null".
                        setPassedString(intent.getStringExtra("Key").toString())
                        Player(userId)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the VPN check whenever the activity returns to the foreground.
        checkAndCloseOnVPN(this)
    }

    private fun checkAndCloseOnVPN(context: Context) {
        // When Utils.checkVPN reports true, a toast is shown and the activity finishes.
        if (Utils.checkVPN(context)) {
            Toast.makeText(context, "Operación no permitida", Toast.LENGTH_LONG).show()
            this.finish()
        }
    }
}

/**
 * Top-level state shared by every VPA instance and initPlayer; it holds whatever address was set
 * last.
 */
var passedString = ""

/**
 * The var above already produces a JVM setter named setPassedString(String), so this function
 * needs a different JVM name to avoid a signature clash.
 */
@JvmName("passString")
fun setPassedString(s: String) {
    passedString = s
}

@Composable
fun Player(userId: String) {
    val context = LocalContext.current
    // Null before ON_START and after ON_STOP; each assignment recomposes, and createPlayerView
    // then rebinds the view.
    var player by remember { mutableStateOf<Player?>(null) }

    val activity = LocalContext.current as Activity
    val isHorizontal = LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
    // Keyed on orientation, so the window flags are reapplied on every switch between landscape
    // and portrait.
    LaunchedEffect(isHorizontal) {
        if (isHorizontal) {
            // Access the window from the context
            val window = (context as? Activity)?.window
            // In landscape the status and navigation bars are hidden; immersive sticky lets a
            // swipe show them briefly.
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Ocultar barra de navegación
                        or View.SYSTEM_UI_FLAG_FULLSCREEN      // Pantalla completa (ocultar barra de estado)
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // Modo inmersivo con deslizamiento para mostrar
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // Permitir que el contenido se dibuje detrás de las barras
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE         // Mantener el contenido estable
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)      // Ocultar la barra de navegación
        } else {
            // Access the window from the context
            val window = (context as? Activity)?.window
            window?.navigationBarColor = BackgroundBlack.toArgb() // Barra de navegación negra
            window?.statusBarColor = LightGray5.toArgb()           // Barra de estado gris
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()  // Todas las banderas excepto las del modo inmersivo
        }
    }


    // FUNCIÓN INTERNA FUN ENTERFULLSCREEN PARA EL BOTÓn DE PANTALLA COMPLETA
    val enterFullscreen: () -> Unit = {


        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    }

    // FUNCIÓN INTERNA FUN EXIT PARA EL BOTÓN DE SALIR DE PANTALLA AMPLIADA
    val exitFullscreen: () -> Unit = {

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    }

    // The same remembered view is returned on every recomposition; only the player bound to it
    // changes.
    val view =
        createPlayerView(player = player)

    // Trace: errors 1 to 4 each restart from position 0 with retryCount going 1, 2, 3, 4; the
    // fifth shows the toast and resets the count to 0, so the next error starts a fresh round of
    // four retries.
    var retryCount = 0
    // Registered on whichever player the state holds at this composition; while it is null, no
    // listener is added.
    player?.addListener(object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            Log.e("llego retry count", retryCount.toString())
            if (retryCount < 4) {
                retryCount++
                Log.e("llego Retrying", "Attempt #$retryCount")
                player?.seekTo(0) // Reinicia el video al principio
                player?.prepare()
                player?.playWhenReady = true
            } else {
                Log.e("llego MaxRetries", "Max retries reached, stopping attempts.")
                Toast.makeText(context, "No se pudo reproducir el video después de 4 intentos.", Toast.LENGTH_LONG).show()

                retryCount = 0

            }
        }

        // Any successful start clears the count, so a later failure gets a full four retries
        // again.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                Log.d("llego Playback Success", "Playback successful, resetting retry count.")
                retryCount = 0 // Resetea el contador al reproducir con éxito
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            // Only sets playWhenReady; after an error it is the handler above that calls prepare()
            // again.
            if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
                // Reanudar la reproducción si el estado es IDLE o ENDED
                player!!.playWhenReady = true // Reiniciar la reproducción
            }
        }
    })
    // Runs on every composition and is also the value the fullscreen handler compares against.
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
    view.controllerAutoShow = true
    view.keepScreenOn = true
    // The buffering spinner appears only while playback is wanted; the lines after it hide the
    // skip, seek, VR, shuffle and subtitle controls.
    view.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
    view.setShowNextButton(false)
    view.setShowPreviousButton(false)
    view.setShowFastForwardButton(false)
    view.setShowRewindButton(false)
    view.setShowVrButton(false)
    view.setShowShuffleButton(false)
    view.setShowSubtitleButton(false)
    view.setShowPlayButtonIfPlaybackIsSuppressed(false)
    view.setControllerHideDuringAds(false)
    // Landscape is forced only while orientation is still SCREEN_ORIENTATION_USER, so pressing
    // again while locked changes nothing; leaving fullscreen always restores USER.
    view.setFullscreenButtonClickListener { isFullscreen ->
        if (isFullscreen) {
            if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
                enterFullscreen()
            }
        } else {
            exitFullscreen()}
    }


    // Adding the observer replays events up to the current state, so ON_START arrives at once if
    // the activity is already started; each return to the foreground builds a new player.
    ComposableLifecycle { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                player = initPlayer(context,userId)
                view.onResume()
            }
            Lifecycle.Event.ON_STOP -> {
                // Released before the reference is dropped; setting the state to null disposes
                // createPlayerView's effect, which detaches the view.
                player?.release()
                view.onPause()
                player = null
            }
            else -> {}
        }
    }

    // The factory runs once and hands Compose the remembered view.
    AndroidView(factory = { view })
}

@Composable
fun ComposableLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // Keyed on the owner, so the observer is moved if the owner changes and removed when this
    // leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { owner, event ->
            onEvent(owner, event)
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@SuppressLint("UnsafeOptInUsageError")
fun initPlayer(context: Context,userId: String): Player {
    // Each call builds a new ExoPlayer that the caller must release, as Player does on ON_STOP.
    val player = ExoPlayer.Builder(context).build()
    // Follows redirects that switch between http and https; the headers below go on every request,
    // and x-user joins userId, "--" and the creation time in milliseconds.
    val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
// Set up your headers
    val headers = mapOf(
        "accept_language" to "en-US,en;q=0.9,es;q=0.8,fr;q=0.7,de;q=0.6",
        "Accept-Encoding" to "XMLHttpRequest",
        "user_agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36 Edge/91.0.864.59",
        "referer" to "https://www.referer-site.example/",
        "accept" to "application/json, text/plain, */*",
        "x-requested-with" to "XMLHttpRequest",
        "connection" to "keep-alive",
        "upgrade-insecure-requests" to "1",
        "cache-control" to "max-age=0, no-cache, no-store, must-revalidate",
        "pragma" to "no-cache",
        "sec-fetch-dest" to "empty",
        "sec-fetch-mode" to "cors",
        "sec-fetch-site" to "same-origin",
        "accept-charset" to "UTF-8",
        "sec-ch-ua" to "\"Google Chrome\";v=\"91\", \"Not A Brand\";v=\"99\", \"Chromium\";v=\"91\"",
        "sec-ch-ua-mobile" to "?0",
        "sec-ch-ua-platform" to "\"Phone\"",
        "x-forwarded-for" to "203.0.113.195",
        "x-forwarded-proto" to "https",
        "x-header" to "keep_alive",
        "x-user" to userId + "--"+ System.currentTimeMillis(),
        "x-real-ip" to "203.0.113.195",
        "if-none-match" to "\"abc123def456\"",
        "if-modified-since" to "202* 07:28:00 GMT",
        "cookie" to "session_id=<SESSION_ID>; user_pref=dark_mode; theme=light",
        "authorization" to "Bearer <AUTH_TOKEN>"
    )

// Set the headers to the factory
    defaultHttpDataSourceFactory.setDefaultRequestProperties(headers)

    // Reads the global set by setPassedString, so that call must come first.
    val uri = Uri.parse(passedString)
    // With no override extension, the type is inferred from the URI alone.
    val mediaSource = buildMediaSource(uri, defaultHttpDataSourceFactory,null,userId)
    player.setMediaSource(mediaSource)
    // Set before prepare so playback starts as soon as enough is buffered.
    player.playWhenReady = true
    player.prepare()
    return player
}
@SuppressLint("UnsafeOptInUsageError")
fun buildMediaSource(
    uri: Uri,
    defaultHttpDataSourceFactory: DefaultHttpDataSource.Factory,
    overrideExtension: String?,
    userId: String
): MediaSource {
    // Each DataSpec opened, including manifests and segments, passes through resolveUri, so every
    // request carries the token, not just the first URL.
    val resolvingDataSourceFactory = ResolvingDataSource.Factory(defaultHttpDataSourceFactory) { resolvedDataSpec ->
        val resolvedUri = resolveUri(resolvedDataSpec.uri, userId)
        resolvedDataSpec.withUri(resolvedUri)
    }
    // Inferred from the path, e.g. ".mpd" gives DASH, ".m3u8" gives HLS and ".ism" gives
    // SmoothStreaming.
    val type: Int = Util.inferContentType(uri, overrideExtension)

    return when (type) {
        C.CONTENT_TYPE_DASH -> DashMediaSource.Factory(resolvingDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
        C.CONTENT_TYPE_SS -> SsMediaSource.Factory(resolvingDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
        C.CONTENT_TYPE_HLS -> HlsMediaSource.Factory(resolvingDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
        // Anything not recognized as adaptive, such as a plain ".mp4", plays as progressive.
        C.CONTENT_TYPE_OTHER -> ProgressiveMediaSource.Factory(resolvingDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
        else -> {
            // Any other type throws out of initPlayer, inside the ON_START handler.
            throw IllegalStateException("Tipo no compatible: $type")
        }
    }
}
@Throws(IOException::class)
fun resolveUri(originalUri: Uri, userId: String): Uri {
    // The token depends only on userId, through Utils.generateTokenDaily.
    val token = Utils.generateTokenDaily(userId)
    // encodedQuery replaces the whole query, so ".../a.ts?x=1" becomes ".../a.ts?token=T", and the
    // token is inserted without further encoding.
    val resolvedUri = originalUri.buildUpon()
            .encodedQuery("token="+token)
            .build()
    return resolvedUri
}

@Composable
fun createPlayerView(player: Player?): PlayerView {
    val context = LocalContext.current
    // remember keeps one PlayerView across recompositions; the player given here is used only on
    // the first composition.
    val playerView = remember {
        PlayerView(context).apply {
            this.player = player
        }
    }

    // When the player changes, the old effect disposes and detaches it, then the new one attaches
    // the current player.
    DisposableEffect(player) {
        playerView.player = player
        onDispose {
            playerView.player = null
        }
    }
    return playerView
}
