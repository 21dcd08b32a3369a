/*
 * Decides when to show the ad SDK's reward, full-screen and half-screen video ads and native feed
 * ads, and shows them. Setup runs once: initTTAd reads the ad config and starts the SDK only if
 * ads are enabled. Detail pages then call loadDetailAD with a page type. That method reads the
 * per-type counters held in this object, picks at most one ad kind, loads it and increments the
 * counter. Ads load asynchronously, so the SDK listeners do the showing, and a failed load calls
 * rollbackFirstLoad to undo the first-visit step. The config comes from getAdConfig, and
 * loadAssetsADConfig can parse a bundled JSON copy of it.
 */
package com.dornetec.resplash.util

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.data.ttad.ADConfig
import com.dornetec.resplash.ui.base.BaseActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * A singleton, so the visit counters below are shared by every activity for the life of the
 * process.
 */
object TTADUtils {
    private const val TAG = "TTAD"

    /**
     * Per-page-type visit counters, starting at 1. loadDetailAD tests them with modulo against the
     * configured counts and increments them after each call. rollbackFirstLoad may set one back
     * from 2 to 1.
     */
    var loadPhotoDetailNum = 1
    var loadShowcaseDetailNum = 1
    var loadVideoDetailNum = 1
    var loadArtistDetailNum = 1
    var loadDownloadNum = 1
    var loadWallpaperNum = 1

    /**
     * Does nothing unless the config exists and its showAd is true. TTAdSdk.init must run before
     * doInit, because doInit calls TTAdSdk.start on the configured SDK. The isCanUseInfo argument
     * is not read here.
     */
    fun initTTAd(context: Context, isCanUseInfo: Boolean) {
        val adConfig = getAdConfig()
        if (adConfig?.showAd == true) {
            Log.e(TAG, "初始化")
            TTAdSdk.init(context, buildConfig(context))
            doInit(context)
        }
    }

    /**
     * Returns early when sInit is true. A null sInit counts as false, so start is called.
     */
    private fun doInit(context: Context) {
        if (sInit ?: false) {
            return
        }

        TTAdSdk.start(DoInitCallback())
    }

    /**
     * The start callback ignores both success and failure, so a failed SDK start is only visible
     * through later ad load errors.
     */
    class DoInitCallback : TTAdSdk.Callback {
        override fun success() {
        }

        override fun fail(code: Int, msg: String) {
        }
    }

