package com.dornetec.resplash.ui.about

import androidx.appcompat.app.AppCompatActivity

/** The about screen; its content is not part of this code. */
class AboutActivity : AppCompatActivity()
