/*
 * Looks up the logged-out header's views, built by FragmentMainMineBinding from the included root:
 * four plain View targets, tvAgreement and tvPrivacy, and a RadioButton whose checked state can be
 * read.
 */
package com.dornetec.resplash.databinding

import android.view.View
import android.widget.RadioButton
import androidx.viewbinding.ViewBinding
import com.dornetec.resplash.R

/** Binding of R.layout.mine_not_login_head, written by hand. */
class MineNotLoginHeadBinding(override val root: View) : ViewBinding {
    val userEmailImageView: View = root.findViewById(R.id.user_email_image_view)
    val userQqImageView: View = root.findViewById(R.id.user_qq_image_view)
    val userWeixinImageView: View = root.findViewById(R.id.user_weixin_image_view)
    val userSinaImageView: View = root.findViewById(R.id.user_sina_image_view)
    val privacyRadioButton: RadioButton = root.findViewById(R.id.privacy_radio_button)
    val tvAgreement: View = root.findViewById(R.id.tv_agreement)
    val tvPrivacy: View = root.findViewById(R.id.tv_privacy)
}
