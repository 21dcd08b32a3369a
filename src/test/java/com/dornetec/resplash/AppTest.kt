/*
 * Base for Robolectric tests of the whole app. Before each test it points Retrofit at OwnServer
 * and resets the static answers of the payment, billing, sharing and ad classes, so no test sees
 * another's state. After each test it closes the screens it launched and stops Koin.
 */
package com.dornetec.resplash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.android.billingclient.api.BillingClient
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dornetec.resplash.di.BASE_URL_PROPERTY
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.stub.OwnServer
import com.dornetec.resplash.util.TTADUtils
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Each test runs the app against the own-server stand-in, with the stand-ins' answers reset. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetStandIns() {
        // The property is read only when Retrofit is first built on first use, so setting it here
        // still reaches a Koin started at app creation.
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl)
        UMShareAPI.profile = null
        UMShareAPI.cancelled = false
        PayTask.resultStatus = "6001"
        BillingClient.paid = false
        TTAdSdk.requestedCodeIds.clear()
        with(TTADUtils) {
            // Every counter returns to 1, so each test starts from the same counts.
            loadPhotoDetailNum = 1; loadShowcaseDetailNum = 1; loadVideoDetailNum = 1
            loadArtistDetailNum = 1; loadDownloadNum = 1; loadWallpaperNum = 1
        }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** Starts a screen as the system does; it is closed after the test. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

    @After
    fun stop() {
        launched.forEach { it.close() }
        // Each test's application calls startKoin again, which Koin refuses while an earlier start
        // is still active.
        stopKoin()
    }

    val repository get() = KoinJavaComponent.get<SharedPreferencesRepository>(SharedPreferencesRepository::class.java)

    val latestToast: String? get() = ShadowToast.getTextOfLatestToast()

    companion object {
        // Lazy in the companion, so one server serves every test in the run.
        val server by lazy { OwnServer() }
    }
}

/** Runs the main looper until condition holds, while network and image threads work. */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Checked after the condition, so a condition met at the deadline still passes; with the
        // default of 10 seconds, the end lies 10000 ms ahead.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
