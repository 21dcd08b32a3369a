/*
 * Looks up the Mine page's views, wrapping the two included heads in their own bindings; both
 * heads are bound at once, whichever one is visible.
 */
package com.dornetec.resplash.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.dornetec.resplash.R
import com.google.android.material.navigation.NavigationView

/** Binding of R.layout.fragment_main_mine, written by hand. */
class FragmentMainMineBinding(override val root: View) : ViewBinding {
    val drawerNavigationView: NavigationView = root.findViewById(R.id.drawer_navigation_view)
    /**
     * The include's id must land on the head's root view, which becomes that binding's root.
     */
    val mineLoginHead = MineLoginHeadBinding(root.findViewById(R.id.mine_login_head))
    val mineNotLoginHead = MineNotLoginHeadBinding(root.findViewById(R.id.mine_not_login_head))
    val loginOutButton: View = root.findViewById(R.id.login_out_button)
    val progressBar: View = root.findViewById(R.id.progress_bar)

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentMainMineBinding(view)
    }
}
