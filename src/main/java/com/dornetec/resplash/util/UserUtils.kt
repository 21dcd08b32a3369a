/*
 * Keeps the logged-in user and the VIP flag in preferences and mirrors them into
 * ResplashApplication's LiveData. Every save or clear of the user ends in restoreUserInfo, so the
 * LiveData are rebuilt from what was just stored.
 */
package com.dornetec.resplash.util

import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.data.user.model.UserInfo
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.google.gson.Gson
import com.umeng.socialize.bean.SHARE_MEDIA

private const val USER_INFO = "user_info"
private const val USER_VIP = "user_vip"

/** The platform's profile as the own server's login params, named as UserInfo's fields. */
fun Map<String, String>.data2LoginParams(platform: SHARE_MEDIA): Map<String, String> = mapOf(
    "id" to get("uid").orEmpty(),
    "username" to get("name").orEmpty(),
    "imageHead" to get("iconurl").orEmpty(),
    "platform" to platform.name
)

fun saveUserInfo(repository: SharedPreferencesRepository, params: Map<String, String>?) {
    // apply updates memory at once, so the restore below already reads the new JSON. A null map is
    // stored as the JSON null and restores as no user; keys that UserInfo lacks, such as platform,
    // are dropped.
    repository.getSharedPreferences().edit().putString(USER_INFO, Gson().toJson(params)).apply()
    restoreUserInfo(repository)
}

fun clearUserInfo(repository: SharedPreferencesRepository) {
    repository.getSharedPreferences().edit().remove(USER_INFO).apply()
    restoreUserInfo(repository)
}

fun saveUserVip(repository: SharedPreferencesRepository, vip: Boolean) {
    repository.getSharedPreferences().edit().putBoolean(USER_VIP, vip).apply()
    // Set directly; like all these LiveData writes, it must run on the main thread.
    ResplashApplication.userVIPLiveData.value = vip
}

/** Puts the saved user and VIP flag into ResplashApplication's LiveData. */
fun restoreUserInfo(repository: SharedPreferencesRepository) {
    val preferences = repository.getSharedPreferences()
    val user = preferences.getString(USER_INFO, null)?.let { Gson().fromJson(it, UserInfo::class.java) }
    ResplashApplication.userInfoLiveData.value = user
    ResplashApplication.userIDLiveData.value = user?.id.orEmpty()
    ResplashApplication.userVIPLiveData.value = preferences.getBoolean(USER_VIP, false)
}
