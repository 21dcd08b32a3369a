/*
 * Small Context, Activity and ImageView extensions for toasts, navigation, the action bar, local
 * broadcasts and Glide image loading, plus the screen width in pixels.
 */
package com.dornetec.resplash.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.dornetec.resplash.ResplashApplication
import com.dornetec.resplash.ui.login.LoginActivity

fun Context.toast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, text, duration).show()

/**
 * Resolves the string resource first; an Int argument picks this overload over the text one.
 */
fun Context.toast(@StringRes textId: Int, duration: Int = Toast.LENGTH_SHORT) = toast(getString(textId), duration)

fun Context.startLoginActivity() = startActivity(Intent(this, LoginActivity::class.java))

fun AppCompatActivity.setupActionBar(@IdRes toolbarId: Int, setup: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById(toolbarId))
    // The block runs only when an action bar exists after setSupportActionBar; the id must name a
    // Toolbar, or the cast throws.
    supportActionBar?.run(setup)
}

/** Registers with LocalBroadcastManager; unregister there too. */
fun Context.registerReceiver(filter: IntentFilter, onReceive: (Intent?) -> Unit): BroadcastReceiver {
    val receiver = object : BroadcastReceiver() {
        // invoke names the parameter explicitly, since the override has the same name.
        override fun onReceive(context: Context?, intent: Intent?) = onReceive.invoke(intent)
    }
    // Only local broadcasts reach it, such as the one WXPayEntryActivity sends.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    return receiver
}

/** The photo at url, with thumbnailUrl shown while it loads and placeholderColor before both. */
fun ImageView.loadDuiPhotoThumbnail(url: String?, thumbnailUrl: String?, placeholderColor: String) {
    // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as one
    // missing its leading #. Glide.with(this) ties the load to the lifecycle of the view's screen.
    Glide.with(this).load(url)
        .thumbnail(Glide.with(this).load(thumbnailUrl))
        .placeholder(ColorDrawable(Color.parseColor(placeholderColor)))
        .into(this)
}

fun ImageView.loadArtistIcon(url: String?) {
    Glide.with(this).load(url).circleCrop().into(this)
}

object UIUtils {
    /**
     * Pixels across the width in the current orientation.
     */
    fun getScreenWidthPx(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()
}

/**
 * Needs the application to have been created; before that, the !! throws.
 */
val screenWidth: Int
    get() = UIUtils.getScreenWidthPx(ResplashApplication.instance!!).toInt()
