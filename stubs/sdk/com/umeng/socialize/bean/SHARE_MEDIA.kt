// Stand-in for UMeng's platform names (see ../UMShareAPI.kt).
package com.umeng.socialize.bean

/**
 * Only three of the platforms UMeng's enum defines.
 */
enum class SHARE_MEDIA { QQ, WEIXIN, SINA }
