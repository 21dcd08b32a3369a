package com.dornetec.resplash.ui.photo.user.liked

import androidx.appcompat.app.AppCompatActivity

/** The photos the user likes; its content is not part of this code. */
class UserLikeActivity : AppCompatActivity()
