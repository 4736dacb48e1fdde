/*
 * Stores user and session details as strings in one Preferences DataStore and exposes each one as
 * a Flow. Every save method writes a single key inside an edit call, which applies the change
 * atomically and suspends until it is persisted. Every getter maps the store's data flow to one
 * key and turns an absent key into an empty string. The delete methods write an empty string
 * instead of removing the key, so callers cannot tell a cleared value from one never saved. The
 * TOKEN key backs deleteSession and both session getters.
 */
package com.solrelor.live.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate yields one DataStore for this name, so every repository
 * instance and any other reader of Context.datastore share the same file.
 */
val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = ConstantsDataStore.DATASTORE_NAME)

class DataStoreRepositoryImpl(private val context: Context) : DataStoreRepository {

    // This is read once at construction; the delegate returns the same shared instance whatever
    // Context is used.
    private val dataStore: DataStore<Preferences> = context.datastore

    override suspend fun saveUserName(username: String) {

        // edit runs the block as one read-modify-write transaction, so concurrent saves of
        // different keys are applied in turn and do not overwrite each other.
        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.USERNAME] = username
        }
    }


    override suspend fun saveShowWebSite(show: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.SHOW_WEBSITE] = show
        }
    }

    override suspend fun getShowWebSite(): Flow<String> {
        // The returned Flow is cold and emits again whenever any key in the store changes, so
        // collectors may receive the same value repeatedly; a missing key maps to "".
        return dataStore.data.map { it[ConstantsDataStore.SHOW_WEBSITE] ?: "" }
    }


    override suspend fun saveAllowXXX(allowXxx: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.ALLOW_XXX] = allowXxx
        }
    }

    override suspend fun getAllowXxx(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.ALLOW_XXX] ?: "" }

    }


    override suspend fun saveVersionApp(version: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.VERSION_APP] = version
        }
    }

    override suspend fun getVersionApp(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.VERSION_APP] ?: "" }
    }

    override suspend fun saveNumberPhone(number: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.NUMBER_PHONE] = number
        }
    }

    override suspend fun getNumberPhone(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.NUMBER_PHONE] ?: "" }
    }

    override suspend fun getUserName(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.USERNAME] ?: "" }
    }

    override suspend fun savePhone(phone: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.PHONE] = phone
        }
    }

    override suspend fun getPhone(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.PHONE] ?: "" }
    }

    override suspend fun getEmail(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.EMAIL] ?: "" }
    }

    override suspend fun getDaysSubscription(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.DAYS_SUBSCRIPTION] ?: "" }
    }

    override suspend fun saveEmail(email: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.EMAIL] = email
        }
    }

    override suspend fun saveDaysSubscription(days: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.DAYS_SUBSCRIPTION] = days
        }
    }

    override suspend fun saveDataStoreSession(token: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.TOKEN] = token
        }
    }

    // This reads the same TOKEN key as getSessionId, so both return identical values.
    override suspend fun getDataStoreSession(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.TOKEN] ?: "" }
    }

    override suspend fun saveUserId(user_id: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.USER_ID] = user_id
        }
    }

    override suspend fun saveRoleId(role_id: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.ROLE_ID] = role_id
        }
    }

    override suspend fun savePhoneReseller(phone: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.PHONE_RESELLER] = phone
        }
    }

    override suspend fun getPhoneReseller(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.PHONE_RESELLER] ?: "" }
    }

    override suspend fun getRoleId(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.ROLE_ID] ?: "" }
    }

    override suspend fun saveUserActive(status: String) {

        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.USER_ACTIVE] = status
        }
    }

    override suspend fun getUserActive(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.USER_ACTIVE] ?: "" }
    }

    override suspend fun getUserId(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.USER_ID] ?: "" }
    }

    override suspend fun saveDataIsLogged(token: String) {

        // The argument is written under IS_LOGGED; TOKEN is left unchanged.
        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.IS_LOGGED] = token
        }
    }

    override suspend fun getDataIsLogged(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.IS_LOGGED] ?: "" }

    }

    override suspend fun deleteIsLogged() {
        // This sets IS_LOGGED to an empty string rather than removing it, so getDataIsLogged then
        // emits "" just as when the key was never written.
        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.IS_LOGGED] = ""
        }
    }


    override suspend fun getSessionId(): Flow<String> {
        return dataStore.data.map { it[ConstantsDataStore.TOKEN] ?: "" }
    }

    override suspend fun deleteSession() {

        // TOKEN is cleared the same way, which empties both getDataStoreSession and getSessionId;
        // IS_LOGGED and the other keys stay as they were.
        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.TOKEN] = ""
        }
    }

    override suspend fun deleteNumberReseller() {

        // Only PHONE_RESELLER is blanked; the separate PHONE and NUMBER_PHONE keys are untouched.
        dataStore.edit { preferences ->
            preferences[ConstantsDataStore.PHONE_RESELLER] = ""
        }
    }

}
