package com.solrelor.live.datastore

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this file name; opening a second store with the
 * same name conflicts.
 */
val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = "LOCAL_STORE")