    /**
     * Builds the SDK config with a fixed app id, mediation turned on, multi-process support, and
     * the custom controller from getTTCustomController.
     */
    private fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
            .appId("5102096")
            .customController(getTTCustomController())
            .useMediation(true)
            .supportMultiProcess(true)
            .build()
    }

    private fun getTTCustomController(): TTCustomController {
        return CustomController()
    }

    /**
     * Gate for an action that may need payment. When vip is anything other than 1, including null,
     * the action runs at once. When it is 1, a logged-out user, meaning a null or blank user id,
     * is sent to login and the action does not run. A VIP user runs the action directly. Anyone
     * else gets the ad-or-donate dialog if ads are enabled, or the donate dialog if not, and the
     * action is passed along to those dialogs.
     */
    fun BaseActivity.showDownloadADOrDonateDialog(vip: Int?, adType: String, action: () -> Unit) {
        if (vip == 1) {
            if (ResplashApplication.userIDLiveData.value.isNullOrBlank()) {
                startLoginActivity()
            } else {
                // Comparing with true treats a null VIP value as not VIP.
                if (true == ResplashApplication.userVIPLiveData.value) {
                    //vip
                    action.invoke()
                } else {
                    val adConfig = getAdConfig()
                    if (adConfig?.showAd == true) {
                        showAdOrDonateDialog(
                            this,
                            this,
                            showAdOrDonateDialogAction(this, adType, action),
                            showAdOrDonateDialogCancel(this)
                        )
                    } else {
                        showDonateDialog(
                            this,
                            donateDialogAction(action),
                            donateDialogCancel(this)
                        )
                    }
                }
            }
        } else {
            action.invoke()
        }
    }

    /**
     * Chooses and loads at most one interstitial-style ad for a page type. An unknown type matches
     * no branch, so nothing loads and no counter changes. The three local ids are hard-coded
     * fallbacks, used when the config has no position id for the chosen kind.
     */
    fun loadDetailAD(activity: Activity, type: String) {
        var mTTRewardAdId = "947159521"
        var mTTFullVideoAdId = "947159461"
        var mTTHalfScreenAdId = "947159249"
        when (type) {
            "photo" -> {
                // Each flag is true when its show switch is on and the counter is a multiple of
                // the configured count. For example, counter 6 with count 3 gives 6 % 3 == 0, so
                // it shows, and counter 7 does not. Because && short-circuits, the !! and the
                // modulo run only when the switch is on. If the switch is on, a null count throws
                // NullPointerException and a count of 0 throws ArithmeticException.
                var isFullScreen = getAdConfig()?.photoDetailScreenAd?.showFullAd == true &&
                        loadPhotoDetailNum % getAdConfig()?.photoDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isHalfScreen = getAdConfig()?.photoDetailScreenAd?.showHalfAd == true &&
                        loadPhotoDetailNum % getAdConfig()?.photoDetailScreenAd?.ttAdHalfScreenCount!! == 0
                var isReward = getAdConfig()?.photoDetailScreenAd?.showRewardAd == true &&
                        loadPhotoDetailNum % getAdConfig()?.photoDetailScreenAd?.ttAdRewardCount!! == 0
                // On the first visit, firstInLoad overrides the modulo result. "full", "half" or
                // "reward" forces that flag on but leaves the other two as computed. Any other
                // value, including null, turns all three off, so nothing shows on the first visit.
                if (loadPhotoDetailNum == 1) {
                    when (getAdConfig()?.photoDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isHalfScreen = false
                            isReward = false
                        }
                    }
                }

                // The priority is reward, then full, then half, so only one ad loads even when
                // several flags are true. For example, with all counts at 1 and firstInLoad
                // "full", the counter 1 % 1 == 0 makes every flag true, and a reward ad is what
                // loads.
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.photoDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.photoDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                // This increment runs right after the request is started, before the async result
                // arrives. A failed first load therefore finds the counter at 2, which is the
                // value rollbackFirstLoad checks for.
                loadPhotoDetailNum++
            }
            "showcase" -> {
                // Same logic as "photo", but it uses loadShowcaseDetailNum and the showcase config
                // section for the flags and the full and half ids.
                var isFullScreen = getAdConfig()?.showcaseDetailScreenAd?.showFullAd == true &&
                        loadShowcaseDetailNum % getAdConfig()?.showcaseDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isHalfScreen = getAdConfig()?.showcaseDetailScreenAd?.showHalfAd == true &&
                        loadShowcaseDetailNum % getAdConfig()?.showcaseDetailScreenAd?.ttAdHalfScreenCount!! == 0
                var isReward = getAdConfig()?.showcaseDetailScreenAd?.showRewardAd == true &&
                        loadShowcaseDetailNum % getAdConfig()?.showcaseDetailScreenAd?.ttAdRewardCount!! == 0
                if (loadShowcaseDetailNum == 1) {
                    when (getAdConfig()?.showcaseDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isHalfScreen = false
                            isReward = false
                        }
                    }
                }
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.showcaseDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.showcaseDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                loadShowcaseDetailNum++
            }
            "artist" -> {
                // Same selection as "photo", driven by loadArtistDetailNum and the artist config
                // section.
                var isFullScreen = getAdConfig()?.artistDetailScreenAd?.showFullAd == true &&
                        loadArtistDetailNum % getAdConfig()?.artistDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isHalfScreen = getAdConfig()?.artistDetailScreenAd?.showHalfAd == true &&
                        loadArtistDetailNum % getAdConfig()?.artistDetailScreenAd?.ttAdHalfScreenCount!! == 0
                var isReward = getAdConfig()?.artistDetailScreenAd?.showRewardAd == true &&
                        loadArtistDetailNum % getAdConfig()?.artistDetailScreenAd?.ttAdRewardCount!! == 0
                if (loadArtistDetailNum == 1) {
                    when (getAdConfig()?.artistDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isHalfScreen = false
                            isReward = false
                        }
                    }
                }
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.artistDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.artistDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                loadArtistDetailNum++
            }
            "video" -> {
                // Same selection, driven by loadVideoDetailNum and the video config section.
                var isFullScreen = getAdConfig()?.videoDetailScreenAd?.showFullAd == true &&
                        loadVideoDetailNum % getAdConfig()?.videoDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isHalfScreen = getAdConfig()?.videoDetailScreenAd?.showHalfAd == true &&
                        loadVideoDetailNum % getAdConfig()?.videoDetailScreenAd?.ttAdHalfScreenCount!! == 0
                var isReward = getAdConfig()?.videoDetailScreenAd?.showRewardAd == true &&
                        loadVideoDetailNum % getAdConfig()?.videoDetailScreenAd?.ttAdRewardCount!! == 0
                if (loadVideoDetailNum == 1) {
                    when (getAdConfig()?.videoDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isHalfScreen = false
                            isReward = false
                        }
                    }
                }
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.videoDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.videoDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                loadVideoDetailNum++
            }
            "download" -> {
                // The flags are computed in a different order here, but the if/else below still
                // gives reward priority, then full, then half.
                var isFullScreen = getAdConfig()?.downloadDetailScreenAd?.showFullAd == true &&
                        loadDownloadNum % getAdConfig()?.downloadDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isReward = getAdConfig()?.downloadDetailScreenAd?.showRewardAd == true &&
                        loadDownloadNum % getAdConfig()?.downloadDetailScreenAd?.ttAdRewardCount!! == 0
                var isHalfScreen = getAdConfig()?.downloadDetailScreenAd?.showHalfAd == true &&
                        loadDownloadNum % getAdConfig()?.downloadDetailScreenAd?.ttAdHalfScreenCount!! == 0
                if (loadDownloadNum == 1) {
                    when (getAdConfig()?.downloadDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isReward = false
                            isHalfScreen = false
                        }
                    }
                }
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.downloadDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                loadDownloadNum++
            }
            "wallpaper" -> {
                // Same selection, driven by loadWallpaperNum. In this branch the reward id also
                // comes from the wallpaper section.
                var isFullScreen = getAdConfig()?.wallpaperDetailScreenAd?.showFullAd == true &&
                        loadWallpaperNum % getAdConfig()?.wallpaperDetailScreenAd?.ttAdFullScreenCount!! == 0
                var isReward = getAdConfig()?.wallpaperDetailScreenAd?.showRewardAd == true &&
                        loadWallpaperNum % getAdConfig()?.wallpaperDetailScreenAd?.ttAdRewardCount!! == 0
                var isHalfScreen = getAdConfig()?.wallpaperDetailScreenAd?.showHalfAd == true &&
                        loadWallpaperNum % getAdConfig()?.wallpaperDetailScreenAd?.ttAdHalfScreenCount!! == 0
                if (loadWallpaperNum == 1) {
                    when (getAdConfig()?.wallpaperDetailScreenAd?.firstInLoad) {
                        "full" -> isFullScreen = true
                        "half" -> isHalfScreen = true
                        "reward" -> isReward = true
                        else -> {
                            isFullScreen = false
                            isHalfScreen = false
                            isReward = false
                        }
                    }
                }
                if (isReward) {
                    mTTRewardAdId =
                        getAdConfig()?.wallpaperDetailScreenAd?.ttAdRewardPositionId ?: mTTRewardAdId
                    loadRewardAd(activity, mTTRewardAdId, type)
                } else if (isFullScreen) {
                    mTTFullVideoAdId =
                        getAdConfig()?.wallpaperDetailScreenAd?.ttAdFullPositionId
                            ?: mTTFullVideoAdId
                    loadScreenVideoAd(activity, true, type, mTTFullVideoAdId)
                } else if (isHalfScreen) {
                    mTTHalfScreenAdId =
                        getAdConfig()?.wallpaperDetailScreenAd?.ttAdHalfPositionId
                            ?: mTTHalfScreenAdId
                    loadScreenVideoAd(activity, false, type, mTTHalfScreenAdId)
                }
                loadWallpaperNum++
            }
        }
    }

    /**
     * Loads the reward video ad for positionId and shows it once cached; on error it rolls back
     * the first-visit counter for the given page type, as loadScreenVideoAd does.
     */
    fun loadRewardAd(activity: Activity, positionId: String, type: String) {
        // Orientation 1 is passed to the slot as is. The position id is the SDK code id for the ad
        // request.
        val adSlot = AdSlot.Builder()
            .setCodeId(positionId)
            .setOrientation(1)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            adSlot,
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e(TAG, "AdError:" + message)
                    rollbackFirstLoad(type)
                }

                // Showing happens only once the video is cached. The listener is attached before
                // showRewardVideoAd so the show and complete toasts fire for this ad.
                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            activity.toast(activity.getString(R.string.support_ad_show), Toast.LENGTH_LONG)
                        }

                        override fun onVideoComplete() {
                            activity.toast(activity.getString(R.string.thanks_support), Toast.LENGTH_LONG)
                        }
                    })
                    ad.showRewardVideoAd(activity)
                }
            })
    }

    //信息流
    fun loadListAd(context: Activity, adContainer: ViewGroup) {
        // The config's native ad position id replaces the hard-coded default when it is present.
        var ttAdPositionId = "947151045"
        getAdConfig()?.nativeExpressAd?.ttAdPositionId?.let {
            ttAdPositionId = it
        }
        //step2:创建TTAdNative对象
        val mTTAdNative: TTAdNative =
            TTAdSdk.getAdManager().createAdNative(context)

        //step3:创建广告请求参数AdSlot
        val mAdSlot: AdSlot = AdSlot.Builder()
            .setCodeId(ttAdPositionId)
            .supportRenderControl()
            .setImageAcceptedSize(screenWidth, 0)
            .setAdCount(1)
            .build()

        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFeedAd(mAdSlot, ListAdListener(adContainer, context))
    }

    /**
     * Sets the dislike callback for the ad and its container, then handles only template (express)
     * ads. For a non-express ad nothing is rendered or added to the container.
     */
    fun showFeedAd(activity: Activity, mTTFeedAd: TTFeedAd, adContainer: ViewGroup) {

        //设置dislike弹窗
        mTTFeedAd.setDislikeCallback(activity, getDislikeCallback(mTTFeedAd, adContainer))
        val mediationManager = mTTFeedAd.mediationManager
        //判断是否为模板广告
        if (mediationManager.isExpress) {
            Log.e(TAG, "模板feed流广告")
            //设置广告的渲染监听回调
            mTTFeedAd.setExpressRenderListener { view, width, height, isExpress ->
                Log.e(TAG, "onRenderSuccess")
                val adView = mTTFeedAd.adView

                // 按屏幕宽度等比缩放广告高度
                val adWidth = UIUtils.getScreenWidthPx(activity).toInt()
                // The height keeps the rendered aspect ratio when scaled to the screen width. For
                // example, a 600 by 300 render on a 1080-pixel-wide screen gives 1080 * 300 / 600
                // = 540.
                val adHeight = (adWidth * height / width).toInt()

                // The ad view is detached from any earlier parent first. An Android view can have
                // only one parent, so adding it while it is still attached would throw.
                val viewGroup = adView.parent as? ViewGroup
                viewGroup?.removeAllViews()
                val layoutParams = FrameLayout.LayoutParams(adWidth, adHeight)
                // Clearing the container first means it holds only this ad view, even when the
                // render callback fires again.
                adContainer.removeAllViews()
                adContainer.addView(adView, layoutParams)
                adContainer.visibility = View.VISIBLE
            }

            //调用模板渲染广告
            mTTFeedAd.render()
        }
    }

    /**
     * Wraps the container and feed ad in an ExpressAdInteractionListener. showFeedAd does not call
     * this; it sets its own render listener.
     */
    private fun getExpressAdInteractionListener(
        mTTFeedAd: TTFeedAd,
        adContainer: ViewGroup
    ): MediationExpressRenderListener {
        return ExpressAdInteractionListener(adContainer, mTTFeedAd)
    }

    /**
     * Supplies the dislike callback that showFeedAd registers, built from the container and the
     * ad.
     */
    private fun getDislikeCallback(
        mTTFeedAd: TTFeedAd,
        adContainer: ViewGroup
    ): TTAdDislike.DislikeInteractionCallback {
        return DislikeCallback(adContainer, mTTFeedAd)
    }

    /**
     * Requests a full-screen video ad. The same call serves both full and half ads; isFullScreen
     * only changes which toasts showFullScreenVideo gives. The ad is shown from the cached
     * callback, not on load. On error, the page type's first-visit counter is rolled back.
     */
    private fun loadScreenVideoAd(
        activity: Activity,
        isFullScreen: Boolean = false,
        type: String,
        adID: String
    ) {
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The mediation slot asks for muted playback at volume 0.7 and turns on bid notification.
        val adSlot = AdSlot.Builder()
            .setCodeId(adID)
            .setOrientation(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true)
                    .setVolume(0.7f)
                    .setBidNotify(true)
                    .build()
            )
            .build()

        //load ad
        mTTAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e(TAG, "AdError:" + message)
                    rollbackFirstLoad(type)
                }

                // Load and the parameterless cached callback only log. Showing waits for the
                // cached callback that carries the ad.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    Log.e(TAG, "onFullScreenVideoAdLoad")
                }

                override fun onFullScreenVideoCached() {
                    Log.e(TAG, "onFullScreenVideoCached")
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                    Log.e(TAG, "onFullScreenVideoCached...")
                    showFullScreenVideo(activity, isFullScreen, ad)
                }
            })
    }

    /**
     * Puts the first-visit counter of a page type back after a failed ad load.
     */
    private fun rollbackFirstLoad(type: String) {
        when (type) {
            "artist" -> {
                // Only the value 2 is reset. That value means the failed request came from the
                // first visit and no other visit has happened since, so the next visit is treated
                // as the first again and firstInLoad applies once more. If a later visit already
                // moved the counter to 3 or more, nothing changes.
                if (loadArtistDetailNum == 2) {
                    loadArtistDetailNum = 1
                }
            }
            "showcase" -> {
                if (loadShowcaseDetailNum == 2) {
                    loadShowcaseDetailNum = 1
                }
            }
            "photo" -> {
                if (loadPhotoDetailNum == 2) {
                    loadPhotoDetailNum = 1
                }
            }
            "video" -> {
                if (loadVideoDetailNum == 2) {
                    loadVideoDetailNum = 1
                }
            }
            "download" -> {
                if (loadDownloadNum == 2) {
                    loadDownloadNum = 1
                }
            }
            "wallpaper" -> {
                if (loadWallpaperNum == 2) {
                    loadWallpaperNum = 1
                }
            }
        }
    }

    /**
     * Attaches toast listeners and then shows the ad. Every shown ad gets the ad-shown toast. The
     * thanks toast appears only for full-screen ads, whether the video completes or is skipped.
     * The activity is cast to BaseActivity, so any other activity type throws ClassCastException,
     * and the ad is handed to it through setFullScreenVideoAd before showing.
     */
    fun showFullScreenVideo(
        activity: Activity,
        isFullScreen: Boolean = false,
        ad: TTFullScreenVideoAd
    ) {
        ad.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                Log.e(TAG, "onFullVideoAdShow")
                activity.toast(activity.getString(R.string.support_ad_show), Toast.LENGTH_LONG)
            }

            override fun onAdVideoBarClick() {}

            override fun onAdClose() {}

            override fun onVideoComplete() {
                Log.e(TAG, "onVideoComplete")
                if (isFullScreen) {
                    activity.toast(activity.getString(R.string.thanks_support), Toast.LENGTH_LONG)
                }
            }

            override fun onSkippedVideo() {
                Log.e(TAG, "onSkippedVideo")
                if (isFullScreen) {
                    activity.toast(activity.getString(R.string.thanks_support), Toast.LENGTH_LONG)
                }
            }
        })
        (activity as BaseActivity).setFullScreenVideoAd(ad)
        ad.showFullScreenVideoAd(activity)

    }

    /**
     * Returns null, after printing the stack trace, if the settings lookup throws.
     */
    fun getAndroidId(context: Context): String? {
        return try {
            Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parses the bundled adconfig.json asset with Gson. It needs ResplashApplication.instance to
     * be set, or the !! throws. Opening the asset happens before the try block, so a missing file
     * throws IOException and there is no reader to close.
     */
    fun loadAssetsADConfig(): ADConfig {
        val builder = StringBuilder()
        val bufferedReader =
            BufferedReader(
                InputStreamReader(
                    ResplashApplication.instance!!.resources.assets.open("adconfig.json")
                )
            )
        var line: String?
        try {
            // Lines are appended without newlines. That is fine for JSON, because line breaks
            // between tokens do not matter, but a string split across lines would be joined.
            while (bufferedReader.readLine().also { line = it } != null) {
                builder.append(line)
            }
        } finally {
            bufferedReader.close()
        }
        // The reader is already closed by the finally block, so only the collected text is parsed
        // here.
        return Gson().fromJson(builder.toString(), ADConfig::class.java)
    }


}
