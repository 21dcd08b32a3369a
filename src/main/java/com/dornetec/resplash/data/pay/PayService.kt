/*
 * Retrofit form POST that sends amount, type and pay type to comic/pay/order under the base URL
 * path and decodes the result as PayResponse; null fields are left out.
 */
package com.dornetec.resplash.data.pay

import com.dornetec.resplash.data.pay.model.PayResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayService {
    @FormUrlEncoded
    @POST("comic/pay/order")
    suspend fun getPayOrder(
        @Field("total_amount") total_amount: String?,
        @Field("type") type: String?,
        @Field("pay_type") pay_type: String?,
    ): PayResponse
}
