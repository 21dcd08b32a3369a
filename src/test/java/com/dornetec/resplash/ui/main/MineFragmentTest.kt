/*
 * Checks the Mine page of MainActivity: third-party login, logout, the drawer and the links. The
 * login outcome is set on UMShareAPI before a click. A user saved with saveUserInfo through the
 * repository stands for an earlier login, and restartApp reruns the application's onCreate to see
 * what survives. Started screens are read one at a time from the activity's shadow, so each check
 * consumes the intent it looked at.
 */
package com.dornetec.resplash.ui.main

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dornetec.resplash.AppTest
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.idle
import com.dornetec.resplash.ui.about.AboutActivity
import com.dornetec.resplash.ui.autowallpaper.AutoWallpaperSettingsActivity
import com.dornetec.resplash.ui.login.LoginActivity
import com.dornetec.resplash.ui.photo.user.collected.UserCollectActivity
import com.dornetec.resplash.ui.photo.user.follow.UserFollowActivity
import com.dornetec.resplash.ui.photo.user.liked.UserLikeActivity
import com.dornetec.resplash.ui.settings.SettingsActivity
import com.dornetec.resplash.ui.user.UserDetailActivity
import com.dornetec.resplash.ui.user.edit.EditProfileActivity
import com.dornetec.resplash.ui.web.RingWebViewActivity
import com.dornetec.resplash.ui.web.WebViewActivity
import com.dornetec.resplash.util.saveUserInfo
import com.dornetec.resplash.waitFor
import com.google.android.material.navigation.NavigationView
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MineFragmentTest : AppTest() {

    private lateinit var activity: MainActivity

    private fun start() {
        activity = launch(MainActivity::class.java)
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Consumes the next started intent and loads its target class by name; with none started, the
     * !! throws.
     */
    private fun opened(): Class<*> = Class.forName(shadowOf(activity).nextStartedActivity.component!!.className)

    /** What the app does when it starts again: the saved user and VIP flag come back. */
    private fun restartApp() {
        // Koin is stopped first so onCreate can start a fresh global context, because startKoin
        // throws while one already exists.
        stopKoin()
        (RuntimeEnvironment.getApplication() as ResplashApplication).onCreate()
        start()
    }

    @Test
    fun appStartsOnTheMinePageLoggedOut() {
        start()
        assertTrue(activity.supportFragmentManager.fragments.single() is MineFragment)
        assertTrue(shown(R.id.mine_not_login_head))
        assertTrue(!shown(R.id.mine_login_head))
        // Launching the main screen has already started the ad SDK.
        assertTrue(TTAdSdk.isStarted)
    }

    @Test
    fun thirdPartyLoginAsksForPrivacyThenLogsInOnCodeZero() {
        start()
        click(R.id.user_qq_image_view)
        // Without the privacy box checked, a platform button gives only this toast.
        assertEquals(activity.getString(R.string.need_agree_privacy), latestToast)

        activity.findViewById<RadioButton>(R.id.privacy_radio_button).isChecked = true
        // A profile with uid, name and an icon on the test server makes the login succeed.
        UMShareAPI.profile = mapOf("uid" to "42", "name" to "Ann", "iconurl" to "${server.baseUrl}images/dawn.png")
        click(R.id.user_weixin_image_view)
        waitFor { latestToast == "欢迎，Ann" }
        assertTrue(shown(R.id.mine_login_head) && !shown(R.id.mine_not_login_head) && !shown(R.id.progress_bar))
        assertEquals("Ann", text(R.id.user_name_text_view))
        assertEquals("0", text(R.id.photos_count_text_view))
        assertEquals("0", text(R.id.follow_count_text_view))

        ResplashApplication.userVIPLiveData.value = true
        // The VIP badge follows userVIPLiveData at once, without a reload.
        assertTrue(shown(R.id.vip_image_view))
        ResplashApplication.userVIPLiveData.value = false
        assertTrue(!shown(R.id.vip_image_view))

        restartApp()
        assertTrue(shown(R.id.mine_login_head))
        // The user id saved at login is read back after the restart.
        assertEquals("42", ResplashApplication.userIDLiveData.value)
    }

    @Test
    fun refusedLoginPlatformErrorAndCancelLeaveTheUserOut() {
        start()
        activity.findViewById<RadioButton>(R.id.privacy_radio_button).isChecked = true
        UMShareAPI.profile = mapOf("name" to "NoId")
        click(R.id.user_sina_image_view)
        // A profile without uid is refused after the platform answers, and the progress bar is
        // hidden again.
        waitFor { latestToast == "缺少用户 id" }
        assertNull(ResplashApplication.userInfoLiveData.value)
        assertTrue(shown(R.id.mine_not_login_head) && !shown(R.id.progress_bar))

        UMShareAPI.profile = null
        click(R.id.user_qq_image_view)
        // A null profile counts as a platform error and cancelled counts as a cancel; neither
        // leaves the progress bar showing.
        assertEquals(activity.getString(R.string.login_failure), latestToast)
        UMShareAPI.cancelled = true
        click(R.id.user_qq_image_view)
        assertEquals(activity.getString(R.string.login_cancel), latestToast)
        assertTrue(!shown(R.id.progress_bar))
    }

    @Test
    fun logoutButtonAndDrawerLogOutForgetTheUser() {
        // The user is saved before the launch, so the page opens logged in.
        saveUserInfo(repository, mapOf("id" to "7", "username" to "Bo"))
        start()
        assertTrue(shown(R.id.mine_login_head))
        click(R.id.login_out_button)
        assertEquals("已退出登录", latestToast)
        assertTrue(shown(R.id.mine_not_login_head) && !shown(R.id.mine_login_head))

        saveUserInfo(repository, mapOf("id" to "7", "username" to "Bo"))
        // Saving while the page is shown updates its header with no restart.
        assertTrue(shown(R.id.mine_login_head))
        activity.findViewById<NavigationView>(R.id.drawer_navigation_view).menu.performIdentifierAction(R.id.action_log_out, 0)
        idle()
        assertTrue(shown(R.id.mine_not_login_head))
        restartApp()
        assertTrue(shown(R.id.mine_not_login_head))

        // the page's view is destroyed while the screen lives, and comes back
        val page = activity.supportFragmentManager.fragments.single()
        // commitNow applies at once; detaching destroys the page's view while the activity lives,
        // and attaching builds it again, which must pick up the user saved in between.
        activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
        idle()
        saveUserInfo(repository, mapOf("id" to "7", "username" to "Bo"))
        activity.supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertTrue(shown(R.id.mine_login_head))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndFourNeedLogin() {
        start()
        val menu = activity.findViewById<NavigationView>(R.id.drawer_navigation_view).menu
        // Runs the menu item, then returns the class of the screen it started.
        fun open(id: Int): Class<*> = menu.performIdentifierAction(id, 0).let { idle(); opened() }
        val needLogin = mapOf(
            R.id.action_bookmarks to UserCollectActivity::class.java,
            R.id.action_edit_profile to EditProfileActivity::class.java,
            R.id.action_favorite to UserLikeActivity::class.java,
            R.id.action_follows to UserFollowActivity::class.java
        )
        // While logged out, these four items all lead to LoginActivity.
        needLogin.keys.forEach { assertEquals(LoginActivity::class.java, open(it)) }

        // An id alone is enough to count as logged in.
        saveUserInfo(repository, mapOf("id" to "7"))
        val screens = needLogin + mapOf(
            R.id.action_add_account to LoginActivity::class.java,
            R.id.action_about to AboutActivity::class.java,
            R.id.action_auto_wallpaper to AutoWallpaperSettingsActivity::class.java,
            R.id.action_ring to RingWebViewActivity::class.java,
            R.id.action_settings to SettingsActivity::class.java
        )
        screens.forEach { (id, screen) -> assertEquals(screen, open(id)) }
    }

    @Test
    fun linksOpenTheWebPagesUserDetailAndLogin() {
        start()
        click(R.id.tv_agreement)
        // This intent is kept so WebViewActivity can later be launched from the very intent the
        // link sent.
        val agreement = shadowOf(activity).nextStartedActivity
        click(R.id.tv_privacy)
        assertEquals(activity.getString(R.string.privacy_policy), shadowOf(activity).nextStartedActivity.getStringExtra("extra_web_title"))
        click(R.id.user_detail_text_view)
        assertEquals(UserDetailActivity::class.java, opened())
        click(R.id.user_email_image_view)
        assertEquals(LoginActivity::class.java, opened())

        val web = launch(WebViewActivity::class.java, agreement)
        // The title comes from the intent's extras, and the page loads in the WebView that is the
        // content root's first child.
        assertEquals(activity.getString(R.string.user_agreement), web.title)
        val page = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://www.site.example/comic/html/vivo/agreement.html", shadowOf(page).lastLoadedUrl)
    }
}
