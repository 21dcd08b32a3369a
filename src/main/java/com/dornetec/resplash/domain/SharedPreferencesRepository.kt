/*
 * Gives every caller the app's private preferences file, so all settings and user data share one
 * store.
 */
package com.dornetec.resplash.domain

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesRepository(private val context: Context) {
    fun getSharedPreferences(): SharedPreferences =
        context.getSharedPreferences("resplash", Context.MODE_PRIVATE)
}
