/*
 * Looks up the logged-in header's views from the included root; it has no bind function and is
 * built only by FragmentMainMineBinding. The text fields are TextViews so they can be filled,
 * while vipImageView and userDetailTextView are plain Views.
 */
package com.dornetec.resplash.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dornetec.resplash.R

/** Binding of R.layout.mine_login_head, written by hand. */
class MineLoginHeadBinding(override val root: View) : ViewBinding {
    /**
     * Any missing id throws at construction, which also fails the enclosing
     * FragmentMainMineBinding.
     */
    val userImageView: ImageView = root.findViewById(R.id.user_image_view)
    val vipImageView: View = root.findViewById(R.id.vip_image_view)
    val userNameTextView: TextView = root.findViewById(R.id.user_name_text_view)
    val photosCountTextView: TextView = root.findViewById(R.id.photos_count_text_view)
    val collectionsCountTextView: TextView = root.findViewById(R.id.collections_count_text_view)
    val followCountTextView: TextView = root.findViewById(R.id.follow_count_text_view)
    val locationTextView: TextView = root.findViewById(R.id.location_text_view)
    val bioTextView: TextView = root.findViewById(R.id.bio_text_view)
    val userDetailTextView: View = root.findViewById(R.id.user_detail_text_view)
}
