/*
 * Fetches a pay order from the server for WeChat or Alipay and posts it to that method's LiveData:
 * the whole PayOrder for WeChat, and only orderInfo for Alipay.
 */
package com.dornetec.resplash.ui.pay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornetec.resplash.data.pay.PayService
import com.dornetec.resplash.data.pay.model.PayOrder
import kotlinx.coroutines.launch

class PayViewModel(private val payService: PayService) : ViewModel() {

    val wechatOrderLiveData = MutableLiveData<PayOrder>()
    val alipayOrderLiveData = MutableLiveData<String>()

    fun getWechatPayOrder(amount: String, type: String) =
        getPayOrder(amount, type, "wechat") { wechatOrderLiveData.value = it }

    fun getAlipayPayOrder(amount: String, type: String) =
        getPayOrder(amount, type, "alipay") { alipayOrderLiveData.value = it.orderInfo }

    /** Posts the server's order; a refused or failed request posts nothing. */
    private fun getPayOrder(amount: String, type: String, payType: String, post: (PayOrder) -> Unit) {
        viewModelScope.launch {
            // Only data is read, not code: a reply with an order is posted, while an exception or
            // a null data posts nothing. orderInfo may itself be null, and is posted as it is.
            runCatching { payService.getPayOrder(amount, type, payType) }.getOrNull()?.data?.let(post)
        }
    }
}
