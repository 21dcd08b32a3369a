// Stand-in for Google Play billing, which no registry serves; a billing service is not rebuilt
// here. A purchase answers unpaid; only a test's own call sets paid.
package com.android.billingclient.api

import android.app.Activity

object BillingClient {
    /** Set by tests only. */
    var paid = false

    /**
     * Answers paid at once; real billing shows a purchase.
     */
    fun launchBillingFlow(activity: Activity, sku: String, onResult: (purchased: Boolean) -> Unit) = onResult(paid)
}
