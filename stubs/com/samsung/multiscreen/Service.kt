// Stand-in for the Samsung multiscreen SDK (com.samsung.multiscreen, served by no registry): a
// plain stand-in of the TVs, with only the members the app calls. Its search finds the TVs listed
// in the backend stand-in's data file (stubs/backend-data.json, "tvs"), and each TV records the
// URLs the app sends it. Not the real SDK.
package com.samsung.multiscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import backend.BackendServer
import com.google.gson.JsonParser

class Service private constructor(val id: String, val name: String) {
    /** URLs the app has sent to this TV, in order. */
    val received = mutableListOf<String>()
    var isConnected = false
        private set

    /** Connects asynchronously, as over the network, and then calls onConnected on the main thread. */
    fun connect(onConnected: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            isConnected = true
            onConnected()
        }
    }

    fun play(url: String) {
        check(isConnected) { "Not connected to $name" }
        received.add(url)
    }

    fun disconnect() {
        isConnected = false
    }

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
    private var onServiceFound: ((Service) -> Unit)? = null
    var isSearching = false
        private set

    fun setOnServiceFoundListener(listener: (Service) -> Unit) {
        onServiceFound = listener
    }

    /** Reports each TV on the main thread while the search runs. */
    fun start() {
        isSearching = true
        val handler = Handler(Looper.getMainLooper())
        Service.found().forEach { service -> handler.post { if (isSearching) onServiceFound?.invoke(service) } }
    }

    fun stop() {
        isSearching = false
    }
}
