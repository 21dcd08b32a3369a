package com.dornetec.resplash.ui.photo.user.follow

import androidx.appcompat.app.AppCompatActivity

/** The users the user follows; its content is not part of this code. */
class UserFollowActivity : AppCompatActivity()
