package com.dornetec.resplash.ui.web

import androidx.appcompat.app.AppCompatActivity

/** The ringtone pages; its content is not part of this code. */
class RingWebViewActivity : AppCompatActivity()
