/*
 * Tests TTADUtils against TTAdSdk: the ad config read from assets, starting the SDK, which ad each
 * page visit asks for, the feed ad and the download gate. visits() clears
 * TTAdSdk.requestedCodeIds, triggers one load and reports the code id asked for. That makes every
 * visit also a check that it requests at most one ad. Tests change the config from getAdConfig in
 * place, and the expected results depend on TTADUtils seeing those changes.
 */
package com.dornetec.resplash.util

import android.content.DialogInterface
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dornetec.resplash.AppTest
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.idle
import com.dornetec.resplash.ui.donation.DonationActivity
import com.dornetec.resplash.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class TTADUtilsTest : AppTest() {

    /**
     * These are the code ids that the expected request lists use for the half-screen and reward
     * ads.
     */
    private val half = "947159249"
    private val reward = "947159521"
    private lateinit var activity: DonationActivity
    /**
     * Looked up again on each use; the !! throws when no config has been loaded.
     */
    private val config get() = getAdConfig()!!

    @Before
    fun open() {
        activity = launch(DonationActivity::class.java)
    }

    /** The ads loadDetailAD asks for on each of visits calls. */
    private fun visits(type: String, visits: Int) = (1..visits).map {
        TTAdSdk.requestedCodeIds.clear()
        TTADUtils.loadDetailAD(activity, type)
        idle()
        // One id is returned as it is and none as the word none; two or more fail the assertion.
        TTAdSdk.requestedCodeIds.singleOrNull() ?: "none".also { assertTrue(TTAdSdk.requestedCodeIds.isEmpty()) }
    }

    @Test
    fun configFromAssetsStartsTheSdkOnlyWhenItShowsAds() {
        assertEquals(TTADUtils.loadAssetsADConfig(), config)
        assertEquals("947151045", config.nativeExpressAd!!.ttAdPositionId)
        assertTrue(TTAdSdk.isStarted)

        TTAdSdk.isStarted = false
        config.showAd = false
        // With showAd off, initTTAd does not start the SDK.
        TTADUtils.initTTAd(activity, true)
        assertFalse(TTAdSdk.isStarted)
        config.showAd = true
        TTADUtils.initTTAd(activity, true)
        assertTrue(TTAdSdk.isStarted)

        // a device answers System's android_id from Secure; Robolectric keeps it where it is put
        Settings.System.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", TTADUtils.getAndroidId(activity))
    }

    @Test
    fun eachPageAsksForOneAdAVisitByItsCountsAndFirstInLoad() {
        // shipped: full every 3rd visit, half every 2nd, half first; here reward too, every 6th, and each page's ids
        val pages = with(config) {
            mapOf(
                "photo" to photoDetailScreenAd, "showcase" to showcaseDetailScreenAd, "artist" to artistDetailScreenAd,
                "video" to videoDetailScreenAd, "wallpaper" to wallpaperDetailScreenAd
            )
        }
        for ((type, page) in pages) {
            page!!.showRewardAd = true
            page.ttAdRewardCount = 6
            page.ttAdFullPositionId = "$type full"
            page.ttAdHalfPositionId = "$type half"
            // Trace for six visits: 1 half by firstInLoad, 2 half, 3 full, 4 half, 5 nothing, 6
            // reward. Visit 6 matches all three counts yet asks only for reward, so reward wins
            // over full and full over half. The type doubles as the failure message.
            assertEquals(type, listOf("$type half", "$type half", "$type full", "$type half", "none", reward), visits(type, 6))
        }
    }

    @Test
    fun screenAdsShowWithTheirToasts() {
        val show = activity.getString(R.string.support_ad_show)
        val thanks = activity.getString(R.string.thanks_support)
        visits("photo", 1)
        assertTrue(ShadowToast.showedToast(show) && !ShadowToast.showedToast(thanks))
        visits("photo", 2)
        assertTrue(ShadowToast.showedToast(thanks))
        ShadowToast.reset()
        // A download asks only for the reward ad, and its one visit gives both the show toast and
        // the thanks toast.
        assertEquals(listOf(reward), visits("download", 1))
        assertTrue(ShadowToast.showedToast(show) && ShadowToast.showedToast(thanks))
    }

    @Test
    fun firstVisitRuleAndRollbackWhenTheLoadFails() {
        val wallpaper = config.wallpaperDetailScreenAd!!
        wallpaper.firstInLoad = null
        wallpaper.ttAdHalfScreenCount = 1
        // With firstInLoad null the first visit asks for nothing despite a half count of 1; the
        // second asks for the half ad.
        assertEquals(listOf("none", half), visits("wallpaper", 2))
        ShadowToast.reset()

        TTAdSdk.isStarted = false
        assertEquals(listOf(half), visits("artist", 1))
        // With the SDK unstarted the request is still sent but fails; afterwards both counters
        // read 1 and no toast appears.
        assertEquals(1, TTADUtils.loadArtistDetailNum)
        assertEquals(listOf(reward), visits("download", 1))
        assertEquals(1, TTADUtils.loadDownloadNum)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun feedAdFillsTheContainerAtScreenWidthAndDislikeRemovesIt() {
        val container = FrameLayout(activity)
        TTADUtils.loadListAd(activity, container)
        idle()
        val ad = container.getChildAt(0)
        val width = activity.resources.displayMetrics.widthPixels
        // The ad view is added at the screen width and half as high, as the ad reported when it
        // rendered.
        assertEquals(width to width / 2, ad.layoutParams.width to ad.layoutParams.height)
        ad.performClick()
        // A tap on the ad runs its dislike callback, which empties the container.
        assertEquals(0, container.childCount)
    }

    @Test
    fun downloadGateRunsFreeAndVipContentAndOffersAdOrDonation() {
        var runs = 0
        fun gate(vip: Int?) = with(TTADUtils) { activity.showDownloadADOrDonateDialog(vip, "download") { runs++ } }
        fun answer(button: Int) {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
        }
        fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        fun opened() = shadowOf(activity).nextStartedActivity.component!!.className

        gate(null)
        gate(0)
        gate(1)
        assertEquals(LoginActivity::class.java.name, opened())
        // Null and 0 run the content at once, while 1 when logged out opens LoginActivity and does
        // not run it.
        assertEquals(2, runs)

        saveUserInfo(repository, mapOf("id" to "5"))
        saveUserVip(repository, true)
        gate(1)
        // A logged-in VIP user runs the content.
        assertEquals(3, runs)

        saveUserVip(repository, false)
        gate(1)
        assertEquals(activity.getString(R.string.ad_or_donate), message())
        answer(DialogInterface.BUTTON_POSITIVE)
        // Choosing the ad asks for the reward ad, and the content runs after it.
        assertEquals(listOf(reward), TTAdSdk.requestedCodeIds)
        assertEquals(4, runs)
        gate(1)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(DonationActivity::class.java.name, opened())

        config.showAd = false
        gate(1)
        assertEquals(activity.getString(R.string.donate_or_continue), message())
        // With ads off the dialog offers donating or continuing, and continuing runs the content
        // without an ad.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(5, runs)
        gate(1)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(DonationActivity::class.java.name, opened())
        // None of the answers made the user VIP.
        assertEquals(false, ResplashApplication.userVIPLiveData.value)
    }
}
