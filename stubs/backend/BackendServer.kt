// Stand-in for the app's backend (http://streaming-app.example/api/, which cannot be had here): a
// small HTTP server on this machine that does the backend's work from one data file
// (backend-data.json beside it, or the file named by -Dbackend.data). The JVM hosts file
// stubs/hosts points streaming-app.example at 127.0.0.1. Not the real backend.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPOutputStream

class Account(
    val user_id: Long, val phone: String, val password: String, var name: String, val email: String,
    val role_id: Long, val phone_reseller: String, var allow_xxx: String, var subscription_days: Long,
    var active: String, var session_id: String
)

class Setting(
    val id: Long, var version_app: String, var show_website: Int, var show_whatsapp: Int,
    var number_phone: String, val created_at: String, val updated_at: String
)

class Channel(val id: Int, val name: String, val category_id: Long, val url: String, val url_brand: String, val url_option_2: String)

class Update(var versionCode: Int, val file: String, val size: Int, val updateMessage: String)

class Tv(val id: String, val name: String)

class BackendData(
    val accounts: List<Account>, val settings: List<Setting>, val channels: List<Channel>,
    val update: Update, val tvs: List<Tv>
)

class Request(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

class BackendServer private constructor(val data: BackendData, port: Int) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Every request received, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, mapOf("message" to (e.message ?: "error")))
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests.add(Request(exchange.requestMethod, path, query, exchange.requestHeaders.mapValues { it.value.first() }, body))
        val params = query?.split("&")?.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }.orEmpty()
        val json: Map<*, *> = if (body.isBlank()) mapOf<String, Any>() else gson.fromJson(body, Map::class.java)
        when {
            path == "/api/login-api" -> {
                val account = data.accounts.find { it.phone == json["phone"] && it.password == json["password"] }
                if (account == null) {
                    send(exchange, 401, mapOf("message" to "Teléfono o contraseña incorrectos"))
                } else {
                    // A new login replaces the user's session, so another device's session ends.
                    account.session_id = UUID.randomUUID().toString()
                    send(exchange, 200, mapOf(
                        "message" to "OK", "session_id" to account.session_id, "allow_xxx" to account.allow_xxx,
                        "email" to account.email, "name" to account.name, "user_id" to account.user_id,
                        "role_id" to account.role_id, "phone" to account.phone, "phoneReseller" to account.phone_reseller,
                        "subscription_days" to account.subscription_days, "active" to account.active.toInt()
                    ))
                }
            }
            path == "/api/check-session-api" ->
                send(exchange, 200, mapOf("active_session" to account(json["user_id"])?.session_id.orEmpty()))
            path == "/api/get-user-info-api" -> {
                val account = account(json["user_id"])
                if (account == null) send(exchange, 404, mapOf("message" to "Usuario no encontrado"))
                else send(exchange, 200, mapOf(
                    "id" to account.user_id.toString(), "role_id" to account.role_id.toString(), "active" to account.active,
                    "name" to account.name, "allow_xxx" to account.allow_xxx, "phone" to account.phone,
                    "email" to account.email, "subscription_days" to account.subscription_days
                ))
            }
            path == "/api/get-settings" -> send(exchange, 200, data.settings)
            path == "/api/get-channels" -> {
                val category = params["category_id"]?.toLongOrNull() ?: 0
                send(exchange, 200, data.channels.filter { category == 0L || it.category_id == category })
            }
            path == "/api/get-update-info" -> send(exchange, 200, mapOf(
                "url" to "http://streaming-app.example/assets/update/${data.update.file}",
                "versionCode" to data.update.versionCode, "updateMessage" to data.update.updateMessage
            ))
            path.startsWith("/assets/icon-channel/") -> sendBytes(exchange, 200, "image/png", iconFile().readBytes())
            // Unlike a served update package, this answer is not a real archive: it is
            // data.update.size generated bytes sent with the package-archive type, so only its
            // length matches the data file.
            path == "/assets/update/${data.update.file}" ->
                sendBytes(exchange, 200, "application/vnd.android.package-archive", ByteArray(data.update.size) { (it % 251).toByte() })
            path.startsWith("/live/") && path.endsWith(".m3u8") -> {
                // The playlist is served only with today's token of the user named in x-user.
                val userId = exchange.requestHeaders.getFirst("x-user")?.substringBefore("--").orEmpty()
                if (userId.isEmpty() || params["token"] != dailyToken(userId)) {
                    send(exchange, 403, mapOf("message" to "Token no válido"))
                } else {
                    val name = path.removePrefix("/live/").removeSuffix(".m3u8")
                    // Unlike a live stream, this playlist never changes: it always lists one
                    // 6-second segment at sequence 0. Its segment path, /live/<name>/segment0.ts,
                    // does not end in .m3u8, so a request for it falls to the else branch and gets
                    // 404.
                    val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                        "#EXTINF:6.0,\n$name/segment0.ts\n"
                    sendBytes(exchange, 200, "application/vnd.apple.mpegurl", playlist.toByteArray())
                }
            }
            else -> send(exchange, 404, mapOf("message" to "No encontrado"))
        }
    }

    private fun account(userId: Any?): Account? {
        val id = userId?.toString()?.toDoubleOrNull()?.toLong()
        return data.accounts.find { it.user_id == id }
    }

    private fun send(exchange: HttpExchange, code: Int, body: Any) =
        sendBytes(exchange, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    /** Like a web server, it compresses the body with gzip when the client accepts it. */
    private fun sendBytes(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        val gzip = exchange.requestHeaders.getFirst("Accept-Encoding").orEmpty().contains("gzip")
        val body = if (!gzip) bytes else ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
        if (gzip) exchange.responseHeaders.set("Content-Encoding", "gzip")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        fun dataFile() = File(System.getProperty("backend.data") ?: "stubs/backend-data.json")

        fun iconFile() = File(dataFile().parentFile, "assets/icon-channel.png")

        fun load(): BackendData = GsonBuilder().create().fromJson(dataFile().readText(), BackendData::class.java)

        // SHA-256 of "<user id>:<yyyyMMdd in UTC>".
        fun dailyToken(userId: String): String {
            val format = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            return MessageDigest.getInstance("SHA-256").digest("$userId:${format.format(Date())}".toByteArray())
                .joinToString("") { "%02x".format(it) }
        }

        /** Starts the server on 127.0.0.1 (port 80 unless -Dbackend.port says otherwise) with a fresh copy of the data. */
        fun start(port: Int = System.getProperty("backend.port")?.toInt() ?: 80) = BackendServer(load(), port)

        @JvmStatic
        fun main(args: Array<String>) {
            start()
            println("Backend stand-in listening on 127.0.0.1")
        }
    }
}
