/*
 * Starts payments with the two pay apps and checks whether they are installed. Alipay runs on a
 * worker thread and reports through a Handler, while WeChat gets a PayReq built from the server's
 * order and answers later through WXPayEntryActivity.
 */
package com.dornetec.resplash.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import com.alipay.sdk.app.PayTask
import com.dornetec.resplash.data.pay.model.PayOrder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.concurrent.thread

/** Pays the order with Alipay off the main thread and hands its result map to handler as message 1. */
fun go2Alipay(activity: Activity, orderInfo: String, handler: Handler) {
    thread {
        // payV2 blocks until the payment ends, which is why it runs off the main thread; the
        // result map goes out as the obj of a message whose what is 1.
        val result = PayTask(activity).payV2(orderInfo, true)
        handler.sendMessage(handler.obtainMessage(1, result))
    }
}

/** Sends the order to WeChat, which calls wxapi.WXPayEntryActivity back. */
fun go2WechatPay(context: Context, order: PayOrder) {
    val api = WXAPIFactory.createWXAPI(context, order.appid)
    api.registerApp(order.appid)
    api.sendReq(PayReq().apply {
        appId = order.appid
        partnerId = order.partnerid
        prepayId = order.prepayid
        packageValue = "Sign=WXPay"
        nonceStr = order.noncestr
        timeStamp = order.timestamp
        sign = order.sign
    })
}

fun isWeChatInstalled(context: Context) = isInstalled(context, "com.tencent.mm")

fun isAlipayInstalled(context: Context) = isInstalled(context, "com.eg.android.AlipayGphone")

/**
 * getPackageInfo throws NameNotFoundException for an absent package, which is read as false.
 */
private fun isInstalled(context: Context, packageName: String) = try {
    context.packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

fun Activity.goToAppMarket() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
