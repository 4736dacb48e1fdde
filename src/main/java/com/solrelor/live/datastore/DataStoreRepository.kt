/*
 * Defines how session and user profile values are saved, read and removed, each as a String. Every
 * save suspends, and every read is a suspend call that returns a Flow<String>, so callers must be
 * in a coroutine and collect the value instead of getting a one-off snapshot. Each save method
 * pairs with the getter of the same field.
 */
package com.solrelor.live.datastore

import kotlinx.coroutines.flow.Flow

interface DataStoreRepository {
    suspend fun saveDataStoreSession(token: String)
    suspend fun getDataStoreSession(): Flow<String>

    suspend fun saveDataIsLogged(token: String)
    suspend fun getDataIsLogged(): Flow<String>

    suspend fun saveUserId(user_id: String)
    suspend fun getUserId(): Flow<String>
    suspend fun saveUserName(username: String)
    suspend fun getUserName(): Flow<String>

    suspend fun saveShowWebSite(show: String)
    suspend fun getShowWebSite(): Flow<String>

    suspend fun saveAllowXXX(allowXxx: String)
    suspend fun getAllowXxx(): Flow<String>

    suspend fun saveVersionApp(version: String)
    suspend fun getVersionApp(): Flow<String>

    suspend fun saveNumberPhone(number: String)
    suspend fun getNumberPhone(): Flow<String>

    suspend fun savePhone(phone: String)
    suspend fun getPhone(): Flow<String>

    suspend fun saveEmail(email: String)
    suspend fun getEmail(): Flow<String>

    /**
     * The day count is passed as text, so parsing it into a number is left to callers.
     */
    suspend fun saveDaysSubscription(days: String)
    suspend fun getDaysSubscription(): Flow<String>

    suspend fun saveRoleId(role_id: String)
    suspend fun getRoleId(): Flow<String>

    suspend fun savePhoneReseller(phone: String)
    suspend fun getPhoneReseller(): Flow<String>

    suspend fun saveUserActive(status: String)
    suspend fun getUserActive(): Flow<String>

    /**
     * These removal calls take no argument, so each one works on a fixed field chosen by the
     * implementation.
     */
    suspend fun deleteSession()
    suspend fun deleteNumberReseller()
    suspend fun deleteIsLogged()
    suspend fun getSessionId(): Flow<String>
}
