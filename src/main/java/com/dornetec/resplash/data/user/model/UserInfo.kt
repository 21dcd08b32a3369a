package com.dornetec.resplash.data.user.model

/** Built from the login params (see saveUserInfo), so its names are the params' keys. */
data class UserInfo(
    val id: String?,
    val username: String?,
    val imageHead: String?,
    val likeCount: String?,
    val collectCount: String?,
    val followCount: String?,
    val location: String?,
    val comment: String?
)
