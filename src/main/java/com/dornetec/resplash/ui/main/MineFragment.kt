/*
 * Shows the "mine" tab, with a header that switches between a logged-in profile view and a
 * not-logged-in view offering email and third-party login, and a navigation drawer of account
 * actions. Drawer taps are not handled directly. They go to the shared MainViewModel and come back
 * as one-shot events through navigationItemSelectedLiveData, where they are dispatched to
 * activities. Login state comes from ResplashApplication.userInfoLiveData, so a login or logout
 * elsewhere redraws the header. Third-party login runs in order: privacy box check, the SDK's
 * platform-info request reporting to authListener, then doRealLogin posting the params through
 * UserViewModel and saving user info only when the response code is 0.
 */
package com.dornetec.resplash.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dornetec.resplash.R
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.data.user.model.UserInfo
import com.dornetec.resplash.data.user.model.UserResponse
import com.dornetec.resplash.databinding.FragmentMainMineBinding
import com.dornetec.resplash.domain.SharedPreferencesRepository
import com.dornetec.resplash.ui.about.AboutActivity
import com.dornetec.resplash.ui.autowallpaper.AutoWallpaperSettingsActivity
import com.dornetec.resplash.ui.base.BaseFragment
import com.dornetec.resplash.ui.login.LoginActivity
import com.dornetec.resplash.ui.photo.user.collected.UserCollectActivity
import com.dornetec.resplash.ui.photo.user.follow.UserFollowActivity
import com.dornetec.resplash.ui.photo.user.liked.UserLikeActivity
import com.dornetec.resplash.ui.settings.SettingsActivity
import com.dornetec.resplash.ui.user.UserDetailActivity
import com.dornetec.resplash.ui.user.UserViewModel
import com.dornetec.resplash.ui.user.edit.EditProfileActivity
import com.dornetec.resplash.ui.web.RingWebViewActivity
import com.dornetec.resplash.ui.web.WebViewActivity
import com.dornetec.resplash.util.data2LoginParams
import com.dornetec.resplash.util.loadArtistIcon
import com.dornetec.resplash.util.saveUserInfo
import com.dornetec.resplash.util.startLoginActivity
import com.dornetec.resplash.util.toast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MineFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_main_mine

    /**
     * Scoped to the host activity, so the drawer events posted and observed here travel through an
     * activity-wide MainViewModel. Unlike the other fields, it is public.
     */
    val sharedViewModel by sharedViewModel<MainViewModel>()

    private val userViewModel by sharedViewModel<UserViewModel>()
    private val sharedPreferencesRepository by inject<SharedPreferencesRepository>()
    /**
     * CreateMethod.BIND binds to the view already inflated from layoutId instead of inflating a
     * new one, so binding is only usable while that view exists.
     */
    private val binding by viewBinding<FragmentMainMineBinding>(CreateMethod.BIND)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.drawerNavigationView.setNavigationItemSelectedListener { menuItem ->
            onNavigationItemSelected(menuItem)
        }

        // Observed with viewLifecycleOwner, so the observer goes away with the view. Each emission
        // sets the click listeners again, replacing the earlier ones rather than adding to them. A
        // non-null UserInfo shows the login head, and null shows the not-logged-in head.
        ResplashApplication.userInfoLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                binding.mineLoginHead.root.visibility = View.VISIBLE
                binding.mineNotLoginHead.root.visibility = View.GONE
                // Avatar clicks are consumed without any action
                binding.mineLoginHead.userImageView.setOnClickListener { }

                binding.loginOutButton.setOnClickListener {
                    // Each tap starts a new loginOut call and observes its returned LiveData with
                    // the activity as owner. Every value it emits is shown as a toast.
                    userViewModel.loginOut(sharedPreferencesRepository).observe(requireActivity(),
                        Observer {
                            requireActivity().toast(it)
                        })
                }
                setUserInfo(it)
            } else {
                binding.mineLoginHead.root.visibility = View.GONE
                binding.mineNotLoginHead.root.visibility = View.VISIBLE
                binding.mineNotLoginHead.userEmailImageView.setOnClickListener {
                    startActivity(Intent(requireActivity(), LoginActivity::class.java))
                }
                // The privacy box is cleared every time the user is seen as logged out. Consent
                // must then be given again, because doThirdLogin refuses to start while it is
                // unchecked.
                binding.mineNotLoginHead.privacyRadioButton.isChecked = false
                binding.mineNotLoginHead.userQqImageView.setOnClickListener {
                    doThirdLogin(SHARE_MEDIA.QQ)
                }
                binding.mineNotLoginHead.userWeixinImageView.setOnClickListener {
                    doThirdLogin(SHARE_MEDIA.WEIXIN)
                }
                binding.mineNotLoginHead.userSinaImageView.setOnClickListener {
                    doThirdLogin(SHARE_MEDIA.SINA)
                }


            }
        })
        // The agreement and privacy links are set once, outside the login observer, because both
        // heads share them. Each opens a fixed page in WebViewActivity through the extra_web_title
        // and extra_web_url extras.
        binding.mineNotLoginHead.tvAgreement.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("extra_web_title", requireActivity().getString(R.string.user_agreement))
            intent.putExtra("extra_web_url", "https://www.site.example/comic/html/vivo/agreement.html"
            )
            startActivity(intent)
        }
        binding.mineNotLoginHead.tvPrivacy.setOnClickListener {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("extra_web_title", requireActivity().getString(R.string.privacy_policy))
            intent.putExtra("extra_web_url", "https://www.site.example/comic/html/vivo/privacy.html"
            )
            startActivity(intent)
        }
        // getContentIfNotHandled yields the id only the first time it is read. If the same event
        // is delivered again to a recreated view, it does not reopen the activity.
        sharedViewModel.navigationItemSelectedLiveData.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                onBottomNavigationDrawerItemSelected(it)
            }
        })

        binding.mineLoginHead.userDetailTextView.setOnClickListener {
            startActivity(Intent(requireActivity(), UserDetailActivity::class.java))
        }

        // Only toggles the VIP badge inside the login head. While that head is GONE, the badge
        // stays hidden whatever this value is.
        ResplashApplication.userVIPLiveData.observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.mineLoginHead.vipImageView.visibility = View.VISIBLE
            } else {
                binding.mineLoginHead.vipImageView.visibility = View.GONE
            }
        })
    }

    /**
     * Fills the login head from UserInfo. Null like, collect and follow counts show "0", while
     * location and bio are assigned as they come.
     */
    private fun setUserInfo(user: UserInfo) {
        binding.mineLoginHead.apply {
            userImageView.loadArtistIcon(user.imageHead)
            userNameTextView.text = user.username
            photosCountTextView.text = user.likeCount ?: "0"
            collectionsCountTextView.text = user.collectCount ?: "0"
            followCountTextView.text = user.followCount ?: "0"
            locationTextView.text = user.location
            bioTextView.text = user.comment

        }
    }

    /**
     * Returning true marks the item as selected in the drawer. The action itself runs later, when
     * the event comes back through sharedViewModel.
     */
    private fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        sharedViewModel.onNavigationItemSelected(menuItem.itemId)
        return true
    }

    /**
     * Bookmarks, edit profile, favorite and follows read the current user at the moment of the tap
     * and open the login screen when it is null. Add account, about, auto wallpaper, ring and
     * settings open without that check. Ids not listed are ignored.
     */
    private fun onBottomNavigationDrawerItemSelected(actionId: Int) {
        when (actionId) {
            R.id.action_add_account -> startActivity(Intent(requireActivity(),
                LoginActivity::class.java))
            R.id.action_about -> startActivity(Intent(requireActivity(), AboutActivity::class.java))
            R.id.action_auto_wallpaper -> startActivity(
                Intent(requireActivity(), AutoWallpaperSettingsActivity::class.java)
            )
            R.id.action_bookmarks -> {
                val user = ResplashApplication.userInfoLiveData.value
                if (user != null) {
                    startActivity(Intent(requireActivity(),
                        UserCollectActivity::class.java))
                } else {
                    activity?.startLoginActivity()
                }
            }
            R.id.action_edit_profile -> {
                val user = ResplashApplication.userInfoLiveData.value
                if (user != null) {
                    startActivity(Intent(requireActivity(),
                        EditProfileActivity::class.java))
                } else {
                    activity?.startLoginActivity()
                }
            }
            R.id.action_favorite -> {
                val user = ResplashApplication.userInfoLiveData.value
                val intent = Intent(requireActivity(),
                    UserLikeActivity::class.java)
                if (user != null) {
                    startActivity(intent)
                } else {
                    activity?.startLoginActivity()
                }
            }
            R.id.action_ring -> {
                val intent = Intent(requireActivity(),
                    RingWebViewActivity::class.java)
                startActivity(intent)
            }
            R.id.action_follows -> {
                val user = ResplashApplication.userInfoLiveData.value
                if (user != null) {
                    startActivity(Intent(requireActivity(),
                        UserFollowActivity::class.java))
                } else {
                    activity?.startLoginActivity()
                }
            }
            // Drawer logout goes through MainViewModel, while the header button calls
            // UserViewModel.loginOut.
            R.id.action_log_out -> sharedViewModel.logout()
            R.id.action_settings -> startActivity(Intent(requireActivity(), SettingsActivity::class.java))
        }
    }

    /**
     * Callbacks from the SDK's getPlatformInfo. onStart shows the progress bar, and onError and
     * onCancel hide it with a toast. onComplete converts the platform's data map to login params
     * and hands them to doRealLogin, which keeps the bar visible until the server answers.
     */
    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            doRealLogin(data.data2LoginParams(platform))
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            binding.progressBar.visibility = View.GONE
            requireActivity().toast(R.string.login_failure)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            binding.progressBar.visibility = View.GONE
            requireActivity().toast(R.string.login_cancel)
        }
    }

    /**
     * Third-party login starts only when the privacy box is checked. The "new_privacy" preference
     * is written as 1 right after the request starts, before its outcome is known.
     */
    private fun doThirdLogin(platform: SHARE_MEDIA) {
        if (binding.mineNotLoginHead.privacyRadioButton.isChecked) {
            UMShareAPI.get(requireActivity()).getPlatformInfo(requireActivity(), platform, authListener)
            sharedPreferencesRepository.getSharedPreferences().edit().putInt("new_privacy",1).apply()
        } else {
            requireActivity().toast(R.string.need_agree_privacy)
        }
    }

    /**
     * Hides the progress bar each time the fragment starts again, for example when coming back
     * from another activity. This clears a bar left showing by onStart of authListener.
     */
    override fun onStart() {
        super.onStart()
        binding.progressBar.visibility = View.GONE
    }

    private fun doRealLogin(params: Map<String, String>?) {
        binding.progressBar.visibility = View.VISIBLE
        // The server message is toasted whatever the code. On code 0, saveUserInfo receives the
        // same params that were sent for login, not data from the response.
        userViewModel.login(params).observe(this,
            Observer<UserResponse> {
                requireActivity().toast(it.message, Toast.LENGTH_LONG)
                binding.progressBar.visibility = View.GONE
                if (it.code == 0) {
                    saveUserInfo(sharedPreferencesRepository, params)
                }
            })

    }

}
