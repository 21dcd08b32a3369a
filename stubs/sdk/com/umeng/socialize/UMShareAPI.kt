// Stand-in for UMeng's share and sign-in SDK (com.umeng.socialize), which no registry serves; a
// sign-in service is not rebuilt here. getPlatformInfo reports onStart, then, having no QQ, WeChat
// or Sina app to ask, onError, unless a test's own call has set the profile the platform returns
// (handed to onComplete) or a cancel (onCancel).
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>)
    fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA, action: Int)
}

class UMShareAPI private constructor() {

    /**
     * Here the activity is unused and the listener is called before this returns, while the SDK
     * answers later, once the platform's app replies.
     */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val profile = profile
        when {
            cancelled -> listener.onCancel(platform, ACTION_GET_PROFILE)
            profile != null -> listener.onComplete(platform, ACTION_GET_PROFILE, profile.toMutableMap())
            else -> listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("no $platform app"))
        }
    }

    companion object {
        private const val ACTION_GET_PROFILE = 2
        private val api = UMShareAPI()

        /** Set by tests only: what the platform answers. */
        var profile: Map<String, String>? = null
        var cancelled = false

        fun get(context: Context) = api
    }
}
