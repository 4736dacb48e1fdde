package com.solrelor.live

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.Account
import backend.BackendServer
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import com.solrelor.live.datastore.datastore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the backend stand-in for each test and launches the app as its launcher does. The screen
 * is read and driven through the Compose semantics of every window, on the app's own dispatchers.
 */
abstract class AppTestBase {
    lateinit var backend: BackendServer
    private val roots = mutableListOf<ViewRootForTest>()
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val store get() = DataStoreRepositoryImpl(context)
    val ana: Account get() = backend.data.accounts.first { it.phone == "3001234567" }

    @Before
    fun startBackend() {
        ViewRootForTest.onViewCreatedCallback = { roots.add(it) }
        // Robolectric resets the platform's media router for each test, so the app's must start anew
        // too, and so must the Cast context that watches it.
        androidx.mediarouter.media.MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
        com.google.android.gms.cast.framework.CastContext::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Each test has its own cache folder: the FileProvider must not keep the last one's.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        backend = BackendServer.start()
        // One DataStore lives for the whole run: start each test with no stored login.
        runBlocking { context.datastore.edit { it.clear() } }
        isUpdateDialogShown = false
    }

    @After
    fun stopBackend() = backend.stop()

    fun launch(): ActivityScenario<MainActivity> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val entry = context.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        return ActivityScenario.launch(launcher.setClassName(entry.packageName, entry.name))
    }

    /** Ana, made active by the test, signed in and on the Dashboard with all five channels. */
    fun launchActiveDashboard(): ActivityScenario<MainActivity> {
        ana.active = "1"
        storeLogin(ana)
        return launch().also { waitFor { cards().size == 5 } }
    }

    /** Stores a login of this account as a sign-in would, with a session the backend knows. */
    fun storeLogin(account: Account) = runBlocking {
        account.session_id = "session-" + account.user_id
        store.saveDataStoreSession(account.session_id)
        store.saveUserId(account.user_id.toString())
        store.saveUserName(account.name)
        store.savePhone(account.phone)
        store.savePhoneReseller(account.phone_reseller)
        store.saveAllowXXX(account.allow_xxx)
        store.saveUserActive(account.active)
        store.saveDataIsLogged(account.session_id)
    }

    /** The next activity the app starts, waiting for it when a background job starts it. */
    fun nextStartedActivity(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(context as android.app.Application).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /**
     * Changes the store while the app runs: DataStore runs an edit in its caller's context, so an
     * edit the app has under way on the main thread must be let through meanwhile.
     */
    fun update(change: suspend DataStoreRepositoryImpl.() -> Unit) {
        val done = java.util.concurrent.atomic.AtomicBoolean(false)
        Thread { runBlocking { store.change() }; done.set(true) }.start()
        waitFor { done.get() }
    }

    fun stored(read: suspend DataStoreRepositoryImpl.() -> Flow<String>) = runBlocking { store.read().first() }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    /** Lets the app run for this long on the main looper's clock (its timed loops included). */
    fun advance(millis: Long) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 100)))
            left -= 100
            // A device lays Compose out when it draws the frame; Robolectric draws none.
            roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Waits in real time (for the network) until the condition holds, running the app meanwhile. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("Condition not met; screen: " + screenText())
            Thread.sleep(10)
            advance(20)
        }
    }

    fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return roots.filter { it.view.isAttachedToWindow }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun screenText() = nodes().flatMap { texts(it) }

    fun hasText(text: String) = nodes().any { node -> texts(node).any { it == text } }

    private fun actionable(text: String, has: (SemanticsNode) -> Boolean): SemanticsNode {
        var node: SemanticsNode? = nodes().firstOrNull { text in texts(it) } ?: error("No \"$text\" on screen: ${screenText()}")
        while (node != null && !has(node)) node = node.parent
        return node ?: error("\"$text\" cannot take that action")
    }

    fun click(text: String) {
        actionable(text) { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        advance(300)
    }

    fun type(label: String, value: String) {
        actionable(label) { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        advance(100)
    }

    /** The channel cards on screen: clickable, holding the channel's icon (an image with no description). */
    fun cards() = nodes().filter { node ->
        SemanticsActions.OnClick in node.config &&
            node.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
    }

    fun clickCard(index: Int) {
        cards()[index].config[SemanticsActions.OnClick].action!!()
        advance(300)
    }

    fun isEnabled(text: String) =
        SemanticsProperties.Disabled !in actionable(text) { SemanticsActions.OnClick in it.config }.config
}
