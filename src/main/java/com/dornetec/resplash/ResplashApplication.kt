/*
 * Starts the app: it publishes itself in instance, starts Koin with appModule, loads the saved
 * user and VIP flag into the companion's process-wide LiveData, then starts the ad SDK. Koin must
 * start first, since the repository is fetched from it.
 */
package com.dornetec.resplash

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dornetec.resplash.data.ttad.ADConfig
import com.dornetec.resplash.data.user.model.UserInfo
import com.dornetec.resplash.di.appModule
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.util.TTADUtils
import com.dornetec.resplash.util.restoreUserInfo
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class ResplashApplication : Application() {

    /** The bundled ad config, read once. */
    val adConfig: ADConfig by lazy { TTADUtils.loadAssetsADConfig() }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, as getAdConfig and screenWidth read it.
        instance = this
        startKoin {
            androidContext(this@ResplashApplication)
            modules(appModule)
        }
        val repository = get<SharedPreferencesRepository>()
        restoreUserInfo(repository)
        // The flag is true only when the stored int new_privacy is 1; it reads 0 when never saved.
        TTADUtils.initTTAd(this, repository.getSharedPreferences().getInt("new_privacy", 0) == 1)
    }

    companion object {
        var instance: ResplashApplication? = null
        val userInfoLiveData = MutableLiveData<UserInfo?>()
        val userIDLiveData = MutableLiveData<String>()
        val userVIPLiveData = MutableLiveData<Boolean>()
    }
}
