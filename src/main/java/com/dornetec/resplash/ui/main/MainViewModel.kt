/*
 * Relays drawer selections as one-shot Events and logs the user out through clearUserInfo, which
 * also resets the app-wide user LiveData.
 */
package com.dornetec.resplash.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.util.Event
import com.dornetec.resplash.util.clearUserInfo

class MainViewModel(private val sharedPreferencesRepository: SharedPreferencesRepository) : ViewModel() {

    val navigationItemSelectedLiveData = MutableLiveData<Event<Int>>()

    fun onNavigationItemSelected(itemId: Int) {
        // The Event wrapper keeps a re-observed value from repeating the navigation.
        navigationItemSelectedLiveData.value = Event(itemId)
    }

    fun logout() = clearUserInfo(sharedPreferencesRepository)
}
