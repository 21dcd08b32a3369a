/*
 * Declares the login call: the params map goes out as form fields in a POST, and the reply parses
 * as UserResponse.
 */
package com.dornetec.resplash.data.user

import com.dornetec.resplash.data.user.model.UserResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {
    @FormUrlEncoded
    @POST("comic/user/login")
    suspend fun login(@FieldMap params: Map<String, String>): UserResponse
}
