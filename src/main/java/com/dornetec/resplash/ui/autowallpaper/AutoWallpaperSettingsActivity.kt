package com.dornetec.resplash.ui.autowallpaper

import androidx.appcompat.app.AppCompatActivity

/** The auto-wallpaper settings; its content is not part of this code. */
class AutoWallpaperSettingsActivity : AppCompatActivity()
