package com.dornetec.resplash.ui.user

import androidx.appcompat.app.AppCompatActivity

/** The user's page; its content is not part of this code. */
class UserDetailActivity : AppCompatActivity()
