/*
 * Base for screens with a layout id, a ViewModel and a binding: AppCompatActivity inflates the
 * layout itself, and the up button closes the screen.
 */
package com.dornetec.resplash.ui.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

abstract class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    abstract val viewModel: ViewModel
    abstract val binding: ViewBinding

    /** The full-screen video ad on show, kept as long as this screen. */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null

    fun setFullScreenVideoAd(ad: TTFullScreenVideoAd) {
        fullScreenVideoAd = ad
    }

    /**
     * Finishes rather than navigating to a parent; true tells the system the up press was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
