/*
 * Supplies the Cast framework's options, pointing sessions at the receiver application id held in
 * string resources; returning null for additional session providers registers no extra session
 * types.
 */
package com.solrelor.live.tools

import android.content.Context

import com.solrelor.live.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.app_id_cast))
                .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
