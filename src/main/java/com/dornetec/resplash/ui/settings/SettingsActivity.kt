package com.dornetec.resplash.ui.settings

import androidx.appcompat.app.AppCompatActivity

/** The settings; its content is not part of this code. */
class SettingsActivity : AppCompatActivity()
