/*
 * Holds only the callback by which a clicked item reports its sku details.
 */
package com.dornetec.resplash.ui.donation

import com.dornetec.resplash.data.billing.model.AugmentedSkuDetails

class DonationAdapter {
    interface ItemEventCallback {
        fun onSkuDetailsClick(augmentedSkuDetails: AugmentedSkuDetails)
    }
}
