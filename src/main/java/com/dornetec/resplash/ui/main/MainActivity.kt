/*
 * Hosts MineFragment in the content view.
 */
package com.dornetec.resplash.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The launcher: it hosts the Mine page. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores MineFragment, and
        // replacing again would build a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MineFragment()).commit()
        }
    }
}
