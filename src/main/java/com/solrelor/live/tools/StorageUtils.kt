package com.solrelor.live.tools

import android.content.Context
import android.util.Log

import java.io.File

class StorageUtils {

    companion object {

        /**
         * Returns the application's internal cache directory.
         * Logs a warning if the system cannot provide it.
         *
         * @param context Application context
         * @return Cache directory
         */
        @JvmStatic
        fun getCacheDirectory(context: Context): File {
            val appCacheDir = context.cacheDir
            if (appCacheDir != null) {
                return appCacheDir
            }

            Log.w("StorageUtils", "Can't define system cache directory! The app should be re-installed.")
            return appCacheDir!!
        }
    }
}
