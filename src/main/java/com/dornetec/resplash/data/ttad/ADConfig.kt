/*
 * Mirrors the bundled ad config: a master showAd switch, screen ad settings for six detail pages
 * and the feed ad position. Every field is a nullable var, so a config missing a key still builds,
 * and callers must fall back on null.
 */
package com.dornetec.resplash.data.ttad

/** assets/adconfig.json */
data class ADConfig(
    var showAd: Boolean?,
    var photoDetailScreenAd: ScreenAdConfig?,
    var showcaseDetailScreenAd: ScreenAdConfig?,
    var artistDetailScreenAd: ScreenAdConfig?,
    var videoDetailScreenAd: ScreenAdConfig?,
    var downloadDetailScreenAd: ScreenAdConfig?,
    var wallpaperDetailScreenAd: ScreenAdConfig?,
    var nativeExpressAd: NativeExpressAdConfig?
)

/** A page's screen ads: a type qualifies on the visits that are a multiple of its count. */
data class ScreenAdConfig(
    var showFullAd: Boolean?,
    var showHalfAd: Boolean?,
    var showRewardAd: Boolean?,
    var ttAdFullScreenCount: Int?,
    var ttAdHalfScreenCount: Int?,
    var ttAdRewardCount: Int?,
    var firstInLoad: String?,
    var ttAdFullPositionId: String?,
    var ttAdHalfPositionId: String?,
    var ttAdRewardPositionId: String?
)

data class NativeExpressAdConfig(var ttAdPositionId: String?)
