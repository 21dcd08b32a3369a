/*
 * Runs the donation screen: the user picks an amount, a payment dialog chooses WeChat or Alipay,
 * and a successful payment turns that dialog into a thank-you state. Amount selection lives in a
 * LiveData of the chosen view id, which both the check marks and the donate button read. The pay
 * dialog asks PayViewModel for an order; an observer on each order LiveData launches the matching
 * payment app. Success comes back either as an Alipay result through the handler or as a broadcast
 * received while the screen is started. Both paths end in showThanks, which needs a pay dialog to
 * have been created first.
 */
package com.dornetec.resplash.ui.donation

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.airbnb.lottie.LottieAnimationView
import com.dornetec.resplash.R
import com.dornetec.resplash.data.billing.model.AugmentedSkuDetails
import com.dornetec.resplash.databinding.ActivityDonate2Binding
import com.dornetec.resplash.ui.base.BaseActivity
import com.dornetec.resplash.ui.pay.PayViewModel
import com.dornetec.resplash.ui.pay.alipay.PayResult
import com.dornetec.resplash.util.go2Alipay
import com.dornetec.resplash.util.go2WechatPay
import com.dornetec.resplash.util.goToAppMarket
import com.dornetec.resplash.util.isAlipayInstalled
import com.dornetec.resplash.util.isWeChatInstalled
import com.dornetec.resplash.util.loadDuiPhotoThumbnail
import com.dornetec.resplash.util.registerReceiver
import com.dornetec.resplash.util.setupActionBar
import com.dornetec.resplash.util.toast
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also takes SKU clicks from DonationAdapter and passes them to the view model's purchase flow.
 */
