/*
 * Holds the Preferences DataStore file name and the keys for session and user values. Every key is
 * a string key, so flags, counts and ids are all stored as text and must be parsed by whoever
 * reads them.
 */
package com.solrelor.live.datastore

import androidx.datastore.preferences.core.stringPreferencesKey

object ConstantsDataStore {
    const val DATASTORE_NAME = "LOCAL_STORE"
    val TOKEN = stringPreferencesKey("token")
    /**
     * Stored as a string, not a boolean, so readers compare text values.
     */
    val IS_LOGGED = stringPreferencesKey("is_logged")
    val USERNAME = stringPreferencesKey("username")
    /**
     * Changing this key name would leave values saved under the old name unread.
     */
    val SHOW_WEBSITE = stringPreferencesKey("showWebSite")
    val ALLOW_XXX = stringPreferencesKey("allow_xxx")
    val VERSION_APP = stringPreferencesKey("version_app")
    val NUMBER_PHONE = stringPreferencesKey("number_phone")
    val PHONE = stringPreferencesKey("phone")
    val EMAIL = stringPreferencesKey("email")
    val DAYS_SUBSCRIPTION = stringPreferencesKey("days_subscription")
    val USER_ID = stringPreferencesKey("user_id")
    val ROLE_ID = stringPreferencesKey("role_id")
    val PHONE_RESELLER = stringPreferencesKey("phone_reseller")
    val USER_ACTIVE = stringPreferencesKey("user_active")
}
