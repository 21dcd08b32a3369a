/*
 * The pay endpoint's reply: a status code, an optional message and an order, which PayViewModel
 * posts only when data is non-null.
 */
package com.dornetec.resplash.data.pay.model

data class PayResponse(val code: Int, val message: String?, val data: PayOrder?)

/** An order: orderInfo for Alipay, the other fields for WeChat's PayReq. */
data class PayOrder(
    val orderInfo: String?,
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)
