/*
 * Looks up the donation screen's views once, at construction, from the given root: a banner, eight
 * checkable donation choices, donate and market buttons, a market container and seven cards.
 * findViewById gives a platform type, so a missing id fails at once with a NullPointerException,
 * and a view of another class fails with a ClassCastException.
 */
package com.dornetec.resplash.databinding

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.dornetec.resplash.R

/** Binding of R.layout.activity_donate2, written by hand. */
class ActivityDonate2Binding(override val root: View) : ViewBinding {
    val bannerImageView: ImageView = root.findViewById(R.id.banner_image_view)
    val donationOneTextView: CheckedTextView = root.findViewById(R.id.donation_one_text_view)
    val donationTwoTextView: CheckedTextView = root.findViewById(R.id.donation_two_text_view)
    val donationThreeTextView: CheckedTextView = root.findViewById(R.id.donation_three_text_view)
    val donationFourTextView: CheckedTextView = root.findViewById(R.id.donation_four_text_view)
    val donationFiveTextView: CheckedTextView = root.findViewById(R.id.donation_five_text_view)
    val donationSixTextView: CheckedTextView = root.findViewById(R.id.donation_six_text_view)
    val donationSevenTextView: CheckedTextView = root.findViewById(R.id.donation_seven_text_view)
    val donationEightTextView: CheckedTextView = root.findViewById(R.id.donation_eight_text_view)
    /**
     * donateButton and the other plain View fields expose only View members, so any view class
     * fits these ids.
     */
    val donateButton: View = root.findViewById(R.id.donate_button)
    val marketButton: View = root.findViewById(R.id.market_button)
    val marketStartContainer: View = root.findViewById(R.id.market_start_container)
    val cardView1: View = root.findViewById(R.id.card_view_1)
    val cardView2: View = root.findViewById(R.id.card_view_2)
    val cardView3: View = root.findViewById(R.id.card_view_3)
    val cardView4: View = root.findViewById(R.id.card_view_4)
    val cardView5: View = root.findViewById(R.id.card_view_5)
    val cardView6: View = root.findViewById(R.id.card_view_6)
    val cardView7: View = root.findViewById(R.id.card_view_7)

    companion object {
        // Static for Java callers, matching the bind convention of generated bindings; it only
        // calls the constructor, so the view must already be inflated.
        @JvmStatic
        fun bind(view: View) = ActivityDonate2Binding(view)
    }
}
