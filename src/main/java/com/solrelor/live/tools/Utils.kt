package com.solrelor.live.tools

import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.solrelor.live.model.ChannelModel
import com.solrelor.live.model.UpdateResponse
import com.solrelor.live.retrofit.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object Utils {

    fun isTvDevice(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    fun checkVPN(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    // True when the backend offers a version code above this app's (GlobalConstants.VERSION_APP).
    suspend fun verifyUpdater(): Pair<Boolean, UpdateResponse?> {
        return try {
            val update = apiService().getUpdateInfo()
            Pair(update.versionCode > GlobalConstants.VERSION_APP.replace(".", "").toInt(), update)
        } catch (e: Exception) {
            Log.e("verifyUpdater", "Error: ${e.message}")
            Pair(false, null)
        }
    }

    suspend fun getChannelByCategoryId(categoryId: Long, userId: Long): List<ChannelModel> {
        return try {
            apiService().getChannels(categoryId, userId)
        } catch (e: Exception) {
            Log.e("getChannelByCategoryId", "Error: ${e.message}")
            listOf()
        }
    }

    // SHA-256 of the user id and today's date (UTC), the token the stream server expects.
    fun generateTokenDaily(userId: String): String {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val digest = MessageDigest.getInstance("SHA-256").digest("$userId:${format.format(Date())}".toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun openWhatsAppOpenChat(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No se pudo abrir WhatsApp", Toast.LENGTH_LONG).show()
        }
    }

    fun apiService(): ApiService {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl("http://streaming-app.example/api/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
