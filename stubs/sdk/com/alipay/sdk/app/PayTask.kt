// Stand-in for the Alipay SDK's PayTask, which no registry serves; a billing service is not
// rebuilt here. It answers unpaid (6001, the user left the payment); only a test's own call sets
// another status.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Returns resultStatus without any payment, unlike Alipay's, which runs one.
     */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus, "result" to "", "memo" to "")

    companion object {
        /** Set by tests only. */
        var resultStatus = "6001"
    }
}
