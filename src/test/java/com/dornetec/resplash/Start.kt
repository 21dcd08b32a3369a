/*
 * Builds one activity under Robolectric with native graphics, prints each visible non-blank text
 * in its view tree, then draws the decor view into a PNG. The base URL property is set before any
 * activity exists, and Koin is stopped last so its global context does not outlive the run.
 */
package com.dornetec.resplash

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornetec.resplash.di.BASE_URL_PROPERTY
import com.dornetec.resplash.stub.OwnServer
import com.dornetec.resplash.ui.donation.DonationActivity
import com.dornetec.resplash.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README), not part of the test run: the app in Robolectric, its host here,
 * against the own-server stand-in. -Dscreen=donation opens the donation screen instead of
 * MainActivity. Prints the texts on screen and saves target/screen-<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        System.setProperty(BASE_URL_PROPERTY, OwnServer().baseUrl)
        val screen = System.getProperty("screen", "main")
        // Any other value, a misspelt one included, falls back to MainActivity, while the file
        // name still uses the value as given.
        val type = if (screen == "donation") DonationActivity::class.java else MainActivity::class.java
        val activity = Robolectric.buildActivity(type).setup().get()
        val root = activity.window.decorView
        if (screen == "donation") {
            waitFor { activity.findViewById<ImageView>(R.id.banner_image_view).drawable is BitmapDrawable }
        }
        idle()
        println("== ${type.simpleName}")
        printTexts(root)
        // The bitmap takes the decor view's size as setup laid it out; a width or height of zero
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-$screen.png")
        // The path is relative to the working directory, and its target folder must already exist
        // or outputStream throws; PNG ignores the quality argument.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
        stopKoin()
    }

    private fun printTexts(view: View) {
        // A hidden or gone view ends the walk for its whole subtree, so no text inside it is
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
