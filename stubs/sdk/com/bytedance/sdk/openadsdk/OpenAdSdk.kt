// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; an ad
// service is not rebuilt here. Only the members TTADUtils calls: init and start mark the SDK
// started; a load answers, on the main thread as the SDK does, with a plain ad once the SDK has
// started and with onError before; showing an ad runs its listener's show and complete callbacks;
// a feed ad renders a plain view at the accepted width, and a tap on it dislikes it.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener

object TTAdSdk {
    private var config: TTAdConfig? = null
    var isStarted = false

    /** The code ids of the ads asked for, in order. */
    val requestedCodeIds = mutableListOf<String>()

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    fun start(callback: Callback) {
        isStarted = config != null
        if (isStarted) callback.success() else callback.fail(4000, "init first")
    }

    fun isSdkReady() = isStarted

    fun getAdManager() = this

    fun createAdNative(context: Context) = TTAdNative(context)
}

class TTAdConfig {
    class Builder {
        fun appId(appId: String) = this
        fun customController(controller: TTCustomController) = this
        fun useMediation(use: Boolean) = this
        fun supportMultiProcess(support: Boolean) = this
        /**
         * Every setting, the app id included, is dropped, whereas the Pangle SDK's config carries
         * them.
         */
        fun build() = TTAdConfig()
    }
}

abstract class TTCustomController

class AdSlot(val codeId: String, val width: Int) {
    class Builder {
        private var codeId = ""
        private var width = 0
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun supportRenderControl() = this
        /**
         * Only the width is kept; the height, ad count and orientation are dropped, which the real
         * SDK's slot carries.
         */
        fun setImageAcceptedSize(width: Int, height: Int) = apply { this.width = width }
        fun setAdCount(count: Int) = this
        fun setOrientation(orientation: Int) = this
        fun setMediationAdSlot(slot: MediationAdSlot) = this
        fun build() = AdSlot(codeId, width)
    }
}

class TTAdNative(private val context: Context) {
    interface FeedAdListener {
        fun onError(code: Int, message: String)
        fun onFeedAdLoad(ads: List<TTFeedAd>)
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoCached(ad: TTRewardVideoAd)
    }

    private fun load(slot: AdSlot, onError: (Int, String) -> Unit, onLoad: () -> Unit) {
        // Not in the real SDK: the id is recorded before any answer, so loads that fail still show
        // up in requestedCodeIds.
        TTAdSdk.requestedCodeIds += slot.codeId
        Handler(Looper.getMainLooper()).post {
            if (TTAdSdk.isStarted) onLoad() else onError(4000, "the SDK has not started")
        }
    }

    fun loadFeedAd(slot: AdSlot, listener: FeedAdListener) =
        load(slot, listener::onError) { listener.onFeedAdLoad(listOf(TTFeedAd(context, slot.width))) }

    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener) = load(slot, listener::onError) {
        val ad = TTFullScreenVideoAd()
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached()
        listener.onFullScreenVideoCached(ad)
    }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) =
        load(slot, listener::onError) { listener.onRewardVideoCached(TTRewardVideoAd()) }
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String)
    }
}

class TTFeedAd(context: Context, private val width: Int) {
    private var dislikeCallback: TTAdDislike.DislikeInteractionCallback? = null
    private var renderListener: MediationExpressRenderListener? = null
    val mediationManager = MediationManager(true)
    val adView: View = TextView(context).apply {
        text = "广告 ×"
        setBackgroundColor(Color.LTGRAY)
        setOnClickListener { dislikeCallback?.onSelected(0, "不感兴趣") }
    }

    class MediationManager(val isExpress: Boolean)

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        dislikeCallback = callback
    }

    fun setExpressRenderListener(listener: MediationExpressRenderListener) {
        renderListener = listener
    }

    /** Renders at the accepted width, half as high. */
    fun render() {
        renderListener?.onRenderSuccess(adView, width.toFloat(), width / 2f, true)
    }
}

class TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }

    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        listener?.run {
            onAdShow()
            onVideoComplete()
            // The video counts as watched and closes at once, whereas in the real SDK these follow
            // playback and the user's closing.
            onAdClose()
        }
    }
}

class TTRewardVideoAd {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onVideoComplete()
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity) {
        listener?.run {
            onAdShow()
            // Show and complete fire at once and close never does; the real listener also has
            // close and reward callbacks.
            onVideoComplete()
        }
    }
}
