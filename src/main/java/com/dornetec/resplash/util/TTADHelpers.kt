/*
 * Glue for the ad SDK: listeners that place a loaded feed ad in its container and drop it when
 * disliked, and dialogs that offer a reward ad or a donation. The Action and Cancel functions
 * return lambdas shaped for the dialogs' action and cancel parameters. The reward ad always uses
 * the download page's reward position, or a fixed id when the config lacks one, whatever adType
 * is, and action runs right after loadRewardAd returns.
 */
package com.dornetec.resplash.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.data.ttad.ADConfig
import com.dornetec.resplash.ui.donation.DonationActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

// The helpers TTADUtils calls.

/** The bundled ad config, read once by the app; null before the app starts. */
fun getAdConfig(): ADConfig? = ResplashApplication.instance?.adConfig

/** Whether the ad SDK has started. */
val sInit: Boolean?
    get() = TTAdSdk.isSdkReady()

/** Leaves the SDK's defaults for what it may read of the device. */
class CustomController : TTCustomController()

/** Hands the first loaded feed ad to showFeedAd. */
class ListAdListener(private val adContainer: ViewGroup, private val activity: Activity) : TTAdNative.FeedAdListener {
    // Load errors are only logged; the container stays as it was.
    override fun onError(code: Int, message: String) {
        Log.e("TTAD", "feed AdError:$message")
    }

    override fun onFeedAdLoad(ads: List<TTFeedAd>) {
        // An empty list shows nothing; any ads past the first are dropped.
        ads.firstOrNull()?.let { TTADUtils.showFeedAd(activity, it, adContainer) }
    }
}

/** A disliked ad leaves its container. */
class DislikeCallback(private val adContainer: ViewGroup, private val ad: TTFeedAd) :
    TTAdDislike.DislikeInteractionCallback {
    override fun onSelected(position: Int, value: String) {
        // The chosen reason is ignored; any choice removes the ad view.
        adContainer.removeView(ad.adView)
    }
}

/** Puts the rendered ad into its container. */
class ExpressAdInteractionListener(private val adContainer: ViewGroup, private val ad: TTFeedAd) :
    MediationExpressRenderListener {
    override fun onRenderSuccess(view: View, width: Float, height: Float, isExpress: Boolean) {
        // Clearing first keeps a single ad in the container if a render succeeds again.
        adContainer.removeAllViews()
        adContainer.addView(ad.adView)
    }
}

/** Offers an ad (action) or a donation (cancel). */
fun showAdOrDonateDialog(context: Context, activity: Activity, action: () -> Unit, cancel: () -> Unit) {
    // A finishing screen gets no dialog, since its window is going away; then neither lambda runs.
    if (!activity.isFinishing) showChoiceDialog(context, R.string.ad_or_donate, R.string.watch_ad, action, cancel)
}

/** Asks for a donation (cancel) or to go on (action). */
fun showDonateDialog(context: Context, action: () -> Unit, cancel: () -> Unit) =
    showChoiceDialog(context, R.string.donate_or_continue, R.string.continue_action, action, cancel)

private fun showChoiceDialog(
    context: Context,
    @StringRes message: Int,
    @StringRes positive: Int,
    action: () -> Unit,
    cancel: () -> Unit
) {
    // The negative button runs cancel, which is the donate choice; dismissing the dialog in any
    // other way runs neither lambda.
    MaterialAlertDialogBuilder(context)
        .setMessage(message)
        .setPositiveButton(positive) { _, _ -> action() }
        .setNegativeButton(R.string.go_donate) { _, _ -> cancel() }
        .show()
}

/** Shows a reward video ad for the adType page, then runs action. */
fun showAdOrDonateDialogAction(activity: Activity, adType: String, action: () -> Unit): () -> Unit = {
    TTADUtils.loadRewardAd(
        activity,
        getAdConfig()?.downloadDetailScreenAd?.ttAdRewardPositionId ?: "947159521",
        adType
    )
    action()
}

/** Opens the donation screen. */
fun showAdOrDonateDialogCancel(activity: Activity): () -> Unit = {
    activity.startActivity(Intent(activity, DonationActivity::class.java))
}

/**
 * Returns action unchanged, so the continue button runs it directly.
 */
fun donateDialogAction(action: () -> Unit): () -> Unit = action

/**
 * Both dialogs' donate choice opens the same donation screen.
 */
fun donateDialogCancel(activity: Activity): () -> Unit = showAdOrDonateDialogCancel(activity)
