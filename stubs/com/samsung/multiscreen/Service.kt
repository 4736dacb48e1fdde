// Stand-in for the Samsung multiscreen SDK (com.samsung.multiscreen, served by no registry): a
// plain stand-in of the TVs, with only the members the app calls. Its search finds the TVs listed
// in the backend stand-in's data file (stubs/backend-data.json, "tvs"), and each TV records the
// URL that the app's VideoPlayer (VideoPlayer.kt) sends it. Not the real SDK.
package com.samsung.multiscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import backend.BackendServer
import com.google.gson.JsonParser

class Service private constructor(val id: String, val name: String) {
    /** The URL this TV plays, as a VideoPlayer sent it through playContent; null when none does. */
    var playing: String? = null
        internal set

    fun createVideoPlayer(appName: String) = VideoPlayer(this)

    companion object {
        private val tvs = mutableMapOf<String, Service>()

        @JvmStatic
        fun search(context: Context): Search = Search()

        internal fun found(): List<Service> {
            val json = JsonParser.parseString(BackendServer.dataFile().readText()).asJsonObject
            return json.getAsJsonArray("tvs").map { tv ->
                val id = tv.asJsonObject.get("id").asString
                tvs.getOrPut(id) { Service(id, tv.asJsonObject.get("name").asString) }
            }
        }
    }
}

class Search internal constructor() {
    fun interface OnServiceFoundListener {
        fun onFound(service: Service)
    }

    private var onServiceFound: OnServiceFoundListener? = null
    private var isSearching = false

    fun setOnServiceFoundListener(listener: OnServiceFoundListener) {
        onServiceFound = listener
    }

    /** Reports each TV on the main thread while the search runs. */
    fun start() {
        isSearching = true
        val handler = Handler(Looper.getMainLooper())
        Service.found().forEach { service -> handler.post { if (isSearching) onServiceFound?.onFound(service) } }
    }

    fun stop() {
        isSearching = false
    }
}
