/*
 * Receives WeChat's answer to a payment: handleIntent hands the response in the intent to onResp,
 * which broadcasts locally on success and closes this screen.
 */
package com.dornetec.resplash.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat calls this screen back after a payment; a paid answer tells DonationActivity. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only a pay response with ERR_OK counts; cancelled or failed payments send nothing, so
        // receivers of the action hear only of success.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("com.example.administrator.picturesearch.ACTION_DONATE_SUCCESS"))
        }
        // Finishing in every case leaves no empty screen above the caller.
        finish()
    }
}
