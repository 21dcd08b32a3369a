/*
 * Login reply: a code, which UserViewModel sets to -1 when the request fails.
 */
package com.dornetec.resplash.data.user.model

data class UserResponse(val code: Int, val message: String?)
