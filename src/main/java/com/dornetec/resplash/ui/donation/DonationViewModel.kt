/*
 * Backs the donation screen: a daily photo loaded once, and purchases whose success marks the user
 * VIP both in preferences and in the app's LiveData.
 */
package com.dornetec.resplash.ui.donation

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.android.billingclient.api.BillingClient
import com.dornetec.resplash.data.billing.model.AugmentedSkuDetails
import com.dornetec.resplash.data.photo.PhotoService
import com.dornetec.resplash.data.photo.model.Photo
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.util.saveUserVip

class DonationViewModel(
    photoService: PhotoService,
    private val sharedPreferencesRepository: SharedPreferencesRepository
) : ViewModel() {

    /**
     * The request runs when the LiveData is first observed; a failure emits nothing, so observers
     * then get no value.
     */
    val photoDaysLiveData: LiveData<Photo> = liveData {
        runCatching { photoService.getDayPhoto(null, null, null) }.onSuccess { emit(it) }
    }

    fun setUserVip(vip: Boolean) = saveUserVip(sharedPreferencesRepository, vip)

    fun makePurchase(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        // A false result leaves the VIP flag as it was.
        BillingClient.launchBillingFlow(activity, augmentedSkuDetails.sku) { purchased ->
            if (purchased) setUserVip(true)
        }
    }
}
