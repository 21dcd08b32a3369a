package com.dornetec.resplash.ui.photo.user.collected

import androidx.appcompat.app.AppCompatActivity

/** The user's bookmarks; its content is not part of this code. */
class UserCollectActivity : AppCompatActivity()
