/*
 * Drives the donation screen under Robolectric: the amount choice, the pay dialog with WeChat and
 * Alipay, the market links and the Google Play purchase. Payment outcomes come from switches the
 * tests set on PayTask and BillingClient, and from calling WXPayEntryActivity.onResp directly. An
 * app counts as present only after install registers its package. Dialog checks always read the
 * newest dialog through ShadowDialog, so they follow whichever dialog the last click opened.
 */
package com.dornetec.resplash.ui.donation

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.android.billingclient.api.BillingClient
import com.dornetec.resplash.AppTest
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.data.billing.model.AugmentedSkuDetails
import com.dornetec.resplash.idle
import com.dornetec.resplash.ui.pay.PayViewModel
import com.dornetec.resplash.waitFor
import com.dornetec.resplash.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class DonationActivityTest : AppTest() {

    private lateinit var activity: DonationActivity

    @Before
    fun open() {
        activity = launch(DonationActivity::class.java)
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

    /**
     * This reads from the most recently shown dialog; before any dialog exists, getLatestDialog
     * gives null and the call throws.
     */
    private fun <T : View> dialogView(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)

    private fun clickInDialog(id: Int) = dialogView<View>(id).performClick().also { idle() }

    private fun thanksShown() = dialogView<View>(R.id.donate_pay_thanks).visibility == View.VISIBLE

    /** An app of that name, signed with a key of its own. */
    private fun install(packageName: String) = shadowOf(activity.packageManager).installPackage(
        PackageInfo().also {
            it.packageName = packageName
            it.signatures = arrayOf(Signature("00"))
        }
    )

    private fun marketOpened(id: Int) {
        click(id)
        // nextStartedActivity removes the intent it returns, so two calls check two separate
        // starts.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun bannerShowsTheDayPhoto() {
        waitFor { activity.findViewById<ImageView>(R.id.banner_image_view).drawable is BitmapDrawable }
    }

    @Test
    fun oneAmountIsCheckedAndEachEntryOpensThePayDialogWithItsAmount() {
        click(R.id.donation_three_text_view)
        val checked = listOf(R.id.donation_one_text_view, R.id.donation_two_text_view, R.id.donation_three_text_view)
            .map { activity.findViewById<CheckedTextView>(it).isChecked }
        // Only the clicked amount stays checked.
        assertEquals(listOf(false, false, true), checked)
        click(R.id.donate_button)
        assertEquals("5.0元", dialogView<TextView>(R.id.donate_amount_text_view).text)
        click(R.id.card_view_3)
        // A card clicked behind the open dialog changes that same dialog's amount, here from 5.0元
        // to 13.9元.
        assertEquals("13.9元", dialogView<TextView>(R.id.donate_amount_text_view).text)
    }

    @Test
    fun absentAppsToastAndAlipayAnswersUnpaid() {
        click(R.id.donate_button)
        clickInDialog(R.id.pay_button)
        // WeChat is selected at first, and with no WeChat package installed the pay click only
        // toasts.
        assertEquals(activity.getString(R.string.wechat_app_not_exist), latestToast)
        clickInDialog(R.id.alipay_pay_check_image_view)
        // Picking Alipay unchecks WeChat, so only one method is selected at a time.
        assertEquals(false, dialogView<CheckBox>(R.id.wechat_pay_check_image_view).isChecked)
        clickInDialog(R.id.pay_button)
        assertEquals(activity.getString(R.string.alipay_app_not_exist), latestToast)

        install("com.eg.android.AlipayGphone")
        clickInDialog(R.id.pay_button)
        // With Alipay present, PayTask answers its default unpaid status, which brings the failure
        // toast, no thanks and no VIP.
        waitFor { latestToast == "支付失败" }
        assertTrue(!thanksShown() && ResplashApplication.userVIPLiveData.value == false)
    }

    @Test
    fun alipayPaidShowsThanksAndMakesTheUserVip() {
        // This status is what the test uses for a paid answer, and it must be set before the pay
        // click.
        PayTask.resultStatus = "9000"
        install("com.eg.android.AlipayGphone")
        click(R.id.card_view_1)
        clickInDialog(R.id.alipay_pay_check_image_view)
        clickInDialog(R.id.pay_button)
        waitFor { thanksShown() }
        assertEquals(true, ResplashApplication.userVIPLiveData.value)
        assertEquals(View.GONE, dialogView<View>(R.id.pay_button).visibility)
    }

    @Test
    fun wechatOrderComesFromTheServerAndItsPaidCallbackThanks() {
        install("com.tencent.mm")
        click(R.id.card_view_2)
        clickInDialog(R.id.pay_button)
        val orders = activity.getViewModel<PayViewModel>().wechatOrderLiveData
        waitFor { orders.value != null }
        assertTrue(orders.value!!.prepayid!!.startsWith("wxRS"))
        // the real WeChat SDK took the order, and refused it: no WeChat signed by Tencent here
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })

        val callback = launch(WXPayEntryActivity::class.java)
        // A cancel code leaves the thanks hidden; a default PayResp has errCode 0, the OK code,
        // and thanks and VIP follow.
        callback.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        idle()
        assertTrue(!thanksShown())
        callback.onResp(PayResp())
        idle()
        assertTrue(thanksShown() && ResplashApplication.userVIPLiveData.value == true)
    }

    @Test
    fun marketButtonAndStarOpenTheMarket() {
        marketOpened(R.id.market_button)
        marketOpened(R.id.market_start_container)
    }

    @Test
    fun googlePlayPurchaseMakesVipOnlyWhenPaid() {
        activity.onSkuDetailsClick(AugmentedSkuDetails("donation_5"))
        // With paid unset the flow reports no purchase and VIP stays off; the second click differs
        // only in that switch.
        assertEquals(false, ResplashApplication.userVIPLiveData.value)
        BillingClient.paid = true
        activity.onSkuDetailsClick(AugmentedSkuDetails("donation_5"))
        assertEquals(true, ResplashApplication.userVIPLiveData.value)
    }
}
