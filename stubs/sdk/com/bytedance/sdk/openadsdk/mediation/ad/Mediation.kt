// Stand-in for the Pangle ad SDK's mediation package (see ../../OpenAdSdk.kt): the members
// TTADUtils calls.
package com.bytedance.sdk.openadsdk.mediation.ad

import android.view.View

class MediationAdSlot {
    /**
     * Setters here drop their values, so a built slot carries none of them, unlike the SDK's
     * builder, which keeps them.
     */
    class Builder {
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setBidNotify(notify: Boolean) = this
        fun build() = MediationAdSlot()
    }
}

fun interface MediationExpressRenderListener {
    fun onRenderSuccess(view: View, width: Float, height: Float, isExpress: Boolean)
}