class DonationActivity : BaseActivity(R.layout.activity_donate2),
    DonationAdapter.ItemEventCallback {

    override val viewModel: DonationViewModel by viewModel()
    private val payViewModel: PayViewModel by viewModel()
    override val binding: ActivityDonate2Binding by viewBinding(CreateMethod.BIND)
    /**
     * Id of the currently selected amount view; its observer keeps exactly that one view checked.
     */
    private val donationViewIdLiveData = MutableLiveData<Int>()
    /**
     * Ids of the eight selectable amount views, filled in onCreate; the selection observer walks
     * this list.
     */
    private val viewIds = ArrayList<Int>()
    /**
     * Replaced on every showPayDialog call, so showThanks always edits the most recently built
     * dialog.
     */
    private lateinit var payView: View
    private var payDialog: AlertDialog? = null
    private var donateReceiver: BroadcastReceiver? = null



    /**
     * Handed to go2Alipay by the Alipay order observer; a message with what == 1 carries a result
     * map that becomes a PayResult.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)

                    val resultStatus: String = payResult.resultStatus

                    // Only status "9000" counts as success here; any other status, including an
                    // empty one, gives the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast("捐赠成功，万分感谢您的捐赠！")
                        showThanks()
                    } else toast("支付失败")
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar(R.id.toolbar) {
            title = getString(R.string.support_development)
            setDisplayHomeAsUpEnabled(true)
        }
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            statusBarDarkFont(false)
            init()
        }

        // Each delivered photo reloads the banner from its raw and regular URLs, with white as the
        // placeholder colour.
        viewModel.photoDaysLiveData.observe(this) {
            binding.bannerImageView.loadDuiPhotoThumbnail(
                    it.urls.raw,
                    it.urls.regular,
                    "#ffffff"
            )
        }

        // A radio-group effect: when the id of the fifth view arrives, the fifth view is checked
        // and the other seven are unchecked.
        donationViewIdLiveData.observe(this) {
            viewIds.forEach { viewId ->
                if (it == viewId) {
                    findViewById<CheckedTextView>(it).isChecked = true
                } else {
                    findViewById<CheckedTextView>(viewId).isChecked = false
                }
            }
        }

        // The observer only runs once a value is posted, which happens below, so the list is
        // complete before it is first used.
        viewIds.add(binding.donationOneTextView.id)
        viewIds.add(binding.donationTwoTextView.id)
        viewIds.add(binding.donationThreeTextView.id)
        viewIds.add(binding.donationFourTextView.id)
        viewIds.add(binding.donationFiveTextView.id)
        viewIds.add(binding.donationSixTextView.id)
        viewIds.add(binding.donationSevenTextView.id)
        viewIds.add(binding.donationEightTextView.id)

        // Each view posts its own id when clicked, so clicking the already selected view just
        // posts it again.
        onClickListener(binding.donationOneTextView)
        onClickListener(binding.donationTwoTextView)
        onClickListener(binding.donationThreeTextView)
        onClickListener(binding.donationFourTextView)
        onClickListener(binding.donationFiveTextView)
        onClickListener(binding.donationSixTextView)
        onClickListener(binding.donationSevenTextView)
        onClickListener(binding.donationEightTextView)

        // postValue applies on the main thread later, so the first amount becomes the default
        // selection just after onCreate returns.
        donationViewIdLiveData.postValue(binding.donationOneTextView.id)

        binding.donateButton.setOnClickListener {
            // If the default has not been applied yet the value is null and the click does
            // nothing; otherwise the selected view's tag string is the amount.
            donationViewIdLiveData.value?.let {
                showPayDialog(findViewById<CheckedTextView>(it).tag.toString())
            }
        }

        binding.marketButton.setOnClickListener {
            goToAppMarket()
        }

        binding.marketStartContainer.setOnClickListener {
            goToAppMarket()
        }

        // The cards skip the selection state and open the pay dialog with a fixed amount string.
        binding.cardView1.setOnClickListener {
            showPayDialog("3.0")
        }

        binding.cardView2.setOnClickListener {
            showPayDialog("5.0")
        }

        binding.cardView3.setOnClickListener {
            showPayDialog("13.9")
        }

        binding.cardView4.setOnClickListener {
            showPayDialog("17.8")
        }

        binding.cardView5.setOnClickListener {
            showPayDialog("27.0")
        }

        binding.cardView6.setOnClickListener {
            showPayDialog("59.0")
        }

        binding.cardView7.setOnClickListener {
            showPayDialog("99.9")
        }


        // Each new order object starts the Alipay flow, with mHandler taking the result.
        payViewModel.alipayOrderLiveData.observe(this) {
            go2Alipay(this, it, mHandler)
        }

        payViewModel.wechatOrderLiveData.observe(this) {
            go2WechatPay(this, it)
        }

    }

    /**
     * Makes a view select itself by id when clicked.
     */
    private fun onClickListener(view: View) {
        view.setOnClickListener {
            donationViewIdLiveData.postValue(view.id)
        }
    }

    private fun showThanksDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_thanks, null)
        val trophyAnimationView =
            dialogView.findViewById<LottieAnimationView>(R.id.trophy_animation_view)
        trophyAnimationView.setOnClickListener { trophyAnimationView.playAnimation() }
        MaterialAlertDialogBuilder(this)
            .setView(dialogView)
            .setPositiveButton(R.string.you_are_welcome) { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

    /**
     * Purchases of SKUs go through the view model, which needs the activity to start the purchase.
     */
    override fun onSkuDetailsClick(augmentedSkuDetails: AugmentedSkuDetails) {
        viewModel.makePurchase(this, augmentedSkuDetails)
    }

    /**
     * Builds a new dialog each call with its own channel LiveData, starting on WeChat, so no
     * channel choice carries over between dialogs.
     */
    private fun showPayDialog(payAmount: String) {
        val payChannelLiveData = MutableLiveData("wechat")

        payView = layoutInflater.inflate(R.layout.dialog_pay, null)
        val amountTextView = payView.findViewById<TextView>(R.id.donate_amount_text_view)
        amountTextView.text =  "${payAmount}元"
        val wechatPayCheckBox =
            payView.findViewById<MaterialCheckBox>(R.id.wechat_pay_check_image_view)
        val alipayCheckBox = payView.findViewById<MaterialCheckBox>(R.id.alipay_pay_check_image_view)
        val payButton = payView.findViewById<MaterialButton>(R.id.pay_button)


        // Disabling the checked box stops the user from unchecking it, so one channel is always
        // checked; checking Alipay disables it and re-enables WeChat.
        payChannelLiveData.observe(this) {
            if (it == "wechat") {
                wechatPayCheckBox.isChecked = true
                alipayCheckBox.isChecked = false
                wechatPayCheckBox.isEnabled = false
                alipayCheckBox.isEnabled = true
            } else {
                wechatPayCheckBox.isChecked = false
                alipayCheckBox.isChecked = true
                alipayCheckBox.isEnabled = false
                wechatPayCheckBox.isEnabled = true
            }
        }

        // Unchecks caused by the observer are ignored; only a box becoming checked switches the
        // channel.
        wechatPayCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) payChannelLiveData.postValue("wechat")
        }
        alipayCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) payChannelLiveData.postValue("alipay")
        }

        payButton.setOnClickListener {
            // The LiveData was created with "wechat", so the value is never null here; anything
            // other than "wechat" means Alipay.
            if (payChannelLiveData.value == "wechat") {
                if (isWeChatInstalled(this)) {
                    //微信捐赠
                    payViewModel.getWechatPayOrder(payAmount, "donation")
                } else {
                    toast(getString(R.string.wechat_app_not_exist))
                }
            } else {
                if (isAlipayInstalled(this)) {
                    payViewModel.getAlipayPayOrder(payAmount, "donation")
                } else {
                    toast(getString(R.string.alipay_app_not_exist))
                }

            }

        }

        // The dialog reference is kept so the done button in the thank-you state can dismiss it.
        payDialog = MaterialAlertDialogBuilder(this)
            .setView(payView)
            .create()

        payDialog?.show()

    }


    override fun onStart() {
        super.onStart()
        // Any non-null intent with this action counts as a successful donation; the receiver is
        // kept so onStop can remove it.
        this.donateReceiver = registerReceiver(IntentFilter("com.example.administrator.picturesearch.ACTION_DONATE_SUCCESS")) { intent ->
            intent?.let {
                showThanks()
            }
        }
    }

    /**
     * Marks the user as VIP, then swaps the dialog to its thank-you state: the thanks block and
     * done button appear, while the amount, channel choices and pay button are hidden.
     */
    private fun showThanks() {
        viewModel.setUserVip(true)
        val donatePayThanks = payView.findViewById<View>(R.id.donate_pay_thanks)
        val donatePayDone = payView.findViewById<View>(R.id.donate_pay_button)
        donatePayThanks.visibility = View.VISIBLE
        donatePayDone.visibility = View.VISIBLE
        // The done button is the only way to close the dialog that this method adds.
        donatePayDone.setOnClickListener { payDialog?.dismiss() }

        val thanksTextView = payView.findViewById<View>(R.id.donate_pay_thanks_text_view)
        val donatePayAmountTips = payView.findViewById<View>(R.id.donate_amount_tip_text_view)
        val donatePayAmount = payView.findViewById<View>(R.id.donate_amount_text_view)
        val donatePayChannelText = payView.findViewById<View>(R.id.donate_channel_text_view)
        val wechatContainer = payView.findViewById<View>(R.id.wechat_container)
        val alipayContainer = payView.findViewById<View>(R.id.alipay_container)
        val payButton = payView.findViewById<View>(R.id.pay_button)

        donatePayAmountTips.visibility = View.GONE
        thanksTextView.visibility = View.GONE
        donatePayAmount.visibility = View.GONE
        donatePayChannelText.visibility = View.GONE
        wechatContainer.visibility = View.GONE
        alipayContainer.visibility = View.GONE
        payButton.visibility = View.GONE
    }


    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart so the receiver is removed each time the screen
        // stops.
        donateReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }



}
